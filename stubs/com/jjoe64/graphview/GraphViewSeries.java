/*
 * Stand-in for GraphViewSeries of GraphView 3, which the Maven registry does not serve: the
 * points of one line, in ascending x.
 */
package com.jjoe64.graphview;

public class GraphViewSeries {
	final GraphView.GraphViewData[] values;

	public GraphViewSeries(GraphView.GraphViewData[] values) {
		this.values = values;
	}
}
