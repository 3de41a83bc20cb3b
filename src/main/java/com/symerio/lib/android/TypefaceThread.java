/*
 * Background thread that fetches a typeface for a setting and text from the font manager. It
 * reports the outcome on the activity's UI thread through one of three runnables: success, API
 * failure or I/O error. When the callback is null, errors are only logged and a fetched typeface
 * is dropped.
 */
package com.symerio.lib.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;

class TypefaceThread extends Thread {
	final FontManager manager;
	final FontSetting setting;
	final String text;
	final FontManager.GetTypefaceCallback callback;
	final Activity activity;

	TypefaceThread(FontManager manager, FontSetting setting, String text,
			FontManager.GetTypefaceCallback callback, Activity activity) {
		this.manager = manager;
		this.setting = setting;
		this.text = text;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void run() {
		Typeface typeface;
		try {
			// The fetch runs on this thread, so results go back through runOnUiThread before any
			// callback touches views.
			typeface = manager.getTypeface(setting, text);
			if (callback != null) {
				activity.runOnUiThread(new TypefaceSuccessRunnable(this,
						typeface));
			}
		} catch (ApiFailedException e) {
			Log.e(FontManager.TAG, "ApiFailedException", e);
			if (callback != null) {
				activity.runOnUiThread(new TypefaceFailureRunnable(this, e));
			}
		} catch (IOException e) {
			Log.e(FontManager.TAG, "IOException", e);
			if (callback != null) {
				activity.runOnUiThread(new TypefaceIoExceptionRunnable(this, e));
			}
		}

	}

}
