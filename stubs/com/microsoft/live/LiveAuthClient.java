/*
 * Stand-in for LiveAuthClient of the Live SDK for Android, which the Maven registry does not
 * serve. Microsoft's sign-in service is not rebuilt: login always succeeds and is remembered in
 * the app's own preferences until logout, and initialize resumes a remembered sign-in.
 */
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LiveAuthClient {
	private static final String SIGNED_IN = "signed_in";

	final Context context;
	private final String clientId;

	public LiveAuthClient(Context context, String clientId) {
		this.context = context;
		this.clientId = clientId;
	}

	public void initialize(Iterable<String> scopes, LiveAuthListener listener) {
		if (preferences().getBoolean(SIGNED_IN, false)) {
			listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(this), null);
		} else {
			listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
		}
	}

	public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
		preferences().edit().putBoolean(SIGNED_IN, true).commit();
		listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(this), null);
	}

	public void logout(LiveAuthListener listener) {
		preferences().edit().remove(SIGNED_IN).commit();
		listener.onAuthComplete(LiveStatus.UNKNOWN, null, null);
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("live_sdk_" + clientId, Context.MODE_PRIVATE);
	}
}
