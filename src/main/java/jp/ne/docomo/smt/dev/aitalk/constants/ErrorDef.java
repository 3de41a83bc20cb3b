/*
 * Holds shared error constants: message texts, one with a {0} slot for a value name, and error
 * codes joined from two fixed parts. AiTalkSsml throws IllegalArgumentException carrying
 * ERROR_MSG_ILLEGALARG.
 */
package jp.ne.docomo.smt.dev.aitalk.constants;

/**
 * エラー定義クラス
 */
public class ErrorDef {
	/** 分類コード */
	public static final String ENABLER_CODE = "009";
	/** 前方コード */
	public static final String PRE_CODE = "001";

	/** 入力値間違い */
	public static final String ERROR_MSG_PARAMETER = "Invalid input value. The value of [{0}] is required.";
	/** 無効な受信データ */
	public static final String ERROR_MSG_RECV_INVALID = "Received an invalid response data from the server.";
	/** サーバサイド予期せぬエラー */
	public static final String ERROR_MSG_RECV_UNEXPECTED = "Received an unexpected error response from the server. - ";
	/** SDK側予期せぬエラー */
	public static final String ERROR_MSG_SDK_FAIL = "Unexpected error in the SDK has occurred.";
	/** 入力値間違い */
	public static final String ERROR_MSG_ILLEGALARG = "Input Parameter is Invalid.";
	/**
	 * PRE_CODE is a String, so the char '-' is appended as a character rather than added as a
	 * number, giving "001-009-01". Each later code differs only in its two-digit suffix, up to
	 * "001-009-07".
	 */
	public static final String ERROR_CODE_01 = PRE_CODE + '-' + ENABLER_CODE + "-01";
	public static final String ERROR_CODE_02 = PRE_CODE + '-' + ENABLER_CODE + "-02";
	public static final String ERROR_CODE_03 = PRE_CODE + '-' + ENABLER_CODE + "-03";
	public static final String ERROR_CODE_04 = PRE_CODE + '-' + ENABLER_CODE + "-04";
	public static final String ERROR_CODE_05 = PRE_CODE + '-' + ENABLER_CODE + "-05";
	public static final String ERROR_CODE_06 = PRE_CODE + '-' + ENABLER_CODE + "-06";
	public static final String ERROR_CODE_07 = PRE_CODE + '-' + ENABLER_CODE + "-07";
}
