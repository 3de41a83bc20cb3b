/*
 * Robolectric tests of the OneDrive sync reached from the dashboard's OneDrive settings screen,
 * checked through the folder named onedrive in the app's files directory that LiveConnectClient
 * uses as its drive root. connect opens the settings screen and presses the connect button. With
 * LiveAuthClient, login completes at once and is remembered in shared preferences, and the tests
 * then inspect the resulting folder tree, toasts, log lines and started intents.
 * assertWorkbookHoldsTheDatabase reads the uploaded workbook with jxl and compares it row by row
 * with the activity's own data.
 */
package info.talnevel.onakanogenjitsu.oneDrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import info.talnevel.onakanogenjitsu.DashBoardActivity;
import info.talnevel.onakanogenjitsu.InstalledApp;
import info.talnevel.onakanogenjitsu.R;
import info.talnevel.onakanogenjitsu.data.Waist;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneDriveHelperTest {
	private Application app;
	private File drive;
	private DashBoardActivity activity;

	@Before
	public void launch() {
		app = InstalledApp.install();
		// Only a File handle: LiveConnectClient's constructor creates the folder, so tests that
		// need content in it beforehand call mkdirs themselves.
		drive = new File(app.getFilesDir(), "onedrive");
		activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
	}

	@Test
	public void connectSignsInCreatesTheFolderAndUploadsTheWorkbook() throws Exception {
		connect();
		assertTrue(ShadowToast.showedToast("OneDriveにログインしました"));
		// After a first sync the drive root holds exactly one entry, the app folder, with the
		// workbook inside it.
		assertArrayEquals(new String[] { "OnakaNoGenjitsu" }, drive.list());
		assertWorkbookHoldsTheDatabase();
	}

	@Test
	public void anExistingFolderIsFoundByItsExactNameAndItsWorkbookReplaced() throws Exception {
		// A folder whose name merely starts with the app folder's name sits beside the real one,
		// which holds an empty workbook. This proves both the exact-name match and that the file
		// is overwritten.
		new File(drive, "OnakaNoGenjitsu_old").mkdirs();
		new File(drive, "OnakaNoGenjitsu").mkdirs();
		new FileOutputStream(new File(drive, "OnakaNoGenjitsu/おなかのげんじつ.xls")).close();
		connect();
		// Still two entries, so the sync reused the existing folder instead of creating another.
		assertEquals(2, drive.list().length);
		assertWorkbookHoldsTheDatabase();
	}

	@Test
	public void anErrorAnswerIsLoggedWithoutAnUpload() throws Exception {
		drive.mkdirs();
		// A plain file takes the folder's name, so LiveConnectClient's folder() rejects it as not
		// a directory and a request answers with a resource_not_found error object instead of
		// writing anything.
		new FileOutputStream(new File(drive, "OnakaNoGenjitsu")).close();
		connect();
		// Only the code prefix of the logged message is matched, so the text after it may change
		// without breaking the test.
		assertTrue(ShadowLog.getLogsForTag("OneDriveHelper").stream()
				.anyMatch(log -> log.msg.startsWith("resource_not_found : ")));
		assertArrayEquals(new String[] { "OnakaNoGenjitsu" }, drive.list());
	}

	@Test
	public void connectWhileSignedInSignsOut() {
		connect();
		// The connect button toggles: pressed while signed in it logs out, and pressed again it
		// signs in and starts a sync, which shows the sync toast.
		activity.findViewById(R.id.onedrive_connect_button).performClick();
		assertEquals("OneDriveをログアウトしました", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.onedrive_connect_button).performClick();
		assertEquals("OneDriveとデータを同期中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpOpensTheAccountPage() {
		connect();
		activity.findViewById(R.id.microsoft_signup_button).performClick();
		// getNextStartedActivity pops the intent that the sign-up button passed to startActivity.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://signup.live.com/", browser.getDataString());
	}

	@Test
	public void aNewStartResumesTheSignInAndSyncs() throws Exception {
		connect();
		File workbook = new File(drive, "OnakaNoGenjitsu/おなかのげんじつ.xls");
		// Deleting the workbook before building a second activity shows that startup alone
		// re-uploads it. LiveAuthClient.initialize finds the remembered sign-in and reports
		// CONNECTED.
		assertTrue(workbook.delete());
		activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		assertTrue(workbook.exists());
		assertEquals("OneDriveとデータを同期中...", ShadowToast.getTextOfLatestToast());
		// The resumed sync finds the existing folder rather than making a second one beside it.
		assertFalse(new File(drive, "OnakaNoGenjitsu 2").exists());
	}

	private void connect() {
		shadowOf(activity).clickMenuItem(R.id.menu_onedrive_settings);
		// Idling lets the menu's fragment transaction run, so the connect button exists before
		// findViewById looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.onedrive_connect_button).performClick();
	}

	private void assertWorkbookHoldsTheDatabase() throws Exception {
		ArrayList<Waist> waist = activity.getCsvData();
		Workbook workbook = Workbook.getWorkbook(new File(drive, "OnakaNoGenjitsu/おなかのげんじつ.xls"));
		Sheet sheet = workbook.getSheet("測定データ");
		// One header row plus one row per measurement.
		assertEquals(waist.size() + 1, sheet.getRows());
		assertEquals("Date", sheet.getCell(0, 0).getContents());
		assertEquals("Waist", sheet.getCell(1, 0).getContents());
		for (int i = 0; i < waist.size(); i++) {
			long written = ((DateCell) sheet.getCell(0, i + 1)).getDate().getTime();
			// Dates are compared within 1000 ms rather than exactly, so a written date up to 999
			// ms away from getMsecDate still passes; values must match to 1e-9.
			assertTrue(Math.abs(waist.get(i).getMsecDate() - written) < 1000);
			assertEquals(waist.get(i).getWaistVal(), ((jxl.NumberCell) sheet.getCell(1, i + 1)).getValue(), 1e-9);
		}
		workbook.close();
	}
}
