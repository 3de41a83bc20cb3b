package com.symerio.lib.android;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * You can replace the font using XML setting.
 * But the layout XML file requires "fontFamily" attribute.
 * @see FontSetting
 */
public final class LayoutInflater {

    private static final String TAG = LayoutInflater.class.getSimpleName();

    private LayoutInflater() {}

    /**
     * Builds a FontSetting tree that mirrors element nesting and returns its top node. Included
     * layouts are parsed recursively under the current parent.
     */
    static FontSetting parseLayout(final Context context, final int resId, FontSetting parent) throws IOException, XmlPullParserException {
        XmlResourceParser parser = context.getResources().getLayout(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;

        try {
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();

                // merge is skipped on both its start and end tags, so its children attach to the
                // enclosing node.
                if ("merge".equals(name)) continue;

                if (type == XmlPullParser.START_TAG) {

                    if ("include".equals(name)) {
                        // -1 is the fallback when the include has no layout attribute. The included
                        // layout closes its own nodes, so the include's end tag is skipped.
                        int layoutResId = attrs.getAttributeResourceValue(null, "layout", -1);
                        parent = parseLayout(context, layoutResId, parent);

                    } else {
                        // If android:fontFamily is absent this is null, giving a setting with no
                        // fonts.
                        final String fontFamily = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "fontFamily");
                        final FontSetting current = new FontSetting(parent, name, fontFamily);

                        if (parent != null) parent.children.add(current);
                        parent = current;
                    }

                } else if (type == XmlPullParser.END_TAG && !"include".equals(name) && parent.parent != null) parent = parent.parent;
            }
        } finally {
            parser.close();
        }

        return parent;
    }

    /**
     * Pairs views with settings by child index. Leaf views map to their own setting, and
     * ViewGroup.getChildAt returns null past the last child, which is then skipped.
     */
    private static void mapViewSettings(final View view, final FontSetting setting, final Map viewSettingMap) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;

            int length = setting.children.size();
            for (int i = 0; i < length; i++) {
                View childView = viewGroup.getChildAt(i);
                FontSetting childSetting = (FontSetting)setting.children.get(i);

                if (childView != null && childSetting != null) {
                    viewSettingMap.put(view, setting);
                    mapViewSettings(childView, childSetting, viewSettingMap);

                }
            }
        } else
            viewSettingMap.put(view, setting);
    }

    /**
     * Starts one AsyncTask per TextView that has a base font. Child views beyond the setting's
     * children count are left alone.
     */
    static void applyTypeface(final FontManager manager, final View view, final FontSetting setting) {
        if (view instanceof TextView && setting.getBaseFontFamily() != null)
            new TypefaceLoadTask(manager).execute(new TextSetting[]{new TextSetting((TextView)view, setting)});

        else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int count = viewGroup.getChildCount();

            for (int i = 0; i < count; i++)
                if (setting.children.size() > i)
                    applyTypeface(manager, viewGroup.getChildAt(i), (FontSetting)setting.children.get(i));
        }
    }

    /**
     * Pair of a TextView and its setting.
     */
    private static class TextSetting {

        public final FontSetting setting;
        public final TextView textView;

        public TextSetting(final TextView textView, final FontSetting setting) {
            this.setting = setting;
            this.textView = textView;
        }
    }

    /**
     * Load font for each TextView.
     */
    private static class TypefaceLoadTask extends AsyncTask {
        private FontManager manager;
        public FontSetting setting;
        public TextView textView;

        public TypefaceLoadTask(final FontManager manager) {
            super();
            this.manager = manager;
        }

        protected Typeface loadTypeface(final TextSetting... textSettings) {
            // Only the first TextSetting is used; the caller passes exactly one.
            TextSetting textSetting = textSettings[0];

            setting = textSetting.setting;
            textView = textSetting.textView;

            try {
                return manager.getTypeface(setting, textView.getText().toString());
            } catch (IOException ex) {
                Log.e(TAG, "IOException", ex);
            } catch (ApiFailedException ex) {
                Log.e(TAG, "IOException", ex);
            }

            // On error the TextView keeps its current typeface.
            return null;
        }

        protected void applyTypeface(final Typeface typeface) {
            super.onPostExecute(typeface);
            if (typeface != null) textView.setTypeface(typeface);
        }

        @Override
        protected Object doInBackground(final Object[] textSettings) {return loadTypeface((TextSetting[])textSettings);}

        @Override
        protected void onPostExecute(final Object typeface) {applyTypeface((Typeface)typeface);}
    }

    /**
     * Equivalent to calling LayoutInflater.inflate(Context, int, ViewGroup, Map) with viewSettingMap => null .
     * @see #inflate(Context, int, ViewGroup, Map)
     */
    public static View inflate(final Context context, final int resourceId, final ViewGroup parent) {return inflate(context, new FontManager(context), resourceId, parent);}

    /**
     * Inflate layout from the resource-file.
     * @param viewSettingMap it can be null. map = new HashMap&lt;View, FontSetting&gt;();
     */
    public static View inflate(final Context context, final int resourceId, final ViewGroup parent, final Map viewSettingMap) {
        return inflate(context, new FontManager(context), resourceId, parent, viewSettingMap);
    }

    /**
     * Equivalent to calling LayoutInflater.inflate(Context, FontManager, int, ViewGroup, Map) with viewSettingMap => null .
     * @see #inflate(Context, FontManager, int, ViewGroup, Map)
     */
    public static View inflate(final Context context, final FontManager manager, final int resourceId, final ViewGroup parent) {
        return inflate(context, manager, resourceId, parent, null);
    }

    /**
     * It is for sharing same instance of FontManager.
     */
    public static View inflate(final Context context, final FontManager manager, final int resourceId, final ViewGroup parent, final Map viewSettingMap) {
        // The view is inflated before fonts are parsed. A parse error is only logged, and the view
        // is returned without fonts. With a parent, the layout's root is the child just added to it.
        View rootView = View.inflate(context, resourceId, parent);
        if (parent != null) rootView = parent.getChildAt(parent.getChildCount() - 1);

        try {
            FontSetting localFonts = parseLayout(context, resourceId, null);
            if (viewSettingMap != null) mapViewSettings(rootView, localFonts, viewSettingMap);
            // Fonts are applied asynchronously, so this returns before they load.
            manager.applyAsync(rootView, localFonts, new ViewFontRunnable(manager, rootView, localFonts));

        } catch (IOException ex) {
            Log.e(TAG, "IOException", ex);
        } catch (XmlPullParserException ex) {
            Log.e(TAG, "XmlPullParserException", ex);
        }

        return rootView;
    }
}
