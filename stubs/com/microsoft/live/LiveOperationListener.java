/*
 * Stand-in for LiveOperationListener of the Live SDK for Android, which the Maven registry does
 * not serve.
 */
package com.microsoft.live;

public interface LiveOperationListener {
	public void onComplete(LiveOperation operation);

	public void onError(LiveOperationException exception, LiveOperation operation);
}
