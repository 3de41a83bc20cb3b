/*
 * Signs the user in to OneDrive with the Live SDK and finds or creates a folder named
 * "OnakaNoGenjitsu" in the drive root. It then writes the dashboard's waist records to an .xls
 * workbook on external storage and uploads the workbook into that folder, replacing the previous
 * copy. initOneDrive must run first, because it creates the auth client that setOneDriveConnection
 * uses. Every CONNECTED result goes to setOneDriveSession, which starts a chain of asynchronous
 * callbacks: searchGenjitsuFolder, then makeGenjitsuFolder when no folder matches, then syncData
 * and uploadData. The activity passed in must be a DashBoardActivity, since the callbacks cast it
 * to show toasts and report the connection state.
 */
package info.talnevel.onakanogenjitsu.oneDrive;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.LiveStatus;
import com.microsoft.live.LiveUploadOperationListener;
import com.microsoft.live.OverwriteOption;

import info.talnevel.onakanogenjitsu.DashBoardActivity;
import info.talnevel.onakanogenjitsu.OnakaNoGenjitsuWithLiveSdk;
import info.talnevel.onakanogenjitsu.data.Waist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneDriveHelper {
	private final static String TAG = "OneDriveHelper";
	/**
	 * Live Connect path of the signed-in user's root folder. It is listed to find the app folder
	 * and used as the parent when creating it. It is also the upload target until a folder id
	 * replaces it.
	 */
	private static final String HOME_FOLDER = "me/skydrive";
	/**
	 * Local directory that the workbook is written to before upload; the trailing slash matters
	 * because file names are appended to it directly.
	 */
	private static final String SDCARD_FOLDER = Environment
			.getExternalStorageDirectory().getPath() + "/OnakaNoGenjitsu/";

	private Activity activity;
	private LiveConnectClient liveClient;
	private LiveAuthClient liveAuthClient;

	/**
	 * Upload target for uploadData; it is reset to HOME_FOLDER for each new session and then
	 * replaced by the id of the found or created app folder.
	 */
	private String currentFolderId;
	private OnakaNoGenjitsuWithLiveSdk liveApp;
	private boolean isInitFinished = false;

	public OneDriveHelper(Activity context) {
		this.activity = context;
	}

	public void initOneDrive() {
		liveApp = (OnakaNoGenjitsuWithLiveSdk) activity.getApplication();
		liveAuthClient = new LiveAuthClient(liveApp,
				"YOUR_CLIENT_ID");
		liveApp.setAuthClient(liveAuthClient);
		// When initialize reports CONNECTED, the session is used at once and a sync starts; any
		// other status is only logged, so the user must then log in through setOneDriveConnection.
		liveAuthClient.initialize(Arrays.asList(OneDriveConfig.SCOPES),
				new LiveAuthListener() {

					@Override
					public void onAuthError(LiveAuthException exception, Object userState) {
						Log.d(TAG, exception.getMessage());
					}

					@Override
					public void onAuthComplete(LiveStatus status,
							LiveConnectSession session, Object userState) {
						if (status == LiveStatus.CONNECTED) {
							((DashBoardActivity) activity)
									.showToast("OneDriveにログインしました");
							((DashBoardActivity) activity)
									.changeLiveConnectionState(true);
							setOneDriveSession(session);
						} else {
							Log.d(TAG, "error: " + status);
						}
					}
				});
	}

	/**
	 * The argument is the current state, not the wanted one: false starts an interactive login and
	 * true logs out. For example, a toggle that shows "connected" passes true and the user is
	 * logged out.
	 */
	public void setOneDriveConnection(boolean isLiveConnected) {
		if (!isLiveConnected) {
			Log.d(TAG, "login: " + isLiveConnected);
			liveAuthClient.login(activity, Arrays.asList(OneDriveConfig.SCOPES),
					new LiveAuthListener() {
						@Override
						public void onAuthError(LiveAuthException exception,
								Object userState) {
							((DashBoardActivity) activity)
									.showToast("OneDriveのログインに失敗しました");
							Log.d(TAG, exception.getMessage());
						}

						@Override
						public void onAuthComplete(LiveStatus status,
								LiveConnectSession session, Object userState) {
							if (status == LiveStatus.CONNECTED) {
								((DashBoardActivity) activity)
										.showToast("OneDriveにログインしました");
								((DashBoardActivity) activity)
										.changeLiveConnectionState(true);
								setOneDriveSession(session);
							} else {
								((DashBoardActivity) activity)
										.showToast("OneDriveのログインに失敗しました\n"
												+ status);
							}
						}
					});
		} else {
			Log.d(TAG, "false: " + isLiveConnected);
			liveAuthClient.logout(new LiveAuthListener() {
				@Override
				public void onAuthError(LiveAuthException exception, Object userState) {
					((DashBoardActivity) activity)
							.showToast("OneDriveのログアウトに失敗しました");
					Log.d(TAG, exception.getMessage());
				}

				@Override
				public void onAuthComplete(LiveStatus status,
						LiveConnectSession session, Object userState) {
					// Clearing both on the application leaves no shared session; this helper's
					// liveClient field keeps the old client until the next setOneDriveSession.
					liveApp.setSession(null);
					liveApp.setConnectClient(null);
					((DashBoardActivity) activity)
							.showToast("OneDriveをログアウトしました");
					((DashBoardActivity) activity)
							.changeLiveConnectionState(false);
				}
			});
		}
	}

	public void setOneDriveSession(LiveConnectSession session) {
		liveApp.setSession(session);
		liveApp.setConnectClient(new LiveConnectClient(session));

		// Reading the client back from the application keeps this helper and the application on
		// the same LiveConnectClient instance.
		liveAuthClient = liveApp.getAuthClient();
		liveClient = liveApp.getConnectClient();

		currentFolderId = HOME_FOLDER;
		searchGenjitsuFolder();
	}

	/**
	 * Lists the root folder and takes the first entry whose name matches exactly. For example, a
	 * listing of "Documents" then "OnakaNoGenjitsu" stops at the second entry, stores its id and
	 * syncs, while a listing without that name leads to makeGenjitsuFolder. A response carrying an
	 * "error" object is only logged, so no sync follows.
	 */
	public void searchGenjitsuFolder() {
		liveClient.getAsync(HOME_FOLDER + "/files",
				new LiveOperationListener() {
					public void onError(LiveOperationException exception,
							LiveOperation operation) {
						Log.w(TAG, "getAsync onError : " + exception.getMessage());
					}

					public void onComplete(LiveOperation operation) {
						JSONObject result = operation.getResult();
						if (result.has("error")) {
							makeErrorLog(result);
						} else {

							JSONArray data = result.optJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								if (data.optJSONObject(i).optString("name")
										.equals("OnakaNoGenjitsu")) {
									currentFolderId = data.optJSONObject(i)
											.optString("id");
									isInitFinished = true;
									syncData();
									// Returning here keeps a second folder from being created
									// after a match.
									return;
								}
							}
							makeGenjitsuFolder();
						}
					}
				});
	}

	public void makeGenjitsuFolder() {
		Map<String, String> folder = new HashMap<String, String>();
		folder.put("name", "OnakaNoGenjitsu");
		folder.put("description", "あなたの「おなかのげんじつ」");
		// Posting the name and description to the root creates the folder; the response's "id"
		// becomes the upload target before syncing.
		liveClient.postAsync(HOME_FOLDER, new JSONObject(folder),
				new LiveOperationListener() {
					public void onError(LiveOperationException exception,
							LiveOperation operation) {
						Log.w(TAG, "postAsync onError : " + exception.getMessage());
					}

					public void onComplete(LiveOperation operation) {
						JSONObject result = operation.getResult();
						if (result.has("error")) {
							makeErrorLog(result);
						} else {
							currentFolderId = result.optString("id");
							isInitFinished = true;
							syncData();
						}
					}
				});
	}

	/**
	 * The upload starts only when the workbook was written, so a failed write leaves the copy in
	 * OneDrive untouched.
	 */
	public void syncData() {
		((DashBoardActivity) activity).showToast("OneDriveとデータを同期中...");
		String fileName = "おなかのげんじつ.xls";
		checkSaveFolder();
		if (makeCSVFile(fileName, ((DashBoardActivity) activity).getCsvData())) {
			uploadData(fileName);
		}
	}

	public void checkSaveFolder() {
		File dirs = new File(SDCARD_FOLDER);
		if (!dirs.exists())
			dirs.mkdir();
	}

	/**
	 * Builds one sheet with headers in row 0 and one row per record, with the date in column 0 and
	 * the waist value in column 1; two records fill rows 1 and 2. Returns true only after both
	 * write and close succeed; an IO or jxl exception is printed and false comes back.
	 */
	private boolean makeCSVFile(String fileName, ArrayList<Waist> waist) {
		boolean isSuccess = false;
		try {
			// 指定したファイル名にてxlsファイルを作成する
			WritableWorkbook workbook = Workbook.createWorkbook(new File(
					SDCARD_FOLDER + fileName));

			/* シートを作成 */
			WritableSheet sheet = workbook.createSheet("測定データ", 0);

			/* セルを追加 */
			sheet.addCell(new Label(0, 0, "Date"));
			sheet.addCell(new Label(1, 0, "Waist"));

			int i = 1;
			for (Waist w : waist) {
				sheet.addCell(new DateTime(0, i, w.getDate()));
				sheet.addCell(new jxl.write.Number(1, i, w.getWaistVal()));
				i++;
			}

			// write must come before close, because the cells reach the file only when write runs.
			workbook.write();
			workbook.close();
			isSuccess = true;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public void uploadData(String fileName) {
		try {
			final InputStream is = new FileInputStream(SDCARD_FOLDER + fileName);
			// Overwrite replaces any file of the same name in the folder, so each sync keeps a
			// single workbook there. Progress is ignored. An upload failure shows a toast, while a
			// completed response holding an "error" object is only logged.
			liveClient.uploadAsync(currentFolderId, fileName, is,
					OverwriteOption.Overwrite,
					new LiveUploadOperationListener() {
						@Override
						public void onUploadProgress(int totalBytes,
								int bytesRemaining, LiveOperation operation) {
						}

						@Override
						public void onUploadFailed(
								LiveOperationException exception,
								LiveOperation operation) {
							((DashBoardActivity) activity)
									.showToast("OneDriveとの同期に失敗しました");
						}

						@Override
						public void onUploadCompleted(LiveOperation operation) {
							JSONObject result = operation.getResult();
							Log.d(TAG, "upload finished : "
									+ result.optString("name"));
							if (result.has("error")) {
								makeErrorLog(result);
							}
						}
					}, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects the response's "error" object to carry "code" and "message", and logs them as "code
	 * : message".
	 */
	public void makeErrorLog(JSONObject result) {
		JSONObject error = result.optJSONObject("error");
		String message = error.optString("message");
		String code = error.optString("code");
		Log.w(TAG, code + " : " + message);
	}
}
