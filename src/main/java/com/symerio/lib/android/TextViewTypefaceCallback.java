/*
 * Typeface callback that sets a loaded typeface on a TextView and only logs a failure or I/O
 * error, leaving the view's typeface as it was. It never animates the view or changes its
 * visibility.
 */
package com.symerio.lib.android;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

class TextViewTypefaceCallback implements FontManager.GetTypefaceCallback {
	final FontManager manager;
	final TextView view;

	TextViewTypefaceCallback(FontManager manager, TextView view) {

		this.manager = manager;
		this.view = view;
	}

	@Override
	public void onFailed(int code, String message) {
		Log.e(FontManager.TAG, "getTypeface Failed: " + code + ", " + message);

	}

	@Override
	public void onGetTypeface(Typeface typeface) {
		view.setTypeface(typeface);

	}

	@Override
	public void onIoException(IOException e) {
		Log.e(FontManager.TAG, e.getClass().getSimpleName(), e);

	}
}
