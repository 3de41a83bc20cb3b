/*
 * Walks a view tree depth-first and restyles every TextView below it. Each one gets a typeface
 * loaded once from an asset file, and then the named FontSetting is applied through FontManager.
 */
package info.talnevel.onakanogenjitsu.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerio.lib.android.FontManager;
import com.symerio.lib.android.FontSetting;

public class FontChangeCrawler {

	private Activity activity;
	private FontSetting fontSetting;
	private FontManager fontManager;
	private Typeface typeface;

	public FontChangeCrawler(Activity activity, String fontName, AssetManager assets,
			String assetsFontFileName) {
		this.activity = activity;
		fontSetting = new FontSetting(fontName);
		fontManager = new FontManager(activity);
		// The typeface is created once here and shared by every view that replaceFonts touches.
		typeface = Typeface.createFromAsset(assets, assetsFontFileName);
	}

	/**
	 * Only descendants are changed, not viewTree itself; nested groups are reached by recursion.
	 */
	public void replaceFonts(ViewGroup viewTree) {
		View child;
		for (int i = 0; i < viewTree.getChildCount(); ++i) {
			child = viewTree.getChildAt(i);
			if (child instanceof ViewGroup) {
				replaceFonts((ViewGroup) child);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
				fontManager.setTypeface(fontSetting, (TextView) child,
						activity);
			}
		}
	}
}
