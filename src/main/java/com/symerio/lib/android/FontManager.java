package com.symerio.lib.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * You can replace font of the view easily.
 * @see #getTypeface(FontSetting, String)
 * @see #getTypefaceAsync(FontSetting, String, Activity, GetTypefaceCallback)
 * @see #setTypeface(FontSetting, TextView, Activity)
 * @see #setTypeface(FontSetting, TextView, Activity, long)
 */
public final class FontManager {

    static final String TAG = FontManager.class.getSimpleName();

    /**
     * Handler() binds to the Looper of the thread that first loads this class, so that thread must
     * have a Looper, such as the main thread.
     */
    static Handler handler = new Handler();

    /**
     * Keys are the font family string followed by the sorted character set. Values are Typeface
     * objects or null. The map is synchronized, as font requests run on several threads at once.
     */
    private final Map typefaceCache;
    private boolean memoryCacheEnabled;
    private final Context context;
    private CachedToken tokenCache;

    private String uuid;

    private String signatureHash;

    public FontManager(final Context context) {
        this.typefaceCache = Collections.synchronizedMap(new HashMap(256));
        this.memoryCacheEnabled = false;
        this.context = context;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Upper-case SHA-1 hex of the first signing certificate, with colons, such as
            // "AB:12:…". It stays null if the package lookup fails.
            signatureHash = sha1Hex(packageInfo.signatures[0].toByteArray(), true, true);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException", e);
        }
    }

    public FontManager(final Context context, final boolean memoryCacheEnabled) {
        this(context);
        setMemoryCacheEnabled(memoryCacheEnabled);
    }

    Typeface loadTypeface(final FontSetting fontSetting, final String text, final boolean useFileCache) throws IOException,
            ApiFailedException {
        return loadTypefaceWithRetry(fontSetting, text, useFileCache, false);
    }

    private Typeface loadTypefaceWithRetry(final FontSetting fontSetting, final String text, final boolean useFileCache, final boolean retrying)
            throws IOException, ApiFailedException {

        if (text == null) throw new IllegalArgumentException("text must not be null.");

        // The 62 ASCII letters and digits are always sent with the text, so every fetched font
        // covers them. The 1500 limit applies to the combined, processed string, not to text
        // alone.
        StringBuffer signatureChars = new StringBuffer();
        signatureChars.append("abcdefghijklmnopqrstuvwxyz").append("ABCDEFGHIJKLMNOPQRSTUVWXYZ").append("0123456789");
        String uniqueChars = FontTextCollector.appendUnique(signatureChars, text).toString();
        String sortedChars = FontTextCollector.sortChars(uniqueChars);
        if (sortedChars.length() > 1500) throw new IllegalArgumentException("text must be less than 1500 characters.");

        // Activation comes before any cache lookup, so even a memory or file cache hit needs a
        // valid token, which may mean network I/O.
        activate();

        Typeface typeface = null;
        final String fontEntity = fontSetting.buildFontFamilyString();

        String key = fontEntity + sortedChars;

        if (memoryCacheEnabled && typefaceCache.containsKey(key))
            typeface = (Typeface)typefaceCache.get(key);
        else {
            // Check file system
            File fontFile = getFontFile(context, fontEntity, sortedChars);

            if (useFileCache && fontFile.exists()) {
                typeface = Typeface.createFromFile(fontFile);
                typefaceCache.put(key, typeface);
            } else {
                DynamicFontRequest dfr = new DynamicFontRequest(tokenCache, sortedChars, fontSetting.getBaseFontFamily());

                dfr.setNickname(fontSetting.getBaseFontFamily()).setKanaFontName(fontSetting.getKanaFontFamily())
                        .setNumberFontName(fontSetting.getNumberFontFamily()).setEuroFontName(fontSetting.getEuroFontFamily());
                DynamicFontRequest.XmlFontResponse response = (DynamicFontRequest.XmlFontResponse)dfr.execute();

                if (response.isOk()) {
                    byte[] fontBytes = Base64.decode(response.getSrc(), Base64.DEFAULT);

                    try {
                        // The download goes to a temp file first. It is renamed into the file
                        // cache only after Typeface.createFromFile accepts it, so a broken
                        // download never becomes a cache file.
                        File outputFile = File.createTempFile("ts-", ".dat", context.getCacheDir());
                        writeBytes(fontBytes, outputFile);

                        // Typeface.createFromFile throws if the file is broken.
                        try {
                            // If this throws, typeface stays null and null is returned and, when
                            // enabled, cached.
                            typeface = Typeface.createFromFile(outputFile);

                            // Renew file cache if it is enabled.
                            if (useFileCache && fontFile.exists() == false) outputFile.renameTo(fontFile);
                        } catch (RuntimeException e) {
                        }

                        // Save memory cache if it is enabled.
                        if (memoryCacheEnabled) typefaceCache.put(key, typeface);

                        // Remove temporary file.
                        if (useFileCache == false) outputFile.delete();
                    } finally {
                        response.clear();
                    }
                } else if (response.getErrorCode() == ApiFailedException.ERROR_CODE_0002 && retrying == false) {
                    // The token was rejected: drop it and retry once.
                    clearToken();
                    typeface = loadTypefaceWithRetry(fontSetting, uniqueChars, useFileCache, true);
                } else
                    throw new ApiFailedException(response.errorCode, response.errorMessage);
            }
        }

        return typeface;
    }

    /**
     * Shares the "ts" cache directory with the font files and creates it if needed.
     */
    private static File getTokenFile(final Context context) {
        File tokenPath = new File(context.getCacheDir(), "ts");
        if (!tokenPath.exists()) tokenPath.mkdirs();
        return new File(tokenPath, "typesquare.dat");
    }

    /**
     * The file name is the font family string followed by the decimal hashCode of the character
     * set.
     */
    private static File getFontFile(final Context context, final String fontEntity, final CharSequence text) {
        File fontDir = new File(context.getCacheDir(), "ts");
        if (!fontDir.exists()) fontDir.mkdirs();
        return new File(fontDir, fontEntity + text.toString().hashCode());
    }

    /**
     * Lower-case hex SHA-1 of the authorization code followed by the signing-certificate hash,
     * with no colons.
     */
    private static String digestText(final String code, final String signatureHash) {
        return sha1Hex((code + signatureHash).getBytes(), false, false);
    }

    /**
     * Each byte becomes two hex digits. With colons, the trailing colon is removed, so the 20
     * SHA-1 bytes give 59 characters (40 digits and 19 colons).
     */
    private static String sha1Hex(final byte[] seed, final boolean toUpperCase, final boolean separatedWithColons) {
        StringBuffer hex = new StringBuffer();
        try {
            byte[] raw = MessageDigest.getInstance("SHA1").digest(seed);
            for (int i = 0; i < raw.length; i++) {
                // The & 0xff keeps negative bytes to two digits, so -1 gives "ff" and not
                // "ffffffff".
                String h = Integer.toHexString(raw[i] & 0xff);
                if (h.length() == 1) h = "0" + h;
                hex.append(h);
                if (separatedWithColons) hex.append(':');
            }
        } catch (NoSuchAlgorithmException e) {}
        if (separatedWithColons) hex.deleteCharAt(hex.length() - 1);
        return toUpperCase ? hex.toString().toUpperCase() : hex.toString();
    }

    private static void writeBytes(final byte[] fontBytes, final File outputFile) throws IOException {
        // Flush and close happen in finally, so the file handle is released even if the write
        // fails.
        OutputStream os = new FileOutputStream(outputFile);
        try {
            os.write(fontBytes);
        } finally {
            os.flush();
            os.close();
        }
    }

    private void clearToken() {
        tokenCache = null;
        getTokenFile(context).delete();
    }

    void applyAsync(final View rootView, final FontSetting localFonts, final Runnable callback) {
        new FontPreloadThread(this, rootView, localFonts, callback).start();
    }

    /**
     * Connect to TypeSquare font service.<br>
     * If you want to change the first invoking timing, use this method explicitly.
     */
    public synchronized void activate() throws IOException, ApiFailedException {
        if (!isActivated()) {
            File tokenFile = getTokenFile(context);

            // If tokenCache is non-null here it has expired, so the file is skipped and a new
            // token is requested.
            if (tokenCache != null || !tokenFile.exists())
                ;
            else {
                // Read token from cache file
                tokenCache = CachedToken.load(tokenFile);
                // A loaded token may itself be expired or null, in which case renewal continues
                // below.
                if (isActivated()) return;
            }

            // Renew
            if (uuid == null) {
                // The uuid is kept in memory only, so every renewal by this instance reuses the
                // same client id.
                uuid = UUID.randomUUID().toString();
            }

            String packageName = context.getPackageName();

            AuthorizeRequest.AuthorizeResponse authorizeResponse = (AuthorizeRequest.AuthorizeResponse)(new AuthorizeRequest(packageName, uuid)).execute();

            if (authorizeResponse.isOk()) {
                AccessTokenRequest.TokenResponse tokenResponse = (AccessTokenRequest.TokenResponse)new AccessTokenRequest(packageName, uuid, digestText(authorizeResponse.getCode(), signatureHash)).execute();

                if (tokenResponse.isOk()) {
                    // The field mapping is as the code shows: tokenType goes to token, accessToken
                    // to fontKey and refreshToken to secret.
                    tokenCache = new CachedToken().setToken(tokenResponse.getTokenType()).setFontKey(tokenResponse.getAccessToken())
                            .setExpiresIn(tokenResponse.getExpiresIn()).setSecret(tokenResponse.getRefreshToken());
                    CachedToken.save(tokenCache, tokenFile);
                } else
                    throw new ApiFailedException(tokenResponse.errorCode, tokenResponse.errorMessage);
            } else
                throw new ApiFailedException(authorizeResponse.errorCode, authorizeResponse.errorMessage);
        }
    }

    /**
     * Clean up memory cache.
     */
    public void clearMemoryCache() {
        // Only the in-memory map is cleared; font files in the cache directory stay.
        typefaceCache.clear();
    }

    /**
     * Fetch font in synchronous mode.
     * @return null if the downloaded font could not be loaded.
     */
    public Typeface getTypeface(final FontSetting setting, final String text) throws IOException, ApiFailedException {
        // The file cache is off here. This may block on network I/O, so call it off the main
        // thread.
        return loadTypeface(setting, text, false);
    }

    /**
     * Fetch font in asynchronous mode.
     */
    public void getTypefaceAsync(final FontSetting setting, final String text, final Activity activity, final GetTypefaceCallback callback) {
        new TypefaceThread(this, setting, text, callback, activity).start();
    }

    /**
     * Whether a token is held and has not expired.
     */
    public boolean isActivated() {
        return (tokenCache != null && !tokenCache.isExpired());
    }

    /**
     * It is a flag whether of using memory cache or not.
     */
    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    /**
     * Enable memory cache.
     * Memory cache will be cleared when this property were set to false.
     * @see #clearMemoryCache()
     */
    public void setMemoryCacheEnabled(final boolean memoryCacheEnabled) {
        this.memoryCacheEnabled = memoryCacheEnabled;
        // Turning the cache off also empties it, so turning it back on starts from an empty cache.
        if (!memoryCacheEnabled) clearMemoryCache();
    }

    /**
     * Replace TextView font.
     *
     * This operation is asynchronous.
     * @see #getTypefaceAsync(FontSetting, String, Activity, GetTypefaceCallback)
     */
    public void setTypeface(final FontSetting setting, final TextView textView, final Activity activity) {
        // The text is read now, so later text changes are not covered by the requested font.
        final String text = textView.getText().toString();
        getTypefaceAsync(setting, text, activity, new TextViewTypefaceCallback(this, textView));
    }

    /**
     * Replace a font of TextView with fade-in.
     * The text view is made invisible first when fadeInDuration is greater than -1.
     * @see #setTypeface(FontSetting, TextView, Activity)
     * @see #getTypefaceAsync(FontSetting, String, Activity, GetTypefaceCallback)
     */
    public void setTypeface(final FontSetting setting, final TextView textView, final Activity activity, final long fadeInDuration) {
        // With -1 or less the view stays visible while loading.
        if (fadeInDuration > -1) textView.setVisibility(View.INVISIBLE);
        final String text = textView.getText().toString();
        getTypefaceAsync(setting, text, activity, new FadeInTypefaceCallback(this, textView, fadeInDuration));
    }

    /**
     * Callback hook interface for asynchronous fetching.
     */
    public interface GetTypefaceCallback {

        /**
         * Call after succeeding.
         */
        public void onGetTypeface(final Typeface typeface);

        /**
         * Call after failing a request.
         */
        public void onFailed(final int resultCode, final String resultMessage);

        /**
         * Call after I/O exception is occured.
         */
        public void onIoException(final IOException ex);
    }
}
