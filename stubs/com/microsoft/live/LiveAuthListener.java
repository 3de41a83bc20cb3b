/*
 * Stand-in for LiveAuthListener of the Live SDK for Android, which the Maven registry does not
 * serve.
 */
package com.microsoft.live;

public interface LiveAuthListener {
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

	public void onAuthError(LiveAuthException exception, Object userState);
}
