/*
 * Shows the waist records from the local database as three newest-first pager pages and a line
 * graph, lets the buttons resize and move the graph's visible window, and opens the certificate
 * and settings screens as fragments stacked over the dashboard. onCreate reads the records once,
 * oldest first, and passes that one list to the pager, the graph and latestWaist. graphView and
 * viewportSize are the state the window code shares: showViewport clamps every move to the data
 * range, and changeViewportSize must update viewportSize before calling it. The Bluetooth transfer
 * service is started here and started again whenever a unit is saved.
 */
package info.talnevel.onakanogenjitsu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;

import info.talnevel.onakanogenjitsu.data.Waist;
import info.talnevel.onakanogenjitsu.fragment.AboutAppFragment;
import info.talnevel.onakanogenjitsu.fragment.BluetoothPreferenceFragment;
import info.talnevel.onakanogenjitsu.fragment.CertificateFragment;
import info.talnevel.onakanogenjitsu.fragment.OneDrivePreferenceFragment;
import info.talnevel.onakanogenjitsu.fragment.TopViewPageFragment;
import info.talnevel.onakanogenjitsu.fragment.UserPreferenceFragment;
import info.talnevel.onakanogenjitsu.oneDrive.OneDriveHelper;
import info.talnevel.onakanogenjitsu.util.FontChangeCrawler;
import info.talnevel.onakanogenjitsu.util.LocalDBHelper;
import info.talnevel.onakanogenjitsu.util.MyFragmentStatePagerAdapter;
import info.talnevel.onakanogenjitsu.util.MyLineGraphView;

import java.util.ArrayList;

/*
 * ダッシュボード：最新の計測値、グラフ、各設定画面への入口
 */
public class DashBoardActivity extends Activity implements View.OnClickListener {
	private static String TAG = DashBoardActivity.class.getSimpleName();
	// グラフの表示幅（日）
	private static final double WEEK = 7;
	private static final double MONTH = 30;
	private static final double YEAR = 365;

	private LocalDBHelper dbHelper;
	private MyLineGraphView graphView;
	/**
	 * Width of the visible graph window in days. It starts at 7, and only changeViewportSize
	 * changes it.
	 */
	private double viewportSize = WEEK;
	/**
	 * Value of the newest record, handed to the certificate screen; it stays 0 when the database
	 * holds no records.
	 */
	private double latestWaist = 0;
	private OneDriveHelper oneDriveHelper;
	/**
	 * Last state given to changeLiveConnectionState. setLiveConnection passes it on, so the state
	 * has to be set before that call.
	 */
	private boolean isLiveConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		dbHelper = new LocalDBHelper(this);
		ArrayList<Waist> waist = getCsvData();
		// The list comes oldest first, so its last element is the newest record; an empty list
		// leaves latestWaist at 0.
		if (waist.size() > 0) {
			latestWaist = waist.get(waist.size() - 1).getWaistVal();
		}

		FontChangeCrawler fontChanger = new FontChangeCrawler(
				this,
				getResources().getString(R.string.fontname),
				getAssets(),
				"fonts/rounded-mplus-2p-medium.ttf");
		fontChanger.replaceFonts((ViewGroup) findViewById(R.id.all_box));

