package info.talnevel.onakanogenjitsu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import fontservice.FontServiceStandIn;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * What a device holds before the app starts: the app installed with a signing certificate, and
 * the font service's stand-in where the base-URL setting points.
 */
public class InstalledApp {

	public static Application install() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		if (info.signatures == null) {
			info.signatures = new Signature[] { new Signature("308201a2a0030201") };
		}
		return app;
	}

	public static HttpServer startFontService() throws Exception {
		return FontServiceStandIn.start(System.getProperty("com.symerio.lib.android.baseUrl"),
				new File("src/main/assets/fonts/rounded-mplus-2p-medium.ttf"),
				RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
