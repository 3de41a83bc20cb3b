/*
 * Reads the accelerometer while the service is started: onStartCommand registers this service as a
 * listener at the fastest rate, and onDestroy unregisters it. Each reading's three axis values
 * overwrite the same three-element array and are written to the debug log.
 */
package info.talnevel.onakanogenjitsu;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class METsCollectService extends Service implements SensorEventListener {
	private static String TAG = METsCollectService.class.getSimpleName();
	private SensorManager sensorManager;
	private Sensor acceSensor;

	private float[] acceVal = new float[3];

	@Override
	public void onCreate(){
		Log.i(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");

		Toast.makeText(this, "Service Start", Toast.LENGTH_SHORT).show();
		// START_STICKY lets the system restart the service, and each start registers the listener
		// again.
		registerSensor();

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		unregisterSensor();
	}

	/*
	 * 加速度センサーのリスナーを登録する
	 */
	public void registerSensor(){
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		acceSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// SENSOR_DELAY_FASTEST delivers events as often as the hardware allows, so the debug log
		// below is written very often.
		sensorManager.registerListener(this, acceSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void unregisterSensor(){
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/*
	 * 加速度が取得できたときに呼び出されるハンドラ
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events from any other sensor type fall through the switch with no action.
		switch(event.sensor.getType()){
			case Sensor.TYPE_ACCELEROMETER:
				acceVal[0] = event.values[0];
				acceVal[1] = event.values[1];
				acceVal[2] = event.values[2];

				Log.d(TAG, "acce: " + acceVal[0] + "\t " + acceVal[1] + "\t " + acceVal[2]);
				break;
		}
	}

	// バインドは使用しない
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "onBind");
		// Returning null means clients cannot bind; the service runs only through start and stop
		// calls.
		return null;
	}
}
