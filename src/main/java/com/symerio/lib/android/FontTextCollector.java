/*
 * Static helpers that gather the characters used per font setting across a view tree and normalise
 * them. collectText walks the views in step with setting.children by index, and appendUnique
 * merges each TextView's text into that setting's buffer. sortChars orders the result.
 */
package com.symerio.lib.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;

final class FontTextCollector {
	/**
	 * Sorts by char value, so "cab" gives "abc", and an empty string gives an empty string.
	 */
	static String sortChars(final String seed) {
		final int len;
		final char[] cs;

		len = seed.length();
		cs = new char[len];
		seed.getChars(0, len, cs, 0);
		Arrays.sort(cs);

		return String.valueOf(cs);
	}

	/**
	 * A null str returns sb unchanged, and a null sb returns a new buffer holding str as it is,
	 * duplicates included. Otherwise each character is appended only if absent, so sb "ab" with
	 * str "bca" becomes "abc".
	 */
	public static StringBuffer appendUnique(StringBuffer sb, String str) {

		if (str == null) {
			return sb;
		}

		if (sb == null) {
			sb = new StringBuffer(str);
		} else {
			final int len = str.length();
			String fch;

			for (int i = 0; i < len; i++) {
				fch = String.valueOf(str.charAt(i));

				if (sb.indexOf(fch) == -1) {
					sb.append(fch);
				}
			}
		}
		return sb;
	}

	static void collectText(View view, FontSetting setting, String base,
			HashMap<FontSetting, StringBuffer> textMap) {

		// Only a TextView whose setting has a base font family contributes text. Views sharing an
		// equal setting share one buffer, created from base the first time.
		if (view instanceof TextView && setting.getBaseFontFamily() != null) {

			StringBuffer sb = textMap.get(setting);
			if (sb == null) {
				sb = new StringBuffer(base);
				textMap.put(setting, sb);
			}
			appendUnique(sb, ((TextView)view).getText().toString());

		} else if (view instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup)view;
			final int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				// Children beyond the length of the settings list are skipped, so the view tree
				// and the settings tree must line up by position.
				if (setting.children.size() > i) {
					collectText(vg.getChildAt(i), (FontSetting)setting.children.get(i), base, textMap);
				}
			}
		}
	}
}
