/*
 * Stand-in for LineGraphView of GraphView 3, which the Maven registry does not serve: draws each
 * series as a line through its points.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LineGraphView extends GraphView {
	private final Paint paint = new Paint();

	public LineGraphView(Context context, String title) {
		super(context, title);
		paint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
		paint.setStrokeWidth(3);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, float width, float height,
			double minX, double minY, double diffX, double diffY) {
		for (int i = 1; i < values.length; i++) {
			canvas.drawLine(
					(float) ((values[i - 1].valueX - minX) / diffX * width),
					(float) (height - (values[i - 1].valueY - minY) / diffY * height),
					(float) ((values[i].valueX - minX) / diffX * width),
					(float) (height - (values[i].valueY - minY) / diffY * height), paint);
		}
	}
}
