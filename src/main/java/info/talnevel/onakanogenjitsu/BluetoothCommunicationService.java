/*
 * Keeps polling every 30 seconds for a paired Bluetooth device whose address was saved in the
 * "bluetooth" preferences, connects to it, and runs a short exchange through BluetoothTask. The
 * timer thread starts connections, and BluetoothTask reports back through the listener callbacks.
 * The shared isConnected flag stops new attempts while a link is open. Each received waist value
 * is stored in the local database with the time of the latest tick, and then a notification opens
 * the dashboard.
 */
package info.talnevel.onakanogenjitsu;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import info.talnevel.onakanogenjitsu.data.Waist;
import info.talnevel.onakanogenjitsu.util.BluetoothTask;
import info.talnevel.onakanogenjitsu.util.LocalDBHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 計測記録転送サービス
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class BluetoothCommunicationService extends Service implements BluetoothTask.onChangeConnectStateListener {
	private static String TAG = BluetoothCommunicationService.class.getSimpleName();

	private String targetUUID;
	private String targetAddress;
	private BluetoothDevice targetDevice;
	private Date nowDate;
	private BluetoothTask bluetoothTask = new BluetoothTask();

	private LocalDBHelper dbHelper;
	private Timer timer;

	/*
	 * 接続中かどうかを保持する
	 */
	private volatile boolean isConnected = false;
	/*
	 * データ通信中がどうかを保持する
	 */
	private boolean inProgress = false;

	@Override
	public void onCreate(){
		Log.i(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");

		setLoopTask(getSharedPreferences("bluetooth", MODE_PRIVATE));

		return START_STICKY;
	}
	/*
	 * 30秒間隔でBluetoothデバイスの探索・接続を続けるループ処理
	 */
	public void setLoopTask(final SharedPreferences prefs){
		Log.i(TAG, "setLoopTask");

		// 既存のタイマーをキャンセルしておく
		if(timer != null){
			timer.cancel();
		}

		// Missing keys give empty strings, which the check below treats as not configured.
		targetUUID = prefs.getString("uuid", "");
		targetAddress = prefs.getString("address", "");

		Log.i(TAG, "target:" + prefs.getString("name", "") + "(UUID:" + targetUUID + ")" );

		if(targetUUID.equals("") || targetAddress.equals("")){
			// Bluetooth接続先の設定がない場合にはサービスを落とす
			stopSelf();
		}else{
			// DBヘルパーを用意する
			dbHelper = new LocalDBHelper(getApplicationContext());
			// Gives BluetoothTask this service, which implements its connection-state callbacks,
			// before any connection is attempted.
			bluetoothTask.init(this);
			// The format "m" gives the minute within the hour.
			final SimpleDateFormat sdf = new SimpleDateFormat("m");

			timer= new Timer();
			// The first run is immediate (delay 0), and runs repeat every 1000 * 30 = 30000 ms on
			// the Timer's own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// This tick time is later used as the timestamp of any waist value received
					// before the next tick.
					nowDate = new Date();

					if(!isConnected){
						if(Integer.valueOf(sdf.format(nowDate)) < 60) {
							searchPairedDevice();
							// ペアリング済みデバイスに接続先が見つからない場合は次回に持ち越す
							if(targetDevice != null){
								Log.i(TAG, "TimerTask : " + targetDevice.getName() + "(UUID:" + targetUUID + ", address" + targetAddress + ")");
								// isConnected stays false until onConnected runs, so a later tick
								// can call doConnect again if the connection takes longer than 30
								// seconds.
								bluetoothTask.doConnect(targetDevice, targetUUID);
							}
						}
					}
				}
			}, 0, 1000 * 30);
		}
	}
	/*
	 * 接続成功した場合には、メッセージの送信を開始する。
	 */
	@Override
	public void onConnected() {
		Log.i(TAG, "onConnected");
		// Opens the exchange as step 0; onMessageReceived treats its step 0 reply as the waist
		// value.
		bluetoothTask.doSend(0, "PLSD");
		isConnected = true;
	}

	@Override
	public void onDisconnected() {
		Log.i(TAG, "onDisconnected");
		// Clearing the flag lets the next timer tick search and connect again.
		isConnected = false;
	}
	/*
	 * 往復メッセージのあとに、QUITして切断、データは受信したものをDBに保存
	 */
	@Override
	public void onMessageReceived(int progressId, String receivedMsg) {
		Log.i(TAG, "onMessageReceived[" + progressId + "] : " + receivedMsg);
		// The marker "(1332)" is removed before the text is compared or parsed as a number.
		String msg = receivedMsg.replace("(1332)", "");
		String message = "";

		// The step 0 reply is the waist value; it is saved, then QUIT is sent as step 1. A step 1
		// reply of QUIT closes the link and clears both flags so the next tick can reconnect, and
		// so does the "error" result of a failed step, whose link BluetoothTask has closed.
		if(msg.equals("error")){
			inProgress = false;
			isConnected = false;
		}else if(progressId == 0){
			// 計測データの受信
			updateWaistData(msg);
			// データ受信完了の応答通信
			message = "QUIT";
			inProgress = true;
		}else if(progressId == 1 && msg.equals("QUIT")){
			// 通信をシャットダウン
			bluetoothTask.doClose();
			inProgress = false;
			isConnected = false;
		}

		// The next step number is progressId + 1, so QUIT after step 0 goes out as step 1; once
		// QUIT comes back, inProgress is false and nothing more is sent.
		if(inProgress){
			Log.i(TAG, "pre:doSend[" + progressId + "]" + message);
			bluetoothTask.doSend(progressId + 1, message);
		}
	}

	@Override
	public void onFinished() {
		Log.i(TAG, "onFinished");
		isConnected = false;
	}

	/*
	 * ウエスト計測データ受信時処理
	 */
	public void updateWaistData(String data){
		Log.i(TAG, "updateWaistData");

		// Double.valueOf throws NumberFormatException on text that is not a number, and then
		// nothing is stored.
		double waistVal = Double.valueOf(data);
		Waist waistData = new Waist(nowDate, waistVal);

		// 計測データの記録
		SQLiteDatabase db = dbHelper.openDB();
		dbHelper.setWaistData(db, waistData);
		dbHelper.closeDB(db);
		sendNotification();
	}

	/*
	 * サービス停止
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");

		// ループ処理のタイマーを止める
		if(timer != null){
			timer.cancel();
		}
		// Closing here ends any open link along with the polling.
		bluetoothTask.doClose();
	}

	// バインドは使用しない
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "onBind");
		return null;
	}

	// ペアリング済みデバイスからアドレスが一致するものを探す
	private void searchPairedDevice() {
		Set<BluetoothDevice> pairedDevices = bluetoothTask.getPairedDevices();

		for (BluetoothDevice dev : pairedDevices) {
			Log.i(TAG, "uuids: " + dev.getName() + ", " + dev.getAddress() + ", " + Arrays.toString(dev.getUuids()));
			// No break, so the last match wins; targetDevice is never cleared, so a device found
			// earlier is kept when no match turns up.
			if(targetAddress.equals(dev.getAddress())){
				targetDevice = dev;
			}
		}
	}

	/*
	 * 記録の確認を促す通知を表示する
	 */
	private NotificationManager mManager;
	private int number = 0;

	@SuppressWarnings("deprecation")
	private void sendNotification() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);

		contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.title, "おなかのげんじつ");
		contentView.setTextViewText(R.id.description, "タップして今日の記録を確認できます。");

		Intent intent = new Intent(this, DashBoardActivity.class);

		PendingIntent contentIntent = PendingIntent.getActivity(
						this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent playIntent = new Intent(this, DashBoardActivity.class);
		playIntent.setAction("Play");
		PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		contentView.setOnClickPendingIntent(R.id.icon, playPendingIntent);

		Notification n = new Notification.Builder(this)
						.setContentIntent(contentIntent)
						.setContent(contentView)
						.setSmallIcon(R.drawable.ic_notification)
						.setTicker("今日の「げんじつ」がとどきました")
						.setWhen(System.currentTimeMillis())
						.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
						.setAutoCancel(true)
						.build();

		// The fixed id 100 makes each new notification replace the previous one instead of
		// stacking.
		mManager.notify(100, n);
		number++;
	}
}
