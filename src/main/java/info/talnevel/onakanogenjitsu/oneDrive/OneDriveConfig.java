package info.talnevel.onakanogenjitsu.oneDrive;

public final class OneDriveConfig {
	/**
	 * Live Connect scopes: sign-in, a refresh token for later starts, and writing to OneDrive.
	 */
	public static final String[] SCOPES = { "wl.signin", "wl.offline_access", "wl.skydrive_update" };
}
