/*
 * Requests an authorization code from the authorize endpoint. It posts one URL-encoded client_id
 * field, then reads the JSON reply into the code and the shared status and error fields.
 * FontManager.activate hashes that code together with the app signature hash and sends the result
 * on to the access token request.
 */
package com.symerio.lib.android;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It issues an authorization code.
 */
final class AuthorizeRequest extends ApiRequest {

    private static final String TAG = AuthorizeRequest.class.getSimpleName();

    static final String authorizeUrl = baseUrl + "/api/authorize";

    private final String clientId;

    AuthorizeRequest(final String packageName, final String uuid) {
        super();

        if (packageName == null) throw new IllegalArgumentException("packageName must not be null.");
        if (uuid == null) throw new IllegalArgumentException("uuid must not be null.");

        StringBuffer sb = new StringBuffer();
        sb.append(packageName).append(":").append(uuid);
        // Example: package "com.example.app" and uuid "1234" give clientId "com.example.app:1234".
        clientId = sb.toString();
    }

    ApiResponse createResponse() {return newResponse();}

    HttpRequestBase createRequest() {
        HttpRequestBase ret = new HttpPost(authorizeUrl);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("client_id", clientId));
        try {
            ((HttpPost)ret).setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "UnsupportedEncodingException", ex);
            // Returning null makes ApiRequest.execute throw IllegalArgumentException, so no
            // request is sent without its form body.
            ret = null;
        }
        return ret;
    }

    AuthorizeResponse newResponse() {return new AuthorizeResponse();}

    final static class AuthorizeResponse extends ApiResponse {

        private String code;

        void parse(final InputStream is) throws IOException {
            try {
                // A JSON error is only logged, so the fields keep null or 0 and isOk then reports
                // failure.
                JSONObject jsonObject = new JSONObject(readBody(is));

                if (jsonObject.has("code")) code = jsonObject.getString("code");
                if (jsonObject.has("res_errcode")) errorCode = jsonObject.getInt("res_errcode");
                if (jsonObject.has("res_errmsg")) errorMessage = jsonObject.getString("res_errmsg");
                // Each key is optional, and an absent key leaves its field at its default.
                if (jsonObject.has("res_result")) status = jsonObject.getString("res_result");
            } catch (JSONException ex) {
                Log.e(TAG, "JSONException", ex);
            }
        }

        /**
         * Success depends only on whether a code arrived; the stored res_result status is not
         * consulted.
         */
        boolean isOk() {return getCode() != null;}

        String getCode() {return code;}

    }
}
