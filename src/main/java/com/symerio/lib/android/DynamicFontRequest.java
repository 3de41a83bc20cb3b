/*
 * Builds a form-encoded POST to the service URL that asks for a font covering the given text,
 * authenticated with the font key of a cached token. It then parses an XML reply whose embedded
 * JSON describes the font. The constructor checks the required inputs, and the optional setters
 * return this for chaining. Those setters must be called before createRequest, because it reads
 * the fields while building the parameters. XmlFontResponse scans XML elements for status, error
 * code, error message and a JSON payload, then reads fontFamily, format and src from that payload.
 */
package com.symerio.lib.android;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class DynamicFontRequest extends ApiRequest {
	private static final String TAG = DynamicFontRequest.class.getSimpleName();

	private final String METHOD_NAME = "typesquare.dynamic.json";

    private final CachedToken authInfo;

    private final String text;
    private final String baseFontName;
    private String kanaFontName;
    private String numberFontName;
    private String euroFontName;
	/**
	 * Defaults to TTF, and its formatName is what gets sent as the "type" parameter.
	 */
	private FontFormat type = FontFormat.TTF;
	private String nickname;
	private int hint = 0;
	private String charset = "UTF-8";
	/**
	 * ie8Mode and binary are fixed at 0 and are still sent with every request.
	 */
	private final int ie8Mode = 0;
	private final int binary = 0;

    DynamicFontRequest(CachedToken authInfo, String text, String baseFontName) {
        this.authInfo = authInfo;
    	this.text = text;
    	this.baseFontName = baseFontName;

		// The fields are assigned before these checks, but any failed check throws, so no
		// half-built request escapes the constructor.
		if (this.authInfo == null) {
			throw new IllegalArgumentException("authInfo must not be null.");
		}
		if (!this.authInfo.hasFontKey()) {
			throw new IllegalArgumentException("authInfo is not valid.");
		}
		if (this.text == null) {
			throw new IllegalArgumentException("text must not be null.");
		}
    	if (this.baseFontName == null) {
    		throw new IllegalArgumentException("baseFontName must not be null.");
    	}
    }

	/**
	 * Required parameters are always added first, and the optional font names and nickname are
	 * added only when non-null. With no setters called, the list is method, api_key, text,
	 * base_fontname, type=TTF, hint=0, charset=UTF-8, ie8mode=0 and binary=0.
	 */
	private void addParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("method", METHOD_NAME));
		params.add(new BasicNameValuePair("api_key", authInfo.getFontKey()));
		params.add(new BasicNameValuePair("text", text));
		params.add(new BasicNameValuePair("base_fontname", baseFontName));

		if (kanaFontName != null) {
			params.add(new BasicNameValuePair("kana_fontname", kanaFontName));
		}
		if (numberFontName != null) {
			params.add(new BasicNameValuePair("number_fontname", numberFontName));
		}
		if (euroFontName != null) {
			params.add(new BasicNameValuePair("euro_fontname", euroFontName));
		}
		if (type != null) {
			params.add(new BasicNameValuePair("type", type.formatName));
		}
		if (nickname != null) {
			params.add(new BasicNameValuePair("nickname", nickname));
		}
		params.add(new BasicNameValuePair("hint", String.valueOf(hint)));
		params.add(new BasicNameValuePair("charset", charset));
		params.add(new BasicNameValuePair("ie8mode", String.valueOf(ie8Mode)));
		params.add(new BasicNameValuePair("binary", String.valueOf(binary)));
	}

    @Override
	ApiResponse createResponse() {
		return newResponse();
	}

    DynamicFontRequest setKanaFontName(String kanaFontName) {
    	this.kanaFontName = kanaFontName;
    	return this;
    }

    DynamicFontRequest setNumberFontName(String numberFontName) {
    	this.numberFontName = numberFontName;
    	return this;
    }

	@Override
	HttpRequestBase createRequest() {
		final HttpPost post = new HttpPost(serviceUrl);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		addParams(params);

		// An encoding failure is logged and null is returned in place of a request.
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "IOException", e);
			return null;
		}
		return post;
	}

    DynamicFontRequest setEuroFontName(String euroFontName) {
    	this.euroFontName = euroFontName;
    	return this;
    }

	XmlFontResponse newResponse() {
		return new XmlFontResponse();
	}

    DynamicFontRequest setNickname(String nickname) {
    	this.nickname = nickname;
    	return this;
    }

	static final class XmlFontResponse extends ApiResponse {
		private String rawJson;
		private String fontFamily;
		private String format;
		private String src;

		@Override
		void parse(InputStream is) {
			try {

				final XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new InputStreamReader(is));

				// The parser walks the events until END_DOCUMENT and reads the text of recognised
				// start tags. The error code and message are taken only while isOk() reports
				// false, so they are read after any status element that came earlier.
				int eventType = parser.next();
				while(eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("res_result".equals(parser.getName())) {
							// ステータス
							status = parser.nextText();
						} else if ("res_err_code".equals(parser.getName())) {
							if (!isOk() && !"".equals(errorCode)) {
								try {
									// A non-numeric code is logged and errorCode keeps its
									// previous value.
									errorCode = Integer.parseInt(parser.nextText());
								} catch (NumberFormatException e) {
									Log.e(TAG, "NumberFormatException", e);
								}
							}
						} else if (!isOk() && "res_errmsg".equals(parser.getName())) {
							// エラー文字列
							errorMessage = parser.nextText();
						} else if ("res_json".equals(parser.getName())) {
							rawJson = parser.nextText();
						}

					default:
						break;
					}

					eventType = parser.next();
				}

				// The JSON is read only if a res_json element was seen. getString throws
				// JSONException for a missing key, so a payload without "format" leaves both
				// format and src null.
				if (rawJson != null) {
					final JSONObject json = new JSONObject(rawJson);
					fontFamily = json.getString("fontFamily");
					format = json.getString("format");
					src = json.getString("src");
				}
			} catch (XmlPullParserException e) {
				// Every parse failure is logged and swallowed, and the caller sees whatever fields
				// were set before the failure.
				Log.e(TAG, "XmlPullParserException", e);
			} catch (IOException e) {
				Log.e(TAG, "IOException", e);
			} catch (JSONException e) {
				Log.e(TAG, "JSONException", e);
			}
		}

		String getSrc() {
			return src;
		}

		/**
		 * Resets the status, the message and the parsed font fields, but leaves errorCode
		 * untouched.
		 */
		void clear() {
			status = null;
			errorMessage = null;
			rawJson = null;
			fontFamily = null;
			format = null;
			src = null;
		}
	}
}
