package com.symerio.lib.android;

import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Common pattern for TypeSquare APIs.
 * @see AccessTokenRequest
 * @see AuthorizeRequest
 * @see DynamicFontRequest
 */
abstract class ApiRequest {

    private static final String TAG = ApiRequest.class.getSimpleName();

    /**
     * Not final, but serviceUrl here and authorizeUrl in AuthorizeRequest are built from it at
     * class initialization, so later changes do not reach them. The system property
     * com.symerio.lib.android.baseUrl replaces the default.
     */
    static String baseUrl = System.getProperty("com.symerio.lib.android.baseUrl", "https://api.symerio.com");

    static final String serviceUrl = baseUrl + "/api/service";

    /**
     * <code>HttpRequestBase</code> object for Android <code>HttpClient</code> library.
     */
    abstract HttpRequestBase createRequest();

    abstract ApiResponse createResponse();

    /**
     * Generate Request object, execute it using Android Http library and return result.
     */
    final ApiResponse execute() throws IOException {
        // A null request, such as AuthorizeRequest after an encoding failure, is turned into
        // IllegalArgumentException. A new client is made per call and closed in finally even if
        // parsing throws.
        ApiResponse response = createResponse();
        HttpRequestBase request = createRequest();

        if (request == null) throw new IllegalArgumentException("createRequest() method returned null.");

        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent);

        InputStream in = null;

        try {
            in = openStream(httpClient, request);
            response.parse(in);
        } finally {
            if (in != null) in.close();
            httpClient.close();
            httpClient.getConnectionManager().shutdown();
        }

        return response;
    }

    /**
     * The static block below runs after this initializer in text order, so it always replaces this
     * value, for example with "TypeSquareLibrary/0.0.1 (maker model; abi Android release)".
     */
    private static String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.117 Safari/537.36";

    static {userAgent = String.format("TypeSquareLibrary/%s (%s %s; %s Android %s)", "0.0.1", Build.MANUFACTURER, Build.MODEL, Build.CPU_ABI, Build.VERSION.RELEASE);}

    private static final InputStream openStream(final AndroidHttpClient httpClient, final HttpRequestBase request) throws IOException {
        // The HTTP status is not checked. The body is always handed to parse, and errors surface
        // through the response fields.
        return httpClient.execute(request).getEntity().getContent();
    }

    /**
     * Every ApiResponse must include the status field.
     */
    abstract static class ApiResponse {

        String status;
        int errorCode;
        String errorMessage;

        abstract void parse(final InputStream is) throws IOException;

        /**
         * Requires status to be exactly "OK". Subclasses may override this.
         */
        boolean isOk() {return "OK".equals(status);}

        int getErrorCode() {return errorCode;}

        /**
         * Joins lines without line breaks, which leaves JSON intact. Uses the platform default
         * charset.
         */
        String readBody(final InputStream is) throws IOException {
            StringBuffer sb = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);
            return sb.toString();
        }
    }
}
