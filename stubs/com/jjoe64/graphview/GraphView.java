/*
 * Stand-in for GraphView 3 (com.jjoe64.graphview), which the Maven registry does not serve: a
 * view that holds series of points and an optional viewport on the x axis, works out the ranges
 * from them and leaves the drawing of a series to its subclass.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private double viewportStart;
	private double viewportSize;

	public GraphView(Context context, String title) {
		super(context);
	}

	public void addSeries(GraphViewSeries newSeries) {
		series.add(newSeries);
		invalidate();
	}

	/**
	 * Shows x from start to start + size; a size of 0 shows all the data.
	 */
	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
	}

	public void redrawAll() {
		invalidate();
	}

	protected double getMinX(boolean ignoreViewport) {
		if (!ignoreViewport && viewportSize != 0) {
			return viewportStart;
		}
		double min = Double.MAX_VALUE;
		for (GraphViewData d : allValues()) {
			min = Math.min(min, d.valueX);
		}
		return min == Double.MAX_VALUE ? 0 : min;
	}

	protected double getMaxX(boolean ignoreViewport) {
		if (!ignoreViewport && viewportSize != 0) {
			return viewportStart + viewportSize;
		}
		double max = -Double.MAX_VALUE;
		for (GraphViewData d : allValues()) {
			max = Math.max(max, d.valueX);
		}
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	/**
	 * The smallest y among the points shown in the viewport.
	 */
	protected double getMinY() {
		double min = Double.MAX_VALUE;
		for (GraphViewData d : visibleValues()) {
			min = Math.min(min, d.valueY);
		}
		return min == Double.MAX_VALUE ? 0 : min;
	}

	protected double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (GraphViewData d : visibleValues()) {
			max = Math.max(max, d.valueY);
		}
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = getMinX(false);
		double minY = getMinY();
		double diffX = getMaxX(false) - minX;
		double diffY = getMaxY() - minY;
		for (GraphViewSeries s : series) {
			drawSeries(canvas, s.values, getWidth(), getHeight(), minX, minY,
					diffX == 0 ? 1 : diffX, diffY == 0 ? 1 : diffY);
		}
	}

	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float width,
			float height, double minX, double minY, double diffX, double diffY);

	private List<GraphViewData> allValues() {
		List<GraphViewData> values = new ArrayList<GraphViewData>();
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				values.add(d);
			}
		}
		return values;
	}

	private List<GraphViewData> visibleValues() {
		double minX = getMinX(false);
		double maxX = getMaxX(false);
		List<GraphViewData> values = new ArrayList<GraphViewData>();
		for (GraphViewData d : allValues()) {
			if (d.valueX >= minX && d.valueX <= maxX) {
				values.add(d);
			}
		}
		return values;
	}
}
