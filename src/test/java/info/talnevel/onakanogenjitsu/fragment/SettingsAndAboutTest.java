/*
 * Robolectric tests that drive the dashboard activity through its options menu into the
 * user-settings and about screens. launch builds a fully set-up activity after
 * InstalledApp.install. open clicks a menu item, drains the main looper so the fragment
 * transaction runs, and returns whatever fragment then sits in the all_box container. The settings
 * tests set preference values directly and read back the summaries and the default shared
 * preferences. The first and last tests also press the screen's close button and idle again before
 * checking that the screen's view is gone.
 */
package info.talnevel.onakanogenjitsu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import info.talnevel.onakanogenjitsu.DashBoardActivity;
import info.talnevel.onakanogenjitsu.InstalledApp;
import info.talnevel.onakanogenjitsu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {
	private DashBoardActivity activity;

	@Before
	public void launch() {
		InstalledApp.install();
		// setup() takes the activity through create, start and resume, so its options menu exists
		// before clickMenuItem is called.
		activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
	}

	@Test
	public void userSettingsShowValuesWithUnitsAndPersistThem() {
		UserPreferenceFragment settings = (UserPreferenceFragment) open(R.id.menu_user_settings);
		EditTextPreference height = (EditTextPreference) settings.findPreference("user_height_preference");
		height.setText("170");
		((EditTextPreference) settings.findPreference("user_weight_preference")).setText("65");
		((EditTextPreference) settings.findPreference("user_age_preference")).setText("35");
		// Each summary is the stored text followed by a space and a unit, so setText("170") reads
		// back as "170 cm".
		assertEquals("170 cm", height.getSummary());
		assertEquals("65 kg", settings.findPreference("user_weight_preference").getSummary());
		assertEquals("35 歳", settings.findPreference("user_age_preference").getSummary());
		// setText writes through to the default shared preferences under the preference key,
		// stored as a string rather than a number.
		assertEquals("170", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("user_height_preference", null));

		activity.findViewById(R.id.close_userpreference_fragment_button).performClick();
		// The close click only queues the fragment removal; idling the main looper runs it, and
		// only after that is the fragment's layout gone from the view tree.
		idle();
		assertNull(activity.findViewById(R.id.fragment_userpreference));
	}

	@Test
	public void summariesSayNotSetForEmptyTextAndGenderZeroAndFollowChanges() {
		UserPreferenceFragment settings = (UserPreferenceFragment) open(R.id.menu_user_settings);
		// With nothing stored, the text preference and the list preference both show the same
		// placeholder summary.
		assertEquals("未設定", settings.findPreference("goal_preference").getSummary());
		assertEquals("未設定", settings.findPreference("user_gender_preference").getSummary());

		((EditTextPreference) settings.findPreference("goal_preference")).setText("80");
		((ListPreference) settings.findPreference("user_gender_preference")).setValueIndex(1);
		assertEquals("80 cm", settings.findPreference("goal_preference").getSummary());
		// Index 1 of the gender list gives an entry whose summary keeps a trailing space, while
		// the goal takes the cm unit.
		assertEquals("男性 ", settings.findPreference("user_gender_preference").getSummary());

		((EditTextPreference) settings.findPreference("goal_preference")).setText("");
		((ListPreference) settings.findPreference("user_gender_preference")).setValue("0");
		// An empty string and the list value "0" both count as unset, so the placeholder returns;
		// summaries follow each change without the screen being reopened.
		assertEquals("未設定", settings.findPreference("goal_preference").getSummary());
		assertEquals("未設定", settings.findPreference("user_gender_preference").getSummary());
	}

	@Test
	public void aboutListsTheStaffAndCloses() {
		open(R.id.menu_about_app);
		ListView staff = (ListView) activity.findViewById(R.id.staff_listview);
		String[] expected = activity.getResources().getStringArray(R.array.staff_array);
		// The list is checked against the staff_array resource by count and first entry only.
		assertEquals(expected.length, staff.getCount());
		assertEquals(expected[0], staff.getItemAtPosition(0));
		activity.findViewById(R.id.close_aboutapp_fragment_button).performClick();
		idle();
		assertNull(activity.findViewById(R.id.staff_listview));
	}

	/**
	 * Callers cast the returned fragment, so a menu item that shows a different fragment type
	 * fails with ClassCastException rather than an assertion.
	 */
	private android.app.Fragment open(int menuId) {
		shadowOf(activity).clickMenuItem(menuId);
		idle();
		return activity.getFragmentManager().findFragmentById(R.id.all_box);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, where committed fragment transactions wait
		// until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
