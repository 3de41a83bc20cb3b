package jp.ne.docomo.smt.dev.aitalk.data;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.ne.docomo.smt.dev.aitalk.constants.ErrorDef;

/**
 * AiTalkSsmlクラス
 */
public class AiTalkSsml {
	/** 日付の形式(Y) */
	public static final int DATE_TYPE_Y = 0;
	/** 日付の形式(M) */
	public static final int DATE_TYPE_M = 1;
	/** 日付の形式(D) */
	public static final int DATE_TYPE_D = 2;
	/** 日付の形式(YM) */
	public static final int DATE_TYPE_YM = 3;
	/** 日付の形式(MY) */
	public static final int DATE_TYPE_MY = 4;
	/** 日付の形式(MD) */
	public static final int DATE_TYPE_MD = 5;
	/** 日付の形式(DM) */
	public static final int DATE_TYPE_DM = 6;
	/** 日付の形式(YMD) */
	public static final int DATE_TYPE_YMD = 7;
	/** 日付の形式(DMY) */
	public static final int DATE_TYPE_DMY = 8;
	/** 日付の形式(MDY) */
	public static final int DATE_TYPE_MDY = 9;

	/** 時刻の形式(H) */
	public static final int TIME_TYPE_H = 0;
	/** 時刻の形式(M) */
	public static final int TIME_TYPE_M = 1;
	/** 時刻の形式(S) */
	public static final int TIME_TYPE_S = 2;
	/** 時刻の形式(HM) */
	public static final int TIME_TYPE_HM = 3;
	/** 時刻の形式(MS) */
	public static final int TIME_TYPE_MS = 4;
	/** 時刻の形式(HMS) */
	public static final int TIME_TYPE_HMS = 5;
	/** 時刻の形式(12H) */
	public static final int TIME_TYPE_H12 = 6;
	/** 時刻の形式(HM12) */
	public static final int TIME_TYPE_HM12 = 7;
	/** 時刻の形式(HMS12) */
	public static final int TIME_TYPE_HMS12 = 8;

	/** 日付の形式のテキスト */
	private static final String[] DATE_TYPES = 
		new String[] { "y", "m", "d", "ym", "my", "md", "dm", "ymd", "dmy", "mdy" };
	/** 日付のSimpleDateFormat用のフォーマット */
	private static final String[] DATE_FORMATS =
		new String[] { "yyyy", "MM", "dd", "yyyy-MM", "MM-yyyy", "MM-dd", "dd-MM", "yyyy-MM-dd",
					   "dd-MM-yyyy", "MM-dd-yyyy" };
	/** 時刻の形式のテキスト */
	private static final String[] TIME_TYPES = 
		new String[] { "h", "m", "s", "hm", "ms", "hms", "h12", "hm12", "hms12" };
	/** 時刻のSimpleDateFormat用のフォーマット */
	private static final String[] TIME_FORMATS =
		new String[] { "HH", "mm", "ss", "HH:mm", "mm:ss", "HH:mm:ss", "ahh", "ahh:mm", "ahh:mm:ss" }; 

	/** SSMLのテキスト（内部保持用） */
	private String ssml_txt;
	/** フォーマットクラス */
	private DecimalFormat df;

