/*
 * Subclasses the GraphView library's LineGraphView. Its four public methods forward straight to
 * the inherited bounds getters, and the X getters pass ignoreViewport through unchanged.
 */
package info.talnevel.onakanogenjitsu.util;

import android.content.Context;

import com.jjoe64.graphview.LineGraphView;

/**
 * @brief グラフの表示範囲を調べるため、getMaxX,getMinX,getMaxY,getMinYを
 *        外部から呼べるようにした
 */
public class MyLineGraphView extends LineGraphView {
	static final String TAG = "MyLineGraphView";

	public MyLineGraphView(Context context, String title) {
		super(context, title);
	}

	public double myGetMaxX(boolean ignoreViewport) {
		return this.getMaxX(ignoreViewport);
	}

	public double myGetMinX(boolean ignoreViewport) {
		return this.getMinX(ignoreViewport);
	}

	public double myGetMaxY() {
		return this.getMaxY();
	}

	public double myGetMinY() {
		return this.getMinY();
	}

}
