/*
 * Runnable that applies the typefaces from a font setting to a view through
 * LayoutInflater.applyTypeface, so that the work can be posted to run later, for example on a
 * handler.
 */
package com.symerio.lib.android;

import android.view.View;

final class ViewFontRunnable implements Runnable {
	final FontManager manager;
	final View view;
	final FontSetting setting;

	ViewFontRunnable(FontManager manager, View view, FontSetting setting) {
		this.manager = manager;
		this.view = view;
		this.setting = setting;
	}

	@Override
	public void run() {
		LayoutInflater.applyTypeface(manager, view, setting);
	}
}
