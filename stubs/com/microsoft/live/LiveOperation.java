/*
 * Stand-in for LiveOperation of the Live SDK for Android, which the Maven registry does not serve.
 * The answer of one call to the stand-in drive, as JSON.
 */
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {
	private final String path;
	private final JSONObject result;

	LiveOperation(String path, JSONObject result) {
		this.path = path;
		this.result = result;
	}

	public String getPath() {
		return path;
	}

	public JSONObject getResult() {
		return result;
	}
}
