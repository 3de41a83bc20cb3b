/*
 * Lists the already-paired Bluetooth devices that pass a name filter. When one is tapped, its
 * name, first UUID and address go to the hosting DashBoardActivity to be saved. Three parallel
 * arrays filled in onCreateView hold that data, and the click listener reads them by index, so
 * they must be rebuilt together. Other buttons open the system Bluetooth settings for new pairing
 * and close the screen with a synthetic Back key.
 */
package info.talnevel.onakanogenjitsu.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import info.talnevel.onakanogenjitsu.DashBoardActivity;
import info.talnevel.onakanogenjitsu.R;
import info.talnevel.onakanogenjitsu.util.FontChangeCrawler;

import java.util.ArrayList;
import java.util.Set;

@SuppressLint("ValidFragment")
public class BluetoothPreferenceFragment extends Fragment {
	private static String TAG = BluetoothPreferenceFragment.class
			.getSimpleName();
	private ListView deviceList;
	/**
	 * Filled only by onCreateView and null until the view is first created.
	 */
	public String[] deviceArray;
	public String[] uuid;
	public String[] address;
    public BluetoothDevice[] devices;
    public Set<BluetoothDevice> btDevices;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_bluetoothpreference, null);
        deviceList = (ListView)view.findViewById(R.id.bluetooth_device_listview);
    	
    	// 既存のペアリング済みBluetooth機器（Androidの設定メニューで設定）を
        // 配列化しリストに表示
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only bonded devices appear; devices nearby but not paired in system settings never show
        // up here.
        btDevices = btAdapter.getBondedDevices();
        // devices keeps every bonded device, including ones the filter below drops, so its indices
        // do not match the three arrays.
        devices = btDevices.toArray(new BluetoothDevice[0]);
        ArrayList<String> deviceArrayTmp = new ArrayList<String>();
        ArrayList<String> uuidTmp = new ArrayList<String>();
        ArrayList<String> addressTmp = new ArrayList<String>();
        // Only devices whose name contains "ONAKA_NO_GENJITSU" and that report a UUID are kept.
        // deviceArray, uuid and address grow in step, so entry i of each describes the same
        // device. Only the first reported UUID is recorded.
        for (BluetoothDevice device : btDevices) {
        	if (device.getName() != null && device.getName().contains("ONAKA_NO_GENJITSU")
        			&& device.getUuids() != null && device.getUuids().length > 0) {
        		uuidTmp.add(device.getUuids()[0].toString());
        		deviceArrayTmp.add(device.getName());
        		addressTmp.add(device.getAddress());
        	}
        }
        deviceArray = deviceArrayTmp.toArray(new String[deviceArrayTmp.size()]);
        uuid = uuidTmp.toArray(new String[uuidTmp.size()]);
        address = addressTmp.toArray(new String[addressTmp.size()]);
        // Rows show deviceArray entries, so a list position is also the index into uuid and
        // address.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		getActivity(),R.layout.listview_item_bluetooth, deviceArray);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// With an ArrayAdapter a row's id equals its position, so (int)id indexes all three
			// arrays. The cast requires the host activity to be a DashBoardActivity.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((DashBoardActivity) getActivity()).saveBluetoothPreference(
						deviceArray[(int)id], uuid[(int)id], address[(int)id]);
			}
		});
        
        // 新しいBluetooth機器を追加するボタン
        Button btSettingBtn = (Button) view
				.findViewById(R.id.bluetooth_pairing_button);
		btSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system Bluetooth settings. A device paired there appears only when
				// this view is created again, because the list is built once per onCreateView.
				Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intent);
			}
		});

		// フラグメントを閉じるボタン
		Button closeBtn = (Button) view
				.findViewById(R.id.close_bluetoothpreference_fragment_button);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen the same way the other screens do, by handing a Back key-down
				// to the activity.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				getActivity().dispatchKeyEvent(event);
			}
		});
		
        FontChangeCrawler fontChanger = new FontChangeCrawler(
                    getActivity(),
                    getResources().getString(R.string.fontname),
                    getActivity().getAssets(),
                    "fonts/rounded-mplus-2p-medium.ttf");
        fontChanger.replaceFonts((ViewGroup) view.findViewById(R.id.fragment_bluetoothpreference));

		return view;
	}

	/**
	 * Maps a BluetoothDevice bond state to a Japanese label for none, bonding or bonded; any other
	 * value gives the error label.
	 */
	String getBondState(int state) {
		String strState;
		switch (state) {
		case BluetoothDevice.BOND_NONE:
			strState = "接続履歴なし";
			break;
		case BluetoothDevice.BOND_BONDING:
			strState = "接続中";
			break;
		case BluetoothDevice.BOND_BONDED:
			strState = "接続履歴あり";
			break;
		default:
			strState = "エラー";
		}
		return strState;
	}
}
