package info.talnevel.onakanogenjitsu;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("true");
}
