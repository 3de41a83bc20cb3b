/*
 * Typeface callback that applies a loaded typeface to a TextView and then fades the view in. A
 * failure or I/O error is logged and still fades the view in, leaving its typeface unchanged.
 * Every outcome ends in fadeIn.
 */
package com.symerio.lib.android;

import android.graphics.Typeface;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.io.IOException;

class FadeInTypefaceCallback implements FontManager.GetTypefaceCallback {
	final FontManager manager;
	final TextView view;
	final long duration;

	FadeInTypefaceCallback(FontManager manager, TextView view, long duration) {
		this.manager = manager;
		this.view = view;
		this.duration = duration;
	}

	@Override
	public void onFailed(int code, String message) {
		Log.e(FontManager.TAG, "getTypeface Failed: " + code + ", " + message);
		fadeIn();
	}

	@Override
	public void onGetTypeface(Typeface typeface) {
		view.setTypeface(typeface);
		fadeIn();
	}

	@Override
	public void onIoException(IOException e) {
		Log.e(FontManager.TAG, e.getClass().getSimpleName(), e);
		fadeIn();
	}

	/**
	 * A duration of -1 skips the animation and leaves visibility untouched. Any other value
	 * animates alpha from 0 to 1 over that many milliseconds, and the listener sets the view
	 * VISIBLE when the animation ends.
	 */
	private void fadeIn() {
		if (duration != -1) {
			final AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);

			alpha.setDuration(duration);
			alpha.setAnimationListener(new FadeInAnimationListener(this));
			view.startAnimation(alpha);
		}
	}
}
