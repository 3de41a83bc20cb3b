/*
 * Describes which font family applies to base text and to the kana, number and euro parts, parsed
 * from a fontFamily string into a Properties map. LayoutInflater builds a tree of these from
 * layout XML elements through parent and children. FontManager then uses buildFontFamilyString in
 * cache keys and file names, and the individual getters to fill the font request. toString dumps
 * the whole subtree for debugging.
 */
package com.symerio.lib.android;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * You can set the fallback font for each part of your layout.
 * @see LayoutInflater
 */
public final class FontSetting implements Serializable{

    private static final String TAG = FontSetting.class.getSimpleName();

    private final Properties properties;
    /**
     * Child settings in document order; LayoutInflater matches them by index to a ViewGroup's
     * child views.
     */
    final List children;

    final FontSetting parent;
    /**
     * The XML element name, or null for a setting made with the public constructor.
     */
    final String name;

    FontSetting(final FontSetting parent, final String name, final String fontFamily) {
        properties = new Properties();
        children = new ArrayList();
        this.parent = parent;
        this.name = name;
        parseFontFamily(fontFamily);
    }

    /**
     * Attach the font entity to indicate the font for displaying the text.
     */
    public FontSetting(final String fontFamily) {
        properties = new Properties();
        children = new ArrayList();
        this.parent = null;
        this.name = null;
        parseFontFamily(fontFamily);
    }

    /**
     * "A" sets base. "kana:A" sets both kana and base. A comma list such as "base:A,kana:B" sets
     * only the named keys, skipping entries without ':'. An entry with no value after ':', such as
     * "kana:", is skipped too. In "a:b:c" only "b" is kept. null leaves no fonts.
     */
    private void parseFontFamily(final String fontFamily) {
        properties.clear();

        // With no keys, getBaseFontFamily returns null, so LayoutInflater.applyTypeface skips the
        // TextView.
        if (fontFamily == null) return;

        if (fontFamily.indexOf(",") > -1) {
            Log.d(TAG, "fontFamily = " + fontFamily);

            String[] families = fontFamily.split(",");
            for (String family : families) {
                family = family.trim();
                if (family.indexOf(":") > -1) {
                    Log.d(TAG, "family = " + family);
                    final String[] t = family.split(":");
                    // Key and value are trimmed, so " kana : B " yields kana=B.
                    if (t.length > 1) properties.put(t[0].trim(), t[1].trim());
                }
            }

        } else if (fontFamily.indexOf(":") > -1) {
            String[] t = fontFamily.split(":");
            if (t.length > 1) {
                properties.put(t[0].trim(), t[1].trim());
                // "base:A" simply writes base twice with the same value.
                properties.put("base", t[1].trim());
            }
        } else
            properties.put("base", fontFamily);
    }

    private void appendTo(final StringBuffer sb, final int depth) {
        // Each level of depth adds one space of indent, and every setting starts with a dashed
        // separator line.
        String whitespace = "";
        for (int i = 0; i < depth; i++)
            whitespace += " ";

        sb.append("\n-----\n");
        sb.append(whitespace + "depth = " + depth).append('\n');
        sb.append(whitespace + "name = " + name).append('\n');
        if (parent != null) sb.append(whitespace + "parent = " + parent.name).append('\n');

        sb.append(whitespace + "baseFontFamily = " + getBaseFontFamily()).append('\n');
        sb.append(whitespace + "kanaFontFamily = " + getKanaFontFamily()).append('\n');
        sb.append(whitespace + "numberFontFamily = " + getNumberFontFamily()).append('\n');
        sb.append(whitespace + "euroFontFamily = " + getEuroFontFamily()).append('\n');

        for (FontSetting fs: (List<FontSetting>)children) {
            Log.d(TAG, fs.name + ' ' + depth);
            // Children recurse one level deeper, so the whole subtree is printed depth-first.
            fs.appendTo(sb, depth + 1);
        }
    }

    String buildFontFamilyString() {
        String fontFamilyString = null;

        // Without an explicit base, the result is null even when the getter falls back. Example:
        // "kana:B,number:C" returns null here, yet getBaseFontFamily gives B.
        if (properties.containsKey("base")) {
            StringBuffer sb = new StringBuffer();
            sb.append("base:").append(getBaseFontFamily());

            // Keys always appear in the order base, kana, number, euro, so equal settings yield
            // equal strings. Example: base A and kana B give "base:A,kana:B".
            if (properties.containsKey("kana")) sb.append(",kana:").append(properties.getProperty("kana"));
            if (properties.containsKey("number")) sb.append(",number:").append(properties.getProperty("number"));
            if (properties.containsKey("euro")) sb.append(",euro:").append(properties.getProperty("euro"));

            fontFamilyString = sb.toString();
        }

        return fontFamilyString;
    }

    String getKanaFontFamily() {
        return properties.containsKey("kana") ? properties.getProperty("kana") : null;
    }

    String getNumberFontFamily() {
        return properties.containsKey("number") ? properties.getProperty("number") : null;
    }

    String getEuroFontFamily() {
        return properties.containsKey("euro") ? properties.getProperty("euro") : null;
    }

    public String getBaseFontFamily() {
        // Falls back in the order base, kana, number, euro. Example: with only number=C set, the
        // result is C.
        return properties.containsKey("base") ? properties.getProperty("base") : properties.containsKey("kana") ? properties.getProperty("kana")
                : properties.containsKey("number") ? properties.getProperty("number") : properties.containsKey("euro") ? properties.getProperty("euro")
                        : null;
    }

    public FontSetting setBaseFontFamily(final String baseFontFamily) {
        // Properties rejects a null value, so a null argument throws NullPointerException.
        properties.put("base", baseFontFamily);
        return this;
    }

    /**
     * For debugging
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Starts the recursive dump at depth 0 from this setting.
        appendTo(sb, 0);
        return sb.toString();
    }
}
