/*
 * Builds a form-encoded POST that sends a client id and secret to the token endpoint, and parses
 * the JSON reply into a token response. createRequest builds the HTTP request from the fields set
 * in the constructor. createResponse hands back an empty TokenResponse, and its parse method fills
 * it from a reply stream. The response counts as successful only when the JSON carried an access
 * token.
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
import org.json.JSONException;
import org.json.JSONObject;

final class AccessTokenRequest extends ApiRequest {
	private static final String TAG = AccessTokenRequest.class.getSimpleName();
	/**
	 * baseUrl is inherited from ApiRequest and joined with the path once, when the class loads.
	 */
	static final String TOKEN_ENDPOINT = baseUrl + "/api/token";

	private final String clientKey;

	private String clientSecret = null;

	AccessTokenRequest(String packageName, String uuid, String secret) {

		if (packageName == null) {
			throw new IllegalArgumentException("packageName must not be null.");
		}
		if (uuid == null) {
			throw new IllegalArgumentException("uuid must not be null.");
		}

		if (secret == null) {
			throw new IllegalArgumentException("clientSecret must not be null.");
		}

		// The client id is the package name and the uuid joined by a colon, so "com.example.app"
		// and "1234" give "com.example.app:1234".
		this.clientKey = new StringBuffer().append(packageName).append(":").append(uuid).toString();
		this.clientSecret = secret;
	}

	@Override
	ApiResponse createResponse() {
		return newResponse();
	}

	@Override
	HttpRequestBase createRequest() {
		final HttpPost post = new HttpPost(TOKEN_ENDPOINT);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", clientKey));
		params.add(new BasicNameValuePair("client_secret", clientSecret));

		try {
			// If UTF-8 form encoding fails, the error is logged and null is returned in place of a
			// request.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException", e);
			return null;
		}
		return post;

	}

	TokenResponse newResponse() {
		return new TokenResponse();
	}

	static final class TokenResponse extends ApiResponse {
		private String tokenType;
		private String accessToken;
		private String refreshToken;
		private int expiresIn;

		@Override
		void parse(InputStream is) throws IOException {

			// Each field is set only when its key is present, so an absent key leaves the field at
			// its previous value (null or 0). A body that is not valid JSON is logged rather than
			// thrown, and on a fresh response accessToken stays null, so isOk returns false.
			try {
				final String body = readBody(is);
				final JSONObject json = new JSONObject(body);

				if (json.has("token_type")) {
					tokenType = json.getString("token_type");
				}
				if (json.has("access_token")) {
					accessToken = json.getString("access_token");
				}
				if (json.has("refresh_token")) {
					refreshToken = json.getString("refresh_token");
				}
				if (json.has("expries_in")) {
					expiresIn = json.getInt("expries_in");
				}
				// errorCode, errorMessage and status are fields inherited from ApiResponse, filled
				// here from the reply's result keys.
				if (json.has("res_errcode")) {
					errorCode = json.getInt("res_errcode");
				}
				if (json.has("res_errmsg")) {
					errorMessage = json.getString("res_errmsg");
				}
				if (json.has("res_result")) {
					status = json.getString("res_result");
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException", e);
			}
		}

		/**
		 * Success is judged only by whether an access token arrived, not by the status or error
		 * code fields.
		 */
		@Override
		boolean isOk() {
			return accessToken != null;
		}

		String getTokenType() {
			return tokenType;
		}

		String getAccessToken() {
			return accessToken;
		}

		String getRefreshToken() {
			return refreshToken;
		}

		int getExpiresIn() {
			return expiresIn;
		}
	}

}