		setTopViewPager(waist);
		setGraph(waist);
		// Every id in this array is routed to onClick; a button left out of it gets no handler.
		int[] buttons = { R.id.change_viewport_daily_button, R.id.change_viewport_weekly_button,
				R.id.change_viewport_monthly_button, R.id.change_viewport_prev_button,
				R.id.change_viewport_next_button, R.id.change_viewport_today_button,
				R.id.make_metabo_certificate_button, R.id.service_start_button };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// 計測ユニットが設定済みなら記録の転送を始める
		startService(new Intent(this, BluetoothCommunicationService.class));
		oneDriveHelper = new OneDriveHelper(this);
		oneDriveHelper.initOneDrive();
	}

	/*
	 * 新しい順に3件。最初のページ（fragment[2]）が最新で、最後のページは前回比なし
	 */
	private void setTopViewPager(ArrayList<Waist> waist) {
		MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(getFragmentManager());
		int n = waist.size();
		// Stops at whichever runs out first, the three fragments or the records. With n = 5 it
		// reads waist[4], waist[3] and waist[2].
		for (int i = 0; i < adapter.fragment.length && i < n; i++) {
			Waist w = waist.get(n - 1 - i);
			// The newest record goes to fragment[2], the next to fragment[1] and the third to
			// fragment[0]. With fewer than three records, the lower-index fragments are left
			// without contents.
			TopViewPageFragment page = adapter.fragment[2 - i];
			String waistVal = String.format("%.1f", w.getWaistVal());
			// The third page and the oldest record get the form without a change value: the third
			// page by rule, and the oldest because no older record exists.
			if (i == 2 || i == n - 1) {
				page.setFragmentContents(w.getDateJP(), waistVal);
			} else {
				// The change is measured against the next older record. For example, with n = 5
				// and i = 0 this is waist[4] - waist[3]: 80.2 - 80.6 prints through %+.1f as
				// "-0.4", and a rise of 0.3 prints as "+0.3".
				double diff = w.getWaistVal() - waist.get(n - 2 - i).getWaistVal();
				page.setFragmentContents(w.getDateJP(), waistVal, String.format("%+.1f", diff));
			}
		}
		((ViewPager) findViewById(R.id.top_viewpager)).setAdapter(adapter);
	}

	private void setGraph(ArrayList<Waist> waist) {
		// One point per record, in list order: x is the record's day value and y its waist value.
		GraphViewData[] data = new GraphViewData[waist.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = new GraphViewData(waist.get(i).getDayDate(), waist.get(i).getWaistVal());
		}
		graphView = new MyLineGraphView(this, "ウエスト");
		graphView.addSeries(new GraphViewSeries(data));
		((LinearLayout) findViewById(R.id.graph_box)).addView(graphView);
		// Opens on the last viewportSize days of the data.
		showViewport(graphView.myGetMaxX(true) - viewportSize);
	}

	/*
	 * 表示幅はそのまま、データのある範囲に収まるように表示位置を決める
	 */
	private void showViewport(double start) {
		// Clamps the start first so the window's end does not pass the last record, then so it
		// does not begin before the first record. With data from day 100 to 500 and width 30, a
		// request of 480 becomes 470. A request of 50 becomes 100. If the data span is shorter
		// than the width, the second clamp wins and the window begins at the first record.
		start = Math.min(start, graphView.myGetMaxX(true) - viewportSize);
		start = Math.max(start, graphView.myGetMinX(true));
		graphView.setViewPort(start, viewportSize);
		graphView.redrawAll();
	}

	private void changeViewportSize(double size) {
		// myGetMaxX(false) is the end of the current window, so a size change keeps the right edge
		// fixed. With the window ending at the last record, a width of 365 asks for max - 365,
		// which showViewport raises to the first record when the data is shorter than that.
		double end = graphView.myGetMaxX(false);
		viewportSize = size;
		showViewport(end - size);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_viewport_daily_button:
			changeViewportSize(WEEK);
			break;
		case R.id.change_viewport_weekly_button:
			changeViewportSize(MONTH);
			break;
		case R.id.change_viewport_monthly_button:
			changeViewportSize(YEAR);
			break;
		case R.id.change_viewport_prev_button:
			// Steps back one window width from the current start; at the first record the clamp
			// stops it.
			showViewport(graphView.myGetMinX(false) - viewportSize);
			break;
		case R.id.change_viewport_next_button:
			// Steps forward one width; near the last record the clamp holds the window's end at
			// the last record.
			showViewport(graphView.myGetMinX(false) + viewportSize);
			break;
		case R.id.change_viewport_today_button:
			showViewport(graphView.myGetMaxX(true) - viewportSize);
			break;
		case R.id.make_metabo_certificate_button:
			// A new fragment on each tap, given the newest value (0 when there are no records).
			CertificateFragment certificate = new CertificateFragment();
			certificate.setWaistVal(latestWaist);
			showFragment(certificate);
			break;
		case R.id.service_start_button:
			// Only starts the METs service; nothing here stops it.
			startService(new Intent(this, METsCollectService.class));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_bluetooth_settings:
			showFragment(new BluetoothPreferenceFragment());
			return true;
		case R.id.menu_onedrive_settings:
			showFragment(new OneDrivePreferenceFragment());
			return true;
		case R.id.menu_user_settings:
			showFragment(new UserPreferenceFragment());
			return true;
		case R.id.menu_about_app:
			showFragment(new AboutAppFragment());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * ダッシュボードの上に重ねて表示し、BACKで閉じられるようにする
	 */
	private void showFragment(Fragment fragment) {
		// Uses add rather than replace, so the dashboard stays underneath. The back-stack entry is
		// what onKeyDown pops. Each call stacks another instance.
		getFragmentManager().beginTransaction().add(R.id.all_box, fragment)
				.addToBackStack(null).commit();
	}

	/*
	 * フラグメントの閉じるボタンはBACKのキーダウンだけを送ってくる
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled here only while a stacked screen exists; with an empty back stack, BACK gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 計測ユニットの選択を保存し、転送サービスに読み直させる
	 */
	public void saveBluetoothPreference(String name, String uuid, String address) {
		// commit writes synchronously, so the service started next reads the new unit rather than
		// the old one.
		getSharedPreferences("bluetooth", MODE_PRIVATE).edit()
				.putString("name", name)
				.putString("uuid", uuid)
				.putString("address", address)
				.commit();
		startService(new Intent(this, BluetoothCommunicationService.class));
	}

	public void setLiveConnection() {
		// Passes whatever changeLiveConnectionState stored last, or false if it was never called.
		oneDriveHelper.setOneDriveConnection(isLiveConnected);
	}

	public void changeLiveConnectionState(boolean isLiveConnected) {
		this.isLiveConnected = isLiveConnected;
	}

	public void registerLiveAccount() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://signup.live.com/")));
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public ArrayList<Waist> getCsvData() {
		// Each call opens and closes its own database handle and returns a fresh list.
		SQLiteDatabase db = dbHelper.openDB();
		ArrayList<Waist> waist = dbHelper.getWaistData(db);
		dbHelper.closeDB(db);
		return waist;
	}
}
