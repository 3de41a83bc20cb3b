/*
 * Robolectric tests of LocalDBHelper against a fresh application database. They cover the sample
 * rows written on first creation, and how setWaistData, getWaistData and initDatabase append,
 * order and clear rows. Each test closes the database it opened.
 */
package info.talnevel.onakanogenjitsu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import info.talnevel.onakanogenjitsu.data.Waist;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDBHelperTest {
	/**
	 * Robolectric gives each test a fresh application, so every test starts from the
	 * first-creation sample data.
	 */
	private final LocalDBHelper helper = new LocalDBHelper(RuntimeEnvironment.getApplication());

	@Test
	public void firstCreationFillsThreeHundredDaysOfSamplesOldestFirst() {
		SQLiteDatabase db = helper.openDB();
		ArrayList<Waist> waist = helper.getWaistData(db);
		helper.closeDB(db);
		assertEquals(300, waist.size());
		// The 300 rows have first and last days 299 apart, with the oldest row first.
		assertEquals(299, waist.get(299).getDayDate() - waist.get(0).getDayDate());
		for (Waist w : waist) {
			// Sample values lie in [80, 95).
			assertTrue(w.getWaistVal() >= 80 && w.getWaistVal() < 95);
		}
	}

	@Test
	public void appendKeepsRowsAndAnEmptyTableReadsAsNoRows() {
		SQLiteDatabase db = helper.openDB();
		helper.setWaistData(db, new Waist(new Date(86400000L), 72.5));
		ArrayList<Waist> waist = helper.getWaistData(db);
		assertEquals(301, waist.size());
		// The appended row reads back at index 300, after every sample, with the same milliseconds
		// and value.
		assertEquals(86400000L, waist.get(300).getMsecDate());
		assertEquals(72.5, waist.get(300).getWaistVal(), 0);

		// initDatabase on the open handle leaves the table empty, and reading it gives an empty
		// list rather than null or an error.
		helper.initDatabase(db);
		assertEquals(0, helper.getWaistData(db).size());
		helper.closeDB(db);
	}
}
