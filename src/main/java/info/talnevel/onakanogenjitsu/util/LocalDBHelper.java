/*
 * Stores waist measurements in one SQLite table holding an auto-increment id, the date as epoch
 * milliseconds and the waist value. On first creation the table is built and filled with 300 days
 * of sample data. Callers get a writable database from openDB, pass it to the insert and read
 * methods, and close it with closeDB.
 */
package info.talnevel.onakanogenjitsu.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import info.talnevel.onakanogenjitsu.data.Waist;

import java.util.ArrayList;
import java.util.Date;

public class LocalDBHelper extends SQLiteOpenHelper{
	static final String TAG = "AiTalkHelper";
	static final String WAIST_TABLE ="waist";
	
	public LocalDBHelper(Context context) {
		// Schema version 1; onUpgrade is empty, so raising the version leaves the existing table
		// as it is.
		super(context, "onakanogenjitsu.db", null,1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG,"db onCreate");
		setTable(db);
		addSampleData(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	public SQLiteDatabase openDB(){
		return this.getWritableDatabase();
	}
	public void closeDB(SQLiteDatabase db){
		db.close();
	}
	/**
	 * IF NOT EXISTS lets every insert method call this first without touching an existing table or
	 * its rows.
	 */
	public void setTable(SQLiteDatabase db){
		db.execSQL(
			"CREATE TABLE IF NOT EXISTS "+WAIST_TABLE+" (" +
			"\tid\t\t\tINTEGER \tPRIMARY KEY AUTOINCREMENT," +
			"\tmsec_date \tINTEGER\t\tNOT NULL," +
			"\twaist_val\tREAL\t\tNOT NULL" +
			");");		
	}
	public void resetWaistTable(SQLiteDatabase db){
		// Deletes all rows but keeps the table; with AUTOINCREMENT, SQLite does not reuse the ids
		// of deleted rows.
		db.execSQL("delete from "+WAIST_TABLE);		
	}
	public void initDatabase(SQLiteDatabase db){
		setTable(db);
		resetWaistTable(db);
	}
	public void setWaistData(SQLiteDatabase db,ArrayList<Waist> waist){
		Log.i(TAG,"setWaistData with ArrayList");
		setTable(db);
		Log.i(TAG,"waist.size() = " + waist.size());
		for(int i=0;i<waist.size();++i){
			Log.i(TAG,"insert into "+WAIST_TABLE+" (msec_date,waist_val) values(" +
					waist.get(i).getMsecDate() +"," +
					waist.get(i).getWaistVal() +")");
			db.execSQL(
				"insert into "+WAIST_TABLE+" (msec_date,waist_val) values(" +
					waist.get(i).getMsecDate() +"," +
					waist.get(i).getWaistVal() +")"
			);					
		}
	}
	public void setWaistData(SQLiteDatabase db,Waist waist){
		Log.i(TAG,"setWaistData");
		setTable(db);
			Log.i(TAG,"insert into "+WAIST_TABLE+" (msec_date,waist_val) values(" +
					waist.getMsecDate() +"," +
					waist.getWaistVal() +")");
			db.execSQL(
				"insert into "+WAIST_TABLE+" (msec_date,waist_val) values(" +
					waist.getMsecDate() +"," +
					waist.getWaistVal() +")"
			);					
	}
	/**
	 * Returns all rows in whatever order SQLite yields them, since the query has no ORDER BY. An
	 * empty table gives an empty list, and otherwise the loop stops once isLast is true.
	 */
	public ArrayList<Waist> getWaistData(SQLiteDatabase db){
		Log.i(TAG,"getWaistData");
		ArrayList<Waist> waist = new ArrayList<Waist>();
		Cursor c = db.rawQuery("select * from "+WAIST_TABLE,new String[]{});
		c.moveToFirst();
		int count = c.getCount();
		if(count > 0){
			while(true){
				long msecDate = c.getLong(c.getColumnIndex("msec_date"));
				double waistVal = c.getDouble(c.getColumnIndex("waist_val"));				
				Waist w = new Waist(msecDate, waistVal);
				waist.add(w);				
				if(c.isLast()){
					break; 
				}else{
					c.moveToNext();
				}
			}
		}
		c.close();
		return waist;
	}
	public void addSampleData(SQLiteDatabase db) {
		Date now = new Date();
		long msec = now.getTime();
		Log.i(TAG,"now :" + now.toString() + "," + msec);
		ArrayList<Waist> waist = new ArrayList<Waist>();
		for(int i=299;i>=0;--i){
			// Entry i is dated i days before now (86400000 ms per day), so the last entry is
			// today. Its value is 80, plus a random amount below 10, plus i/50 in integer
			// division: i=299 adds 5, i=120 adds 2 and i=0 adds 0.
			Waist w = new Waist(msec-86400000L*i,80+Math.random()*10+i/50);
			waist.add(w);
			Log.i(TAG,"time:"+w.getDate().toString()+",\t"+w.getMsecDate());
		}
		resetWaistTable(db);
		setWaistData(db,waist);
	}
}
