/*
 * Stand-in for LiveConnectClient of the Live SDK for Android, which the Maven registry does not
 * serve. OneDrive's storage is replaced by a folder in the app's files directory: "me/skydrive" is
 * that folder, and an item's id is "folder." or "file." followed by its path inside it.
 */
package com.microsoft.live;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveConnectClient {
	private static final String ROOT = "me/skydrive";
	private final File drive;

	public LiveConnectClient(LiveConnectSession session) {
		drive = new File(session.getAuthClient().context.getFilesDir(), "onedrive");
		drive.mkdirs();
	}

	/**
	 * Lists a folder's items: the path is a folder followed by "/files".
	 */
	public LiveOperation getAsync(String path, LiveOperationListener listener) {
		LiveOperation operation = new LiveOperation(path, null);
		try {
			operation = new LiveOperation(path, list(path));
			listener.onComplete(operation);
		} catch (JSONException e) {
			listener.onError(new LiveOperationException(e.getMessage()), operation);
		}
		return operation;
	}

	/**
	 * Creates a folder named by body's "name" in the folder at path.
	 */
	public LiveOperation postAsync(String path, JSONObject body, LiveOperationListener listener) {
		LiveOperation operation = new LiveOperation(path, null);
		try {
			operation = new LiveOperation(path, createFolder(path, body.getString("name")));
			listener.onComplete(operation);
		} catch (JSONException e) {
			listener.onError(new LiveOperationException(e.getMessage()), operation);
		}
		return operation;
	}

	/**
	 * Writes input as filename into the folder at path, replacing a file of that name.
	 */
	public LiveOperation uploadAsync(String path, String filename, InputStream input,
			OverwriteOption option, LiveUploadOperationListener listener, Object userState) {
		LiveOperation operation = new LiveOperation(path, null);
		try {
			operation = new LiveOperation(path, write(path, filename, input));
			listener.onUploadCompleted(operation);
		} catch (IOException e) {
			listener.onUploadFailed(new LiveOperationException(e.getMessage()), operation);
		} catch (JSONException e) {
			listener.onUploadFailed(new LiveOperationException(e.getMessage()), operation);
		}
		return operation;
	}

	private JSONObject list(String path) throws JSONException {
		File folder = path.endsWith("/files") ? folder(path.substring(0, path.length() - 6)) : null;
		if (folder == null) {
			return error("resource_not_found", path);
		}
		JSONArray data = new JSONArray();
		for (File item : folder.listFiles()) {
			data.put(item(item));
		}
		return new JSONObject().put("data", data);
	}

	private JSONObject createFolder(String path, String name) throws JSONException {
		File parent = folder(path);
		if (parent == null) {
			return error("resource_not_found", path);
		}
		File created = new File(parent, name);
		return created.mkdir() ? item(created) : error("resource_already_exists", name);
	}

	private JSONObject write(String path, String filename, InputStream input) throws IOException, JSONException {
		File folder = folder(path);
		if (folder == null) {
			return error("resource_not_found", path);
		}
		File file = new File(folder, filename);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			input.close();
		}
		return item(file);
	}

	private File folder(String path) {
		File folder = ROOT.equals(path) ? drive
				: path.startsWith("folder.") ? new File(drive, path.substring(7)) : null;
		return folder != null && folder.isDirectory() ? folder : null;
	}

	private JSONObject item(File file) throws JSONException {
		String relative = drive.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
		return new JSONObject().put("id", (file.isDirectory() ? "folder." : "file.") + relative)
				.put("name", file.getName());
	}

	private static JSONObject error(String code, String subject) throws JSONException {
		return new JSONObject().put("error",
				new JSONObject().put("code", code).put("message", code + ": " + subject));
	}
}
