/*
 * Runnable that delivers a loaded typeface to the owning thread's callback. It does not check the
 * callback for null, and TypefaceThread posts it only when a callback exists.
 */
package com.symerio.lib.android;

import android.graphics.Typeface;

class TypefaceSuccessRunnable implements Runnable {
	final TypefaceThread parent;
	final Typeface typeface;

	TypefaceSuccessRunnable(TypefaceThread parent, Typeface typeface) {
		this.parent = parent;
		this.typeface = typeface;
	}

	@Override
	public void run() {
		parent.callback.onGetTypeface(typeface);
	}
}
