/*
 * Exercises the font library against a local HTTP font service started for each test. Screens and
 * direct calls first show the bundled asset font, then switch to a served typeface whose family
 * name starts with "ts-". The tests also cover the memory cache, layout inflation that records a
 * FontSetting for each view, the forms FontSetting parses, the on-disk token cache with expiry and
 * retry, the failure callbacks, the text length limit and the character collector. Each test
 * installs the app with signatures and starts its own service before building an activity; stop()
 * closes that service.
 */
package com.symerio.lib.android;

import static info.talnevel.onakanogenjitsu.InstalledApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import info.talnevel.onakanogenjitsu.DashBoardActivity;
import info.talnevel.onakanogenjitsu.InstalledApp;
import info.talnevel.onakanogenjitsu.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {
	/**
	 * Family name that the shadowed Typeface reports for the bundled font; a view shows it before
	 * the served font arrives.
	 */
	private static final String ASSET_FONT = "fonts/rounded-mplus-2p-medium.ttf";
	/**
	 * A bare family name; fontSettingReadsItsForms shows this becomes the base family.
	 */
	private final FontSetting setting = new FontSetting("Rounded M+ 2p medium");
	private HttpServer service;
	private DashBoardActivity activity;
	private File tokenFile;

	@Before
	public void start() throws Exception {
		InstalledApp.install();
		// Started before the activity is built, so the font requests the activity makes while it
		// starts can reach the service.
		service = InstalledApp.startFontService();
		activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		// The token cache that the token tests read and overwrite through CachedToken.
		tokenFile = new File(activity.getCacheDir(), "ts/typesquare.dat");
	}

	@After
	public void stop() {
		// Delay 0 closes the server at once, so the next test can start its own.
		service.stop(0);
	}

	@Test
	public void everyScreenGetsTheAssetFontThenTheServedFont() throws Exception {
		// Only created, not yet started, so the check right after sees the asset font already
		// applied by onCreate.
		ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class).create();
		TextView button = (TextView) dashboard.get().findViewById(R.id.service_start_button);
		assertEquals(ASSET_FONT, family(button.getTypeface()));
		dashboard.start().resume().visible();
		await(() -> family(button.getTypeface()).startsWith("ts-"));
		await(() -> family(((TextView) dashboard.get().findViewById(R.id.today_westval)).getTypeface()).startsWith("ts-"));

		int[][] screens = { { R.id.menu_bluetooth_settings, R.id.bluetooth_pairing_button },
				{ R.id.menu_onedrive_settings, R.id.onedrive_connect_button },
				{ R.id.menu_user_settings, R.id.close_userpreference_fragment_button },
				{ R.id.menu_about_app, R.id.close_aboutapp_fragment_button },
				{ 0, R.id.certificate_waist_val } };
		for (int[] screen : screens) {
			// A 0 in the first column marks the certificate, which opens from its button instead
			// of a menu item.
			if (screen[0] == 0) {
				activity.findViewById(R.id.make_metabo_certificate_button).performClick();
			} else {
				shadowOf(activity).clickMenuItem(screen[0]);
			}
			// Runs the fragment transaction now, so the fragment's views exist for findViewById.
			activity.getFragmentManager().executePendingTransactions();
			TextView view = (TextView) activity.findViewById(screen[1]);
			assertEquals(ASSET_FONT, family(view.getTypeface()));
			await(() -> family(view.getTypeface()).startsWith("ts-"));
		}
	}

	@Test
	public void libraryCallsFetchTheServedFont() throws Exception {
		FontManager manager = new FontManager(activity, true);
		Typeface typeface = manager.getTypeface(setting, "おなか");
		assertTrue(family(typeface).startsWith("ts-"));
		// With the memory cache on, a second request returns the same instance; once it is off,
		// the library builds a new one.
		assertSame(typeface, manager.getTypeface(setting, "おなか"));
		manager.setMemoryCacheEnabled(false);
		assertNotSame(typeface, manager.getTypeface(setting, "おなか"));

		// One-element arrays let the callback hand a value back to the test thread.
		final Typeface[] async = new Typeface[1];
		manager.getTypefaceAsync(setting, "げんじつ", activity, new Callback() {
			@Override
			public void onGetTypeface(Typeface t) {
				async[0] = t;
			}
		});
		await(() -> async[0] != null);

		TextView button = (TextView) activity.findViewById(R.id.service_start_button);
		manager.setTypeface(setting, button, activity, 100);
		// setTypeface hides the view until the served font is applied. Drawing it and idling the
		// main looper for a second is what brings it back to VISIBLE.
		assertEquals(View.INVISIBLE, button.getVisibility());
		await(() -> family(button.getTypeface()).startsWith("ts-"));
		Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		activity.getWindow().getDecorView().draw(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.getWindow().getDecorView().draw(screen);
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void inflateMapsEachViewsSettingThenAppliesFontsInTheBackground() throws Exception {
		Map<View, FontSetting> map = new HashMap<View, FontSetting>();
		// Inflating with a map records a FontSetting for each view. The root carries one with no
		// base family, while the waist text carries the layout's family.
		View root = LayoutInflater.inflate(activity, R.layout.fragment_certificate, null, map);
		TextView waist = (TextView) root.findViewById(R.id.certificate_waist_val);
		assertEquals("Rounded M+ 2p medium", map.get(waist).getBaseFontFamily());
		assertNull(map.get(root).getBaseFontFamily());
		await(() -> family(waist.getTypeface()).startsWith("ts-"));

		FrameLayout parent = new FrameLayout(activity);
		View attached = LayoutInflater.inflate(activity, R.layout.fragment_certificate, parent, map);
		// With a parent, the inflated view comes back already attached to it.
		assertSame(parent, attached.getParent());
		assertEquals("Rounded M+ 2p medium", map.get(attached.findViewById(R.id.certificate_waist_val)).getBaseFontFamily());

		// The include sits in a nested LinearLayout, and the view after it belongs there too.
		int layout = activity.getResources().getIdentifier("preference_list_content", "layout", "android");
		// Parses a platform layout in which an include sits inside a nested LinearLayout. The
		// first child having 2 children shows that the view after the include stays at that nested
		// level.
		FontSetting panes = (FontSetting) LayoutInflater.parseLayout(activity, layout, null).children.get(0);
		assertEquals(2, panes.children.size());
	}

	@Test
	public void fontSettingReadsItsForms() {
		// A bare name becomes the base. "kana:A" sets the kana family and also the base. Entries
		// without a colon, such as "euro", are dropped and spaces are trimmed. Only number and
		// euro entries give no family string, yet the first value still serves as the base.
		assertEquals("base:A", new FontSetting("A").buildFontFamilyString());
		FontSetting kana = new FontSetting("kana:A");
		assertEquals("A", kana.getKanaFontFamily());
		assertEquals("base:A,kana:A", kana.buildFontFamilyString());
		FontSetting both = new FontSetting("base:A, kana:B, euro");
		assertEquals("base:A,kana:B", both.buildFontFamilyString());
		assertNull(new FontSetting("number:C,euro:D").buildFontFamilyString());
		assertEquals("C", new FontSetting("number:C,euro:D").getBaseFontFamily());
	}

	@Test
	public void theTokenIsCachedReusedUntilItExpiresThenRenewed() throws Exception {
		// The first activation writes a token; a second manager reuses it unchanged. Overwriting
		// it with expiresIn -1 makes the next activation fetch a new key.
		new FontManager(activity).activate();
		String key = CachedToken.load(tokenFile).getFontKey();
		FontManager next = new FontManager(activity);
		next.activate();
		assertTrue(next.isActivated());
		assertEquals(key, CachedToken.load(tokenFile).getFontKey());

		CachedToken.save(new CachedToken().setFontKey(key).setExpiresIn(-1), tokenFile);
		new FontManager(activity).activate();
		assertNotEquals(key, CachedToken.load(tokenFile).getFontKey());
	}

	@Test
	public void aRejectedTokenIsDroppedAndTheRequestRetriedOnce() throws Exception {
		tokenFile.getParentFile().mkdirs();
		// A key the service never issued, with an hour left: the request must still succeed and
		// the file must end up holding a different key.
		CachedToken.save(new CachedToken().setFontKey("never-issued").setExpiresIn(3600), tokenFile);
		assertTrue(family(new FontManager(activity).getTypeface(setting, "おなか")).startsWith("ts-"));
		assertNotEquals("never-issued", CachedToken.load(tokenFile).getFontKey());
	}

	@Test
	public void aRefusedAuthorizationReachesOnFailed() throws Exception {
		// Reports a package name the service does not know, and uses its own cache dir so the real
		// app's cached token is not reused.
		Context otherApp = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.unregistered";
			}

			@Override
			public File getCacheDir() {
				return new File(activity.getFilesDir(), "unregistered-cache");
			}
		};
		final int[] code = new int[1];
		new FontManager(otherApp).getTypefaceAsync(setting, "おなか", activity, new Callback() {
			@Override
			public void onFailed(int resultCode, String resultMessage) {
				code[0] = resultCode;
			}
		});
		await(() -> code[0] != 0);
		assertEquals(ApiFailedException.ERROR_CODE_1101, code[0]);
	}

	@Test
	public void anUnreachableServiceGivesIOExceptionAndScreensKeepTheAssetFont() throws Exception {
		// Stopping the service first makes the request fail with an IOException instead of a
		// result code.
		service.stop(0);
		final IOException[] failure = new IOException[1];
		new FontManager(activity).getTypefaceAsync(setting, "おなか", activity, new Callback() {
			@Override
			public void onIoException(IOException e) {
				failure[0] = e;
			}
		});
		await(() -> failure[0] != null);

		DashBoardActivity offline = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		TextView button = (TextView) offline.findViewById(R.id.service_start_button);
		// Gives any background font work time to finish, so the final check shows that the asset
		// font stayed.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ASSET_FONT, family(button.getTypeface()));
	}

	@Test
	public void textIsLimitedTo1500CharactersWithTheSignatureSet() throws Exception {
		StringBuilder text = new StringBuilder();
		// Collects 1438 distinct characters from U+4E00 on, which are accepted. U+9FA0 lies beyond
		// them, so appending it makes 1439 distinct characters, and that request must throw.
		for (char c = '\u4e00'; text.length() < 1438; c++) {
			text.append(c);
		}
		new FontManager(activity).getTypeface(setting, text.toString());
		try {
			new FontManager(activity).getTypeface(setting, text.append('\u9fa0').toString());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void collectorAppendsUniqueCharactersAndSorts() {
		// appendUnique adds only characters not already in the buffer. A null text leaves the
		// buffer as it is. A null buffer starts from the text and keeps its duplicates. sortChars
		// sorts and keeps duplicates.
		assertEquals("abc", FontTextCollector.appendUnique(new StringBuffer("ab"), "bca").toString());
		assertEquals("ab", FontTextCollector.appendUnique(new StringBuffer("ab"), null).toString());
		assertEquals("aab", FontTextCollector.appendUnique(null, "aab").toString());
		assertEquals("aabc", FontTextCollector.sortChars("caba"));
	}

	private static String family(Typeface typeface) {
		return shadowOf(typeface).getFontDescription().getFamilyName();
	}

	/**
	 * No-op callback, so each test overrides only the method it checks.
	 */
	private static class Callback implements FontManager.GetTypefaceCallback {
		public void onGetTypeface(Typeface typeface) {
		}

		public void onFailed(int resultCode, String resultMessage) {
		}

		public void onIoException(IOException ex) {
		}
	}
}
