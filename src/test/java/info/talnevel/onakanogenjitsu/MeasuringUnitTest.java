/*
 * Drives the Bluetooth side of the app against shadowed paired devices and sockets: choosing a
 * unit in settings, the transfer service's line exchange that stores a waist value and posts a
 * notification, and the METs service's accelerometer logging. pairUnit bonds four devices and
 * builds the dashboard. The dashboard's own start of the transfer service is then drained, so each
 * test sees only the intents it causes. The database starts with 300 records, so one stored value
 * makes 301. answer plays the unit's side on its own thread while the service talks to the socket.
 */
package info.talnevel.onakanogenjitsu;

import static info.talnevel.onakanogenjitsu.InstalledApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.widget.ListView;

import info.talnevel.onakanogenjitsu.data.Waist;
import info.talnevel.onakanogenjitsu.util.LocalDBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeasuringUnitTest {
	private static final String UUID_TEXT = "00001101-0000-1000-8000-00805f9b34fb";
	private Application app;
	private BluetoothDevice unit;
	private DashBoardActivity activity;

	@Before
	public void pairUnit() {
		app = InstalledApp.install();
		// Without this permission, device names and UUIDs would not be readable.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		// Only this device has both a unit-style name and the UUID. The headset has the UUID with
		// another name, and the two devices below lack a name, UUIDs or both.
		unit = device("00:11:22:33:44:55", "ONAKA_NO_GENJITSU_01");
		BluetoothDevice headset = device("66:77:88:99:AA:BB", "Headset");
		// Paired devices whose name or UUIDs are not yet known.
		BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance("CC:DD:EE:FF:00:11");
		BluetoothDevice secondUnit = ShadowBluetoothDevice.newInstance("22:33:44:55:66:77");
		shadowOf(secondUnit).setName("ONAKA_NO_GENJITSU_02");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
				new HashSet<BluetoothDevice>(Arrays.asList(unit, headset, unnamed, secondUnit)));
		activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		// Drains the intent onCreate sent, so the next getNextStartedService returns the one the
		// test triggers.
		shadowOf(activity).getNextStartedService();
	}

	@Test
	public void settingsListOnlyUnitsAndTappingOneChoosesIt() {
		shadowOf(activity).clickMenuItem(R.id.menu_bluetooth_settings);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.bluetooth_device_listview);
		// The other three bonded devices must be filtered out of the list.
		assertEquals(1, list.getCount());
		assertEquals("ONAKA_NO_GENJITSU_01", list.getItemAtPosition(0));

		// Tapping the item saves its name, UUID and address, then starts the transfer service
		// again.
		shadowOf(list).performItemClick(0);
		SharedPreferences prefs = activity.getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
		assertEquals("ONAKA_NO_GENJITSU_01", prefs.getString("name", ""));
		assertEquals(UUID_TEXT, prefs.getString("uuid", ""));
		assertEquals("00:11:22:33:44:55", prefs.getString("address", ""));
		assertEquals(BluetoothCommunicationService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		activity.findViewById(R.id.bluetooth_pairing_button).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void serviceStoresTheUnitsValueAndAnnouncesIt() throws Exception {
		long start = System.currentTimeMillis();
		BluetoothSocket socket = unit.createRfcommSocketToServiceRecord(UUID.fromString(UUID_TEXT));
		// The socket exists before the service starts, so the unit side is already listening when
		// the service connects.
		List<String> heard = answer(socket, "72.5(1332)");
		ServiceController<BluetoothCommunicationService> service = chooseUnitAndStartService();

		// The service must say Hello, ask with PLSD and end with QUIT, and exactly one record must
		// be added.
		await(() -> heard.contains("QUIT") && waist().size() == 301);
		await(() -> !ReflectionHelpers.<Boolean> getField(service.get(), "isConnected"));
		assertEquals(Arrays.asList("Hello", "PLSD", "QUIT"), heard);
		Waist stored = waist().get(300);
		assertEquals(72.5, stored.getWaistVal(), 0);
		assertTrue(stored.getMsecDate() >= start && stored.getMsecDate() <= System.currentTimeMillis());

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 100 carries the arrival message and opens the dashboard.
		Notification notification = shadowOf(manager).getNotification(100);
		assertEquals("今日の「げんじつ」がとどきました", notification.tickerText);
		assertEquals(DashBoardActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void aReplyCutOffMidwayStoresNothingAndLetsTheNextTickConnect() throws Exception {
		BluetoothSocket socket = unit.createRfcommSocketToServiceRecord(UUID.fromString(UUID_TEXT));
		// "72." lacks the marker, so the unit side stops after replying. No record may be stored,
		// and isConnected must fall back to false so the next timer tick can connect again.
		List<String> heard = answer(socket, "72.");
		ServiceController<BluetoothCommunicationService> service = chooseUnitAndStartService();
		await(() -> heard.contains("PLSD"));
		await(() -> !ReflectionHelpers.<Boolean> getField(service.get(), "isConnected"));
		assertEquals(300, waist().size());
		service.destroy();
	}

	@Test
	public void exchangeStepsStripTheMarkerAndQuitClearsTheFlags() throws Exception {
		// With no bonded device the service cannot connect by itself, so the test calls its
		// callbacks directly.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice> emptySet());
		ServiceController<BluetoothCommunicationService> service = chooseUnitAndStartService();
		BluetoothCommunicationService s = service.get();
		// nowDate being set shows the service has started its work.
		await(() -> ReflectionHelpers.getField(s, "nowDate") != null);
		s.onConnected();
		assertTrue(ReflectionHelpers.<Boolean> getField(s, "isConnected"));
		// The "(1332)" marker is stripped and 80.25 is stored, while inProgress stays set until
		// QUIT.
		s.onMessageReceived(0, "80.25(1332)");
		assertEquals(80.25, waist().get(300).getWaistVal(), 0);
		assertTrue(ReflectionHelpers.<Boolean> getField(s, "inProgress"));
		s.onMessageReceived(1, "QUIT(1332)");
		assertFalse(ReflectionHelpers.<Boolean> getField(s, "isConnected"));
		assertFalse(ReflectionHelpers.<Boolean> getField(s, "inProgress"));
		service.destroy();
	}

	@Test
	public void withoutAChosenUnitTheServiceDoesNothing() {
		BluetoothCommunicationService s = Robolectric.buildService(BluetoothCommunicationService.class)
				.create().startCommand(0, 1).get();
		assertNull(ReflectionHelpers.getField(s, "timer"));
		assertEquals(300, waist().size());
	}

	@Test
	public void metsServiceLogsTheAccelerometerUntilDestroyed() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		activity.findViewById(R.id.service_start_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedService();
		ServiceController<METsCollectService> service = Robolectric.buildService(METsCollectService.class, intent)
				.create().startCommand(0, 1);
		assertEquals("Service Start", ShadowToast.getTextOfLatestToast());
		// The start button's intent registers the service with the accelerometer.
		assertTrue(shadowOf(sensors).hasListener(service.get(), accelerometer));

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0.5f, -1.0f, 9.8f }).build());
		// Each event is logged as its three values separated by tabs.
		assertTrue(ShadowLog.getLogsForTag("METsCollectService").stream()
				.anyMatch(log -> log.msg.equals("acce: 0.5\t -1.0\t 9.8")));
		service.destroy();
		// destroy must unregister the listener.
		assertFalse(shadowOf(sensors).hasListener(service.get()));
	}

	private ServiceController<BluetoothCommunicationService> chooseUnitAndStartService() {
		// Saving the unit is what produces the start intent the service is built with.
		activity.saveBluetoothPreference("ONAKA_NO_GENJITSU_01", UUID_TEXT, "00:11:22:33:44:55");
		Intent intent = shadowOf(activity).getNextStartedService();
		return Robolectric.buildService(BluetoothCommunicationService.class, intent).create().startCommand(0, 1);
	}

	private ArrayList<Waist> waist() {
		LocalDBHelper helper = new LocalDBHelper(app);
		SQLiteDatabase db = helper.openDB();
		ArrayList<Waist> waist = helper.getWaistData(db);
		helper.closeDB(db);
		return waist;
	}

	private static BluetoothDevice device(String address, String name) {
		// Every unit-style test device carries this one UUID.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setUuids(new ParcelUuid[] { ParcelUuid.fromString(UUID_TEXT) });
		return device;
	}

	/**
	 * The measuring unit's side of the exchange: it answers each line it hears with "(1332)" at
	 * the end and PLSD with the given reply, and ends after QUIT or a reply without the marker.
	 */
	private static List<String> answer(BluetoothSocket socket, final String value) {
		ShadowBluetoothSocket shadow = shadowOf(socket);
		// The service's writes are read here as lines, and the replies are fed back through the
		// socket's input.
		final BufferedReader in = new BufferedReader(new InputStreamReader(shadow.getOutputStreamSink()));
		final OutputStream out = shadow.getInputStreamFeeder();
		// Written on the unit-side thread and read by the test thread while awaiting.
		final List<String> heard = new CopyOnWriteArrayList<String>();
		Thread unitSide = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					heard.add(line);
					// PLSD gets the given value; every other line is echoed with the marker, so
					// "Hello" becomes "Hello(1332)".
					String reply = line.equals("PLSD") ? value : line + "(1332)";
					out.write(reply.getBytes());
					out.flush();
					// Stops after QUIT, or after a reply without the marker such as "72.", which
					// leaves the service waiting for the rest.
					if (line.equals("QUIT") || !reply.endsWith("(1332)")) {
						return;
					}
				}
			} catch (IOException e) {
			}
		});
		// A daemon thread, so a unit side still blocked on readLine does not keep the JVM alive
		// after the test.
		unitSide.setDaemon(true);
		unitSide.start();
		return heard;
	}
}
