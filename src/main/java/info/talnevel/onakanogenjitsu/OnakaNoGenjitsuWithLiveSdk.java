/*
 * Keeps one Live SDK auth client, one session and one connect client on the Application object for
 * the life of the process. The holders have no logic: each stays null until its setter runs, and a
 * later set replaces the earlier value. The session has a setter but no getter.
 */
package info.talnevel.onakanogenjitsu;

import android.app.Application;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;

/**
 * Holds the Live SDK's auth client, session and connect client for the life of the app.
 */
public class OnakaNoGenjitsuWithLiveSdk extends Application {
	private LiveAuthClient authClient;
	private LiveConnectSession session;
	private LiveConnectClient connectClient;

	public LiveAuthClient getAuthClient() {
		return authClient;
	}

	public void setAuthClient(LiveAuthClient authClient) {
		this.authClient = authClient;
	}

	public void setSession(LiveConnectSession session) {
		this.session = session;
	}

	public LiveConnectClient getConnectClient() {
		return connectClient;
	}

	public void setConnectClient(LiveConnectClient connectClient) {
		this.connectClient = connectClient;
	}
}