	/**
	 * コンストラクタ
	 */
	public AiTalkSsml() {
		// Content accumulates here between calls. With nothing added, makeSsml still returns the
		// speak wrapper with an empty body.
		ssml_txt = "";
		// This shared formatter writes prosody values with one decimal place and a point, whatever
		// the default locale.
		df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/**
	 * SSMLテキストを設定します。
	 * 
	 * @param text
	 *            合成するテキスト
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void addText(final String text) {
		if (text == null) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}

		// An empty string is accepted and adds nothing. &, < and > are escaped, so the text stays text.
		ssml_txt += text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * SSMLにbreakを設定します。
	 * 
	 * @param break_time
	 *            停止させる時間（ミリ秒）80以上30000以下
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void addBreak(final int break_time) {
		// Both bounds are inclusive. For example, 500 becomes time="500ms".
		if (break_time < 80 || break_time > 30000) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}

		ssml_txt += "<break time=\"" + break_time + "ms\" />";
	}

	/**
	 * SSMLに日付を設定します。
	 * 
	 * @param type
	 *            日付の形式(DATE_TYPE_Y, DATE_TYPE_M, DATE_TYPE_D, DATE_TYPE_YM, DATE_TYPE_MY, DATE_TYPE_MD,
	 *            DATE_TYPE_DM, DATE_TYPE_YMD, DATE_TYPE_DMY, DATE_TYPE_MDY))
	 * @param date
	 *            日付
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void addDate(final int type, Calendar date) {
		if (date == null) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}
		// The type is an index into DATE_TYPES and DATE_FORMATS in parallel, so the constants must
		// keep the same order as both arrays. For example, DATE_TYPE_YMD (7) pairs format "ymd"
		// with the pattern "yyyy-MM-dd".
		if ((0 > type) || (DATE_TYPE_MDY < type)) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}

		// Locale.US keeps digits and the AM/PM marker in English. Fields come from date.getTime()
		// in the formatter's default time zone, not the Calendar's own zone.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[type], Locale.US);

		ssml_txt += "<say-as interpret-as=\"date\" format=\"" + DATE_TYPES[type] + "\">" + format.format(date.getTime())
				+ "</say-as>";
	}

	/**
	 * SSMLに時刻を設定します。
	 * 
	 * @param type
	 *            時刻の形式(TIME_TYPE_H, TIME_TYPE_M, TIME_TYPE_S, TIME_TYPE_HM, TIME_TYPE_MS, TIME_TYPE_HMS, TIME_TYPE_H12,
	 *            TIME_TYPE_HM12, TIME_TYPE_HMS12)
	 * @param date
	 *            時刻
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void addTime(final int type, Calendar date) {
		if (date == null) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}
		// The 12-hour types put the marker first. For example, "ahh:mm" renders 15:30 as
		// "PM03:30".
		if ((0 > type) || (TIME_TYPE_HMS12 < type)) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}

		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMATS[type], Locale.US);

		ssml_txt += "<say-as interpret-as=\"time\" format=\"" + TIME_TYPES[type] + "\">" + format.format(date.getTime())
				+ "</say-as>";
	}

	/**
	 * SSMLに電話番号を設定します。
	 * 
	 * @param number
	 *            電話番号
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void addTelephone(final String number) {
		if (number == null) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}

		ssml_txt += "<say-as interpret-as=\"telephone\">" + number + "</say-as>";
	}

	/**
	 * SSMLに話者を設定します。
	 * 
	 * @param name
	 *            話者名
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void startVoice(final String name) {
		if (name == null) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}

		ssml_txt += "<voice name=\"" + name + "\">";
	}

	/**
	 * SSMLの話者設定を終了します。
	 */
	public void endVoice() {
		// This closing tag is appended unconditionally. Callers must pair each start with its end
		// and keep them properly nested.
		ssml_txt += "</voice>";
	}

	/**
	 * SSMLに発声を設定します。
	 * 
	 * @param pitch
	 *            音の高さ（0.50以上2.00以下）
	 * @param range
	 *            音域（0.00以上2.00以下）
	 * @param rate
	 *            話速（0.50以上4.00以下）
	 * @param volume
	 *            音量（0.00以上2.00以下）
	 */
	public void startProsody(final float pitch, final float range, final float rate, final float volume) {
		// The checks are negated so that NaN also fails, because every comparison with NaN is
		// false.
		if (!(pitch >= 0.5f && pitch <= 2.0f)) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}
		if (!(range >= 0.0f && range <= 2.0f)) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}
		if (!(rate >= 0.5f && rate <= 4.0f)) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}
		if (!(volume >= 0.0f && volume <= 2.0f)) {
			throw new IllegalArgumentException(ErrorDef.ERROR_MSG_ILLEGALARG);
		}

		// Values are rounded to one decimal, for example 0.75 becomes "0.8", even though the
		// documented ranges show two decimals.
		ssml_txt += "<prosody pitch=\"" + df.format(pitch) + "\" range=\"" + df.format(range) + "\" rate=\""
				+ df.format(rate) + "\" volume=\"" + df.format(volume) + "\">";
	}

	/**
	 * SSMLの発声設定を終了します。
	 */
	public void endProsody() {
		ssml_txt += "</prosody>";
	}

	/**
	 * SSMLのテキストを作成します。
	 * 
	 * @return SSMLのテキスト
	 */
	public String makeSsml() {
		// The buffer is not cleared. Repeated calls return the same body, and later additions keep
		// accumulating.
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<speak version=\"1.1\">\n" + ssml_txt + "\n</speak>";
	}
}
