/*
 * Plain JUnit tests of AiTalkSsml, which builds a speech-markup document from a sequence of start,
 * add and end calls and returns it whole from makeSsml. The expected strings pin down several
 * things: the XML declaration and speak element, how date, time and prosody values are formatted,
 * and how text is escaped. The last test checks that each rejected argument throws
 * IllegalArgumentException before anything is appended.
 */
package jp.ne.docomo.smt.dev.aitalk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class AiTalkSsmlTest {

	@Test
	public void buildsADocument() {
		Calendar date = Calendar.getInstance();
		date.set(2015, Calendar.MARCH, 4, 15, 30, 0);
		AiTalkSsml ssml = new AiTalkSsml();
		ssml.startVoice("nozomi");
		// Pitch 0.75 is written with one decimal as 0.8, so values are rounded rather than
		// truncated.
		ssml.startProsody(0.75f, 1.0f, 1.0f, 2.0f);
		ssml.addText("今日は");
		ssml.addDate(AiTalkSsml.DATE_TYPE_YMD, date);
		ssml.addBreak(80);
		// The hm12 format turns 15:30 into PM03:30: a meridiem prefix and a zero-padded 12-hour
		// hour.
		ssml.addTime(AiTalkSsml.TIME_TYPE_HM12, date);
		ssml.addTelephone("03-0000-0000");
		ssml.endProsody();
		ssml.endVoice();
		// Elements are joined without separators; only the declaration, the opening speak tag and
		// the closing tag sit on their own lines.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<speak version=\"1.1\">\n"
				+ "<voice name=\"nozomi\"><prosody pitch=\"0.8\" range=\"1.0\" rate=\"1.0\" volume=\"2.0\">今日は"
				+ "<say-as interpret-as=\"date\" format=\"ymd\">2015-03-04</say-as><break time=\"80ms\" />"
				+ "<say-as interpret-as=\"time\" format=\"hm12\">PM03:30</say-as>"
				+ "<say-as interpret-as=\"telephone\">03-0000-0000</say-as></prosody></voice>\n</speak>",
				ssml.makeSsml());
	}

	@Test
	public void textIsEscapedAndProsodyUsesAPointInAnyLocale() {
		Locale locale = Locale.getDefault();
		// The German default locale writes decimals with a comma, so the expected 1.5 shows that
		// prosody values are formatted independently of the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			AiTalkSsml ssml = new AiTalkSsml();
			ssml.startProsody(1.5f, 1.0f, 1.0f, 1.0f);
			ssml.addText("A&B <1>");
			// The prosody element is still open in the expected output, so makeSsml does not close
			// unbalanced elements.
			assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<speak version=\"1.1\">\n"
					+ "<prosody pitch=\"1.5\" range=\"1.0\" rate=\"1.0\" volume=\"1.0\">A&amp;B &lt;1&gt;\n</speak>",
					ssml.makeSsml());
		} finally {
			// Restoring the locale in finally keeps the change from leaking into later tests even
			// when the assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void rejectsArgumentsOutOfRange() {
		final AiTalkSsml ssml = new AiTalkSsml();
		final Calendar now = Calendar.getInstance();
		// Each call breaks one bound: a break under 80 or over 30000 ms, a date or time format
		// outside its constants, a null argument, or a pitch under 0.5. The rest give range over
		// 2.0, rate over 4.0, a negative volume, or a NaN pitch.
		Runnable[] calls = {
				() -> ssml.addBreak(79), () -> ssml.addBreak(30001),
				() -> ssml.addDate(-1, now), () -> ssml.addDate(AiTalkSsml.DATE_TYPE_MDY + 1, now),
				() -> ssml.addTime(AiTalkSsml.TIME_TYPE_HMS12 + 1, now), () -> ssml.addTime(0, null),
				() -> ssml.addDate(0, null), () -> ssml.addText(null), () -> ssml.addTelephone(null),
				() -> ssml.startVoice(null),
				() -> ssml.startProsody(0.49f, 1, 1, 1), () -> ssml.startProsody(1, 2.01f, 1, 1),
				() -> ssml.startProsody(1, 1, 4.01f, 1), () -> ssml.startProsody(1, 1, 1, -0.01f),
				() -> ssml.startProsody(Float.NaN, 1, 1, 1) };
		for (Runnable call : calls) {
			try {
				call.run();
				// fail throws AssertionError, which the catch does not take, so any call that
				// returns normally ends the test as a failure.
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		// 30000 is accepted as the inclusive upper bound, and the output holds only this break, so
		// none of the rejected calls left text behind.
		ssml.addBreak(30000);
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<speak version=\"1.1\">\n"
				+ "<break time=\"30000ms\" />\n</speak>", ssml.makeSsml());
	}
}
