/*
 * Carries the numeric result code and message that the service returned with a failed response.
 */
package com.symerio.lib.android;

/**
 * API request failed.
 */
public class ApiFailedException extends Exception {

    /**
     * FontManager treats this code on a font response as a rejected token: it clears the token and
     * retries once.
     */
    public static final int ERROR_CODE_0002 = 2;

    public static final int ERROR_CODE_1101 = 1101;

    public static final int ERROR_CODE_2101 = 2101;

    public static final int ERROR_CODE_2201 = 2201;

    private final int resultCode;
    private final String resultMessage;

    ApiFailedException(final int resultCode, final String resultMessage) {
        super();
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
