/*
 * Holds one waist measurement and the moment it was taken, and derives display and grouping values
 * from that moment.
 */
package info.talnevel.onakanogenjitsu.data;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 見た目用なのでGETterだけ
 *
 */
@SuppressLint("SimpleDateFormat")
public class Waist {
    private Date date;
    private double waist;

    public Waist(Date date, double waist){
        this.date = date;
        this.waist = waist;
    }

    /**
     * Milliseconds since the epoch, the same unit getMsecDate returns.
     */
    public Waist(long msecDate, double waist){
        this.date = new Date(msecDate);
        this.waist = waist;
    }

    public Date getDate(){
        return this.date;
    }

    public String getDateJP(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd E");
        return sdf.format(this.date);
    }

    public long getMsecDate(){
        return this.date.getTime();
    }

    /**
     * Whole days since the epoch in UTC, for example 172800001 ms gives 2.
     */
    public long getDayDate(){
        return this.date.getTime()/(1000*60*60*24);
    }

    /**
     * Parsing the two-digit text yields 1 to 12, in the default time zone.
     */
    public long getMonth(){
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        return Long.valueOf(sdf.format(this.date));
    }

    /**
     * Calendar numbering, 1 for Sunday through 7 for Saturday.
     */
    public int getWdayNum(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public double getWaistVal(){
        return this.waist;
    }
}
