/*
 * Checks what the dashboard builds from the records it reads: the three newest pager pages with
 * their changes, the graph's data range, how the window buttons size and move the window, stacked
 * screens closing by BACK or by their close buttons, and which services start. The records are
 * read through getCsvData after launch, so each expectation follows whatever data the database
 * holds. Every click idles the main looper before the next check.
 */
package info.talnevel.onakanogenjitsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.talnevel.onakanogenjitsu.data.Waist;
import info.talnevel.onakanogenjitsu.util.MyFragmentStatePagerAdapter;
import info.talnevel.onakanogenjitsu.util.MyLineGraphView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
	private DashBoardActivity activity;
	private ArrayList<Waist> waist;

	@Before
	public void launch() {
		InstalledApp.install();
		activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		idle();
		waist = activity.getCsvData();
	}

	@Test
	public void pagerShowsTheThreeNewestWithTheirChangesNewestFirst() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.top_viewpager);
		// Position 0 is the newest record, although the activity puts that record in fragment[2].
		assertEquals(0, pager.getCurrentItem());
		for (int position = 0; position < 3; position++) {
			pager.setCurrentItem(position, false);
			idle();
			View page = ((Fragment) ((MyFragmentStatePagerAdapter) pager.getAdapter()).getItem(position)).getView();
			Waist w = waist.get(waist.size() - 1 - position);
			assertEquals(w.getDateJP(), text(page, R.id.latest_timestamp));
			assertEquals(String.format("%.1f", w.getWaistVal()), text(page, R.id.today_westval));
			// The first two pages show their change from the next older record; the third hides
			// the change box.
			if (position < 2) {
				double before = waist.get(waist.size() - 2 - position).getWaistVal();
				assertEquals(String.format("%+.1f", w.getWaistVal() - before), text(page, R.id.diff_waistval));
			} else {
				assertEquals(View.GONE, page.findViewById(R.id.waist_diff_box).getVisibility());
			}
		}
		MyLineGraphView graph = graph();
		// The graph's data range runs from the first record to the last, which shows the list
		// comes oldest first.
		assertEquals(waist.get(0).getDayDate(), graph.myGetMinX(true), 0);
		assertEquals(waist.get(waist.size() - 1).getDayDate(), graph.myGetMaxX(true), 0);
	}

	@Test
	public void graphButtonsSizeAndMoveTheWindowWithinTheData() {
		MyLineGraphView graph = graph();
		double min = graph.myGetMinX(true);
		double max = graph.myGetMaxX(true);
		// The 7-day window opens at the end of the data.
		assertWindow(max - 7, max);
		click(R.id.change_viewport_weekly_button);
		assertWindow(max - 30, max);
		click(R.id.change_viewport_prev_button);
		// After the 30-day window at the end, prev steps back one width to max - 60 .. max - 30.
		// Two nexts then return to max - 30 .. max, because the clamp holds the second one there.
		assertWindow(max - 60, max - 30);
		click(R.id.change_viewport_next_button);
		click(R.id.change_viewport_next_button);
		assertWindow(max - 30, max);
		click(R.id.change_viewport_monthly_button);
		// A 365-day width is wider than the data here, so the window begins at the first record,
		// and prev cannot move it further back.
		assertWindow(min, min + 365);
		click(R.id.change_viewport_prev_button);
		assertWindow(min, min + 365);
		click(R.id.change_viewport_daily_button);
		assertWindow(max - 7, max);
		click(R.id.change_viewport_prev_button);
		// today jumps back to the last 7 days from anywhere.
		click(R.id.change_viewport_today_button);
		assertWindow(max - 7, max);
	}

	@Test
	public void certificateShowsTheNewestWaistAndBackClosesIt() {
		click(R.id.make_metabo_certificate_button);
		String newest = String.format("%.1f", waist.get(waist.size() - 1).getWaistVal());
		assertEquals(newest, text(activity.findViewById(R.id.fragment_certificate), R.id.certificate_waist_val));
		// The first BACK pops the certificate. The second, with an empty back stack, must not
		// finish the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(activity.findViewById(R.id.fragment_certificate));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void menuOpensEachScreenAndItsCloseButtonReturns() {
		int[][] screens = {
				{ R.id.menu_bluetooth_settings, R.id.close_bluetoothpreference_fragment_button },
				{ R.id.menu_onedrive_settings, R.id.close_onedrivepreference_fragment_button },
				{ R.id.menu_user_settings, R.id.close_userpreference_fragment_button },
				{ R.id.menu_about_app, R.id.close_aboutapp_fragment_button } };
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The menu holds exactly the four settings entries.
		assertEquals(4, menu.size());
		for (int[] screen : screens) {
			activity.onOptionsItemSelected(menu.findItem(screen[0]));
			idle();
			activity.findViewById(screen[1]).performClick();
			idle();
			assertNull(activity.findViewById(screen[1]));
			// Each close button has to leave the back stack empty, or the next screen would stack
			// on top of it.
			assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
		}
	}

	@Test
	public void startsTheTransferServiceAndTheServiceButtonStartsMETs() {
		// onCreate's start of the transfer service is the first intent recorded.
		assertEquals(BluetoothCommunicationService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		click(R.id.service_start_button);
		assertEquals(METsCollectService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	private MyLineGraphView graph() {
		return (MyLineGraphView) ((ViewGroup) activity.findViewById(R.id.graph_box)).getChildAt(0);
	}

	private void assertWindow(double start, double end) {
		assertEquals(start, graph().myGetMinX(false), 0);
		assertEquals(end, graph().myGetMaxX(false), 0);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
