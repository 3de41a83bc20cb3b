/*
 * Stand-in for LiveConnectSession of the Live SDK for Android, which the Maven registry does not
 * serve. A signed-in session of the stand-in LiveAuthClient.
 */
package com.microsoft.live;

public class LiveConnectSession {
	private final LiveAuthClient authClient;

	LiveConnectSession(LiveAuthClient authClient) {
		this.authClient = authClient;
	}

	public LiveAuthClient getAuthClient() {
		return authClient;
	}
}
