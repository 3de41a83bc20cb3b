/*
 * Keeps one RFCOMM link to a paired Bluetooth device, running the blocking connect, send and close
 * steps in AsyncTasks and reporting results to a listener on the UI thread. init must run first,
 * to fetch the default adapter and take the passed Context as the listener. doConnect opens the
 * socket, sends a greeting and waits for one reply. doSend writes a line and hands back the reply
 * together with the caller's progressId. A failed connect or send starts doClose.
 */
package info.talnevel.onakanogenjitsu.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import info.talnevel.onakanogenjitsu.DashBoardActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BluetoothTask {
	private final static String TAG = "BluetoothTask";

	public interface onChangeConnectStateListener {
		public void onFinished();

		public void onConnected();

		public void onDisconnected();

		public void onMessageReceived(int progressId, String message);
	}

	private onChangeConnectStateListener mListener;

	private DashBoardActivity activity;
	private BluetoothDevice bluetoothDevice = null;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothSocket bluetoothSocket;
	private UUID appUUID;

	/**
	 * Holds the last id given to doSend; each SendTask copies it when built, so a later doSend
	 * cannot change the id that an earlier task reports.
	 */
	private int progressId;
	/**
	 * Set only in ConnectTask.onPostExecute on the UI thread; closing the link does not change it.
	 */
	public boolean isConnected = false;

	private InputStream btIn;
	private OutputStream btOut;

	private class ConnectTask extends AsyncTask<Void, Void, Object> {
		protected Object doInBackground(Void... params) {
			try {
				bluetoothSocket.connect();
				btIn = bluetoothSocket.getInputStream();
				btOut = bluetoothSocket.getOutputStream();
				// onConnected fires only after the device answers this greeting with a full reply,
				// because readLine blocks until the end marker arrives.
				btOut.write("Hello\n".getBytes());
				btOut.flush();
				String line = readLine();
				Log.d(TAG, "ConnectTask : line : " + line);
				return null;
			} catch (Throwable e) {
				doClose();
				return e;
			}
		}

		protected void onPostExecute(Object result) {
			if (result instanceof Throwable) {
				mListener.onDisconnected();
				isConnected = false;
				Log.i(TAG, "isConnected bt = " + isConnected);
			} else {
				mListener.onConnected();
				isConnected = true;
				Log.i(TAG, "isConnected bt = " + isConnected);
			}
		}
	}

	/**
	 * Closes the output, the input and the socket in separate try blocks, so one failure does not
	 * skip the rest; only a failure on the socket is logged.
	 */
	private class CloseTask extends AsyncTask<Void, Void, Object> {
		protected Object doInBackground(Void... params) {
			try {
				btOut.close();
			} catch (Throwable e) {
			}
			try {
				btIn.close();
			} catch (Throwable e) {
			}
			try {
				bluetoothSocket.close();
				return null;
			} catch (Throwable e) {
				return e;
			}
		}

		protected void onPostExecute(Object result) {
			if (result instanceof Throwable) {
				Log.e(TAG, result.toString(), (Throwable) result);
			}
		}
	}

	private class SendTask extends AsyncTask<String, Void, String> {
		private final int progressId = BluetoothTask.this.progressId;

		protected String doInBackground(String... params) {
			try {
				Log.i(TAG, "async start");
				btOut.write((params[0] + "\n").getBytes());
				btOut.flush();
				return readLine();
			} catch (Throwable e) {
				doClose();
				// A real reply always contains the end marker, so it can never equal this "error"
				// string.
				return "error";
			}
		}

		protected void onPostExecute(String result) {
			Log.i(TAG, "async end");
			// Reports the progressId of the doSend that started this task.
			mListener.onMessageReceived(progressId, result);
		}
	}

	public void init(Context context) {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The Context must implement onChangeConnectStateListener, or this cast throws
		// ClassCastException.
		mListener = (onChangeConnectStateListener) context;
		progressId = 0;
	}
	
	public Set<BluetoothDevice> getPairedDevices() {
		return bluetoothAdapter.getBondedDevices();
	}

	public void doConnect(final BluetoothDevice device,final String str) {		
		bluetoothDevice = device;
		try {
			// An IOException here is only logged and no ConnectTask starts, so the listener gets
			// no callback. A malformed UUID string throws IllegalArgumentException, which is not
			// caught here.
			bluetoothSocket = bluetoothDevice
					.createRfcommSocketToServiceRecord(UUID.fromString(str));
			new ConnectTask().execute();
		} catch (IOException e) {			
			Log.e(TAG, e.toString(), e);
		}
	}

	public void doClose() {
		new CloseTask().execute();
	}

	public void doSend(int progressId, String msg) {
		this.progressId = progressId;
		Log.i(TAG, "doSend[" + progressId + "] : " + msg);
		new SendTask().execute(msg);
	}

	/**
	 * Spins until at least one byte is available, then reads one byte at a time until the text
	 * contains "(1332)". The marker stays in the returned string, and each byte is decoded on its
	 * own with the default charset. A read error is thrown, so a cut-off reply is never returned.
	 */
	private String readLine() throws IOException {
		Log.i(TAG, "readLine start");
		String line = "";
		try {
			// 受信データが届くまで待つ
			while (btIn.available() == 0) {
			}
			String str;
			while (true) {
				byte[] buff = new byte[1];
				int c = btIn.read(buff);
				str = new String(buff, 0, c);
				line += str;
				Log.i(TAG, "line:" + line);
				// For bytes arriving as "OK(1332)", the check first succeeds after the eighth
				// byte, and any bytes after the marker stay in the stream for the next read.
				if (line.contains("(1332)")) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return line;
	}

}
