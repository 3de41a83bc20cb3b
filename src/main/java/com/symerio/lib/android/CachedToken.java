/*
 * Holds the token type, font key, secret and lifetime from one access token response. Java
 * serialization writes it to and reads it from a file, so FontManager can reuse it across runs
 * until it expires. load returns null and save returns false on I/O failure, so callers fall back
 * to renewing the token.
 */
package com.symerio.lib.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Font key cache.
 */
final class CachedToken implements Serializable {

    /**
     * Set at construction and kept through serialization, so a loaded token expires relative to
     * its creation, not its loading.
     */
    private long createdAt = System.currentTimeMillis();
    private int expiresIn;
    private String token;
    private String fontKey;
    private String secret;

    /**
     * Read token from cache file.
     * @return null if the file is broken.
     */
    static CachedToken load(final File tokenFile) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = new FileInputStream(tokenFile);
            ois = new ObjectInputStream(fis);
            return (CachedToken)ois.readObject();
        } catch (IOException ex) {
            return null;
        } catch (ClassNotFoundException ex) {
            return null;
        } finally {
            // Closing the object stream also closes fis, so fis is closed directly only when the
            // ObjectInputStream constructor failed.
            if (ois != null)
                try {
                    ois.close();
                } catch (IOException e) {}
            else if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {}
        }
    }

    /**
     * Write font key to a cache file for using next time.
     */
    static boolean save(final CachedToken token, final File tokenFile) {
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(tokenFile));
            oos.writeObject(token);
            // If this close fails, save returns false; the finally block closes once more and
            // ignores any error.
            oos.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {}
            }
        }
    }

    CachedToken setExpiresIn(final int expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    CachedToken setToken(final String token) {
        this.token = token;
        return this;
    }

    String getFontKey() {return fontKey;}

    CachedToken setFontKey(final String fontKey) {
        this.fontKey = fontKey;
        return this;
    }

    boolean isExpired() {
        // expiresIn is in seconds. Example: createdAt 1,000,000 ms and expiresIn 3600 give expiry
        // at 4,600,000 ms, and after that the difference is negative.
        return (createdAt + expiresIn * 1000) - System.currentTimeMillis() < 0;
    }

    CachedToken setSecret(final String secret) {
        this.secret = secret;
        return this;
    }

    boolean hasFontKey() {return fontKey != null;}
}
