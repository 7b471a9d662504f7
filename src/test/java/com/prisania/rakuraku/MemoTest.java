/*
 * Robolectric tests that drive the memo list and its editor as a user would, plus one check of the
 * elapsed-time formatter and one of read-aloud. Each test writes, edits, empties or deletes memos
 * in an editor and then counts and reads the list's rows. openEditor takes the intent the list
 * last started for a result and builds the editor from it. finishEditor hands the editor's result
 * code and data back to the list as a returning screen would. Because of this, every press that
 * opens an editor must be followed by one openEditor call and one finishEditor call, in that
 * order.
 */
package com.prisania.rakuraku;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own list screen, already
	 * created, started and resumed by setup().
	 */
	private ActivityController<MemoActivity> list = Robolectric.buildActivity(MemoActivity.class).setup();

	/** Opens the editor the list asked for, lets the user act in it, and hands its result back. */
	private MemoEditActivity openEditor() {
		// getNextStartedActivityForResult takes the recorded start off the queue, so a second call
		// without a new press finds nothing.
		Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
	}

	/**
	 * Requires that the editor has already called finish; the result is then delivered, and 100 ms
	 * is settled before the list's rows are read.
	 */
	private void finishEditor(MemoEditActivity editor) {
		ShadowActivity shadow = shadowOf(editor);
		assertTrue(editor.isFinishing());
		// receiveResult finds the pending request by matching this intent with the one the list
		// started, so it names the editor as its component.
		shadowOf(list.get()).receiveResult(new Intent(list.get(), MemoEditActivity.class),
				shadow.getResultCode(), shadow.getResultIntent());
		settle(Duration.ofMillis(100));
	}

	private ListView rows() {
		return (ListView) list.get().findViewById(R.id.listView1);
	}

	/**
	 * getChildAt counts only the rows laid out on screen, so the position must be a visible row.
	 */
	private String rowText(int position, int id) {
		return ((TextView) rows().getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void memoIsWrittenListedChangedAndDeletedByEmptying() {
		// Settles first so that the list's initial load has run before the empty count is checked.
		settle(Duration.ofMillis(100));
		assertEquals(0, rows().getAdapter().getCount());

		press(list.get().findViewById(R.id.imageButtonNext));
		MemoEditActivity editor = openEditor();
		((EditText) editor.findViewById(R.id.editText1)).setText("牛乳を買う");
		press(editor.findViewById(R.id.imageButtonNext));
		finishEditor(editor);

		assertEquals(1, rows().getAdapter().getCount());
		assertEquals("牛乳を買う", rowText(0, R.id.textViewMemo));
		// A memo written moments ago shows "イマ" in its time view rather than an elapsed time.
		assertEquals("イマ", rowText(0, R.id.textViewTime));

		// The row's cButton reopens that memo, and the editor is filled with its stored text.
		press(rows().getChildAt(0).findViewById(R.id.cButton));
		editor = openEditor();
		assertEquals("牛乳を買う", ((EditText) editor.findViewById(R.id.editText1)).getText().toString());
		((EditText) editor.findViewById(R.id.editText1)).setText("牛乳とパンを買う");
		press(editor.findViewById(R.id.imageButtonNext));
		finishEditor(editor);
		assertEquals(1, rows().getAdapter().getCount());
		assertEquals("牛乳とパンを買う", rowText(0, R.id.textViewMemo));

		press(rows().getChildAt(0).findViewById(R.id.cButton));
		editor = openEditor();
		((EditText) editor.findViewById(R.id.editText1)).setText("");
		press(editor.findViewById(R.id.imageButtonNext));
		finishEditor(editor);
		// Confirming an existing memo with its text emptied removes it instead of saving an empty
		// one.
		assertEquals(0, rows().getAdapter().getCount());
	}

	@Test
	public void emptyNewMemoIsNotSavedAndDeleteButtonRemovesAMemo() {
		press(list.get().findViewById(R.id.imageButtonNext));
		MemoEditActivity editor = openEditor();
		press(editor.findViewById(R.id.imageButtonNext));
		// A new memo left empty ends the editor with RESULT_CANCELED, so the list adds nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		finishEditor(editor);
		assertEquals(0, rows().getAdapter().getCount());

		press(list.get().findViewById(R.id.imageButtonNext));
		editor = openEditor();
		((EditText) editor.findViewById(R.id.editText1)).setText("病院 10時");
		press(editor.findViewById(R.id.imageButtonNext));
		finishEditor(editor);
		assertEquals(1, rows().getAdapter().getCount());
		press(rows().getChildAt(0).findViewById(R.id.cButton));
		editor = openEditor();
		press(editor.findViewById(R.id.imageButtonDelete));
		finishEditor(editor);
		assertEquals(0, rows().getAdapter().getCount());
	}

	@Test
	public void aMemosAgeReadsTheSameAtEveryHourOnAPhoneSetToAnotherZone() {
		TimeZone japan = TimeZone.getDefault();
		// The default zone is switched for this test only; the zone that was set before is
		// restored in finally, so later tests are not affected.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
		try {
			Date now = new Date();
			// The memo is dated 5 minutes (300000 ms) before now.
			Date written = new Date(now.getTime() - 5 * 60 * 1000);
			Set<String> ages = new HashSet<>();
			for (int hour = 0; hour < 24; hour++) {
				// The clock is moved on one hour per pass, from 0 to 23 hours past now, covering
				// every hour of the day.
				SystemClock.setCurrentTimeMillis(now.getTime() + hour * 3600000L);
				ages.add(TimeAgoFormatter.formatTimeAgo(now, written));
			}
			// All 24 formatted ages must be the same string, so the set holds exactly one entry.
			assertEquals(1, ages.size());
		} finally {
			TimeZone.setDefault(japan);
		}
	}

	@Test
	public void readAloudSpeaksTheMemo() {
		// Japanese must be listed as available before the editor creates its speech engine.
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
		press(list.get().findViewById(R.id.imageButtonNext));
		MemoEditActivity editor = openEditor();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The engine's init is completed by hand, through the listener the editor registered,
		// before the speak button is pressed.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		((EditText) editor.findViewById(R.id.editText1)).setText("今日は晴れ。\n明日は雨");
		press(editor.findViewById(R.id.imageButtonSpeek));
		// The text is spoken line by line: the newline splits it into two utterances, and "。"
		// stays with the first line.
		assertEquals(java.util.Arrays.asList("今日は晴れ。", "明日は雨"), tts.getSpokenTextList());
	}
}
