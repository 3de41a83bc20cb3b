/*
 * Stand-in for LiveUploadOperationListener of the Live SDK for Android, which the Maven registry
 * does not serve.
 */
package com.microsoft.live;

public interface LiveUploadOperationListener {
	public void onUploadCompleted(LiveOperation operation);

	public void onUploadFailed(LiveOperationException exception, LiveOperation operation);

	public void onUploadProgress(int totalBytes, int bytesRemaining, LiveOperation operation);
}
