/*
 * Launches the dashboard from the package's launcher intent with the app installed and the font
 * service running, then prints what it shows. It waits two seconds and idles the main looper so
 * background font work can finish. It then prints the title, each pager page, the graph's window
 * and value range, and all visible text.
 */
package info.talnevel.onakanogenjitsu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.talnevel.onakanogenjitsu.util.MyFragmentStatePagerAdapter;
import info.talnevel.onakanogenjitsu.util.MyLineGraphView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app's launcher activity in Robolectric, as Android does, and prints
 * what the dashboard shows. Run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = InstalledApp.install();
		InstalledApp.startFontService();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, launcher).setup().get();
		// Lets font requests running off the main thread finish before their results are posted.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + activity.getTitle() + " ==");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.top_viewpager);
		MyFragmentStatePagerAdapter pages = (MyFragmentStatePagerAdapter) pager.getAdapter();
		for (int position = 0; position < pages.getCount(); position++) {
			// Each page is selected first so that its fragment has a view to read.
			pager.setCurrentItem(position, false);
			shadowOf(Looper.getMainLooper()).idle();
			View page = pages.getItem(position).getView();
			System.out.println(pages.getPageTitle(position) + ": " + texts(page));
		}
		MyLineGraphView graph = (MyLineGraphView) ((ViewGroup) activity.findViewById(R.id.graph_box)).getChildAt(0);
		System.out.println("Graph window: " + day(graph.myGetMinX(false)) + " - " + day(graph.myGetMaxX(false))
				+ ", waist " + graph.myGetMinY() + " - " + graph.myGetMaxY() + " cm");
		System.out.println("Buttons: " + texts(activity.findViewById(R.id.all_box)));
	}

	private static String texts(View view) {
		// Invisible views and their whole subtrees contribute nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof ViewGroup) {
			StringBuilder all = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = texts(((ViewGroup) view).getChildAt(i));
				// Nested pagers are skipped here because their pages are printed one by one above.
				if (!child.isEmpty() && !(((ViewGroup) view).getChildAt(i) instanceof ViewPager)) {
					all.append(all.length() > 0 ? " | " : "").append(child);
				}
			}
			return all.toString();
		}
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	private static String day(double dayDate) {
		// The cast applies to dayDate before the multiplication, so fractional days are dropped:
		// 19000.7 becomes 19000 days, which is 1641600000000 ms. %tF prints year-month-day in the
		// default time zone.
		return String.format("%tF", new Date((long) dayDate * 86400000L));
	}
}
