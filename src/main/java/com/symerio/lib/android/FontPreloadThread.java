/*
 * Background thread that walks a view tree alongside its font settings and gathers the characters
 * each setting needs. It asks the font manager to load a typeface for each setting, then posts the
 * callback to FontManager.handler. A failure for one setting is logged and the loop moves on to
 * the next.
 */
package com.symerio.lib.android;

import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class FontPreloadThread extends Thread {
	final FontManager manager;
	final View view;
	final FontSetting setting;
	final Runnable callback;

	FontPreloadThread(FontManager manager, View root, FontSetting setting,
			Runnable callback) {
		this.manager = manager;
		this.view = root;
		this.setting = setting;
		this.callback = callback;
	}

	@Override
	public void run() {
		super.run();

		final HashMap<FontSetting, StringBuffer> textMap = new HashMap<FontSetting, StringBuffer>();
		// Each setting's buffer is seeded with ASCII letters and digits, so the requested glyphs
		// always cover them besides the views' own text.
		FontTextCollector.collectText(view, setting,
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", textMap);

		final Set<FontSetting> baseFontFamilies;
		final Iterator<FontSetting> itr;
		StringBuffer sb;
		FontSetting fontSetting;

		baseFontFamilies = textMap.keySet();
		itr = baseFontFamilies.iterator();
		while (itr.hasNext()) {
			fontSetting = itr.next();
			sb = textMap.get(fontSetting);

			try {
				// Sorting gives the same string for the same set of characters whatever order they
				// were collected in.
				manager.loadTypeface(fontSetting,
						FontTextCollector.sortChars(sb.toString()), true);
			} catch (IOException e) {
				Log.e(FontManager.TAG, "IOException", e);
			} catch (ApiFailedException e) {
				Log.e(FontManager.TAG, "ApiFailedException", e);
			}
		}

		// Posted after every setting has been tried, even if some loads failed.
		FontManager.handler.post(callback);
	}
}
