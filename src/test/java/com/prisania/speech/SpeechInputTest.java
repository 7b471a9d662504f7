/*
 * Checks speech input in the memo editor. The speech button asks a recogniser for a result, the
 * test answers with candidate strings, and the chosen candidate lands in the text field. recognise
 * must follow a press, since it reads the request that press started and fails if that request is
 * not speech recognition. Each answer then opens a dialog listing the candidates.
 */
package com.prisania.speech;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.prisania.rakuraku.MemoEditActivity;
import com.prisania.rakuraku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeechInputTest {

	/**
	 * Built as a field, so JUnit's new instance per test gives each test a fresh editor.
	 */
	private final MemoEditActivity editor = Robolectric.buildActivity(MemoEditActivity.class).setup().get();
	private final EditText text = (EditText) editor.findViewById(R.id.editText1);

	/** The recogniser hears the user and answers with its candidates; their list opens. */
	private AlertDialog recognise(String... candidates) {
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(candidates)));
		shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		settle(Duration.ofMillis(100));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void chosenCandidateIsInsertedAtTheCursor() {
		text.setText("明日は");
		press(editor.findViewById(R.id.btSpeechInput));
		// Puts the cursor after the three existing characters and reports focus on the window's
		// focused view, so the choice is inserted there.
		text.setSelection(3);
		shadowOf(editor).setCurrentFocus(editor.getWindow().getCurrentFocus());
		AlertDialog candidates = recognise("晴れ", "張れ");
		// Index 1 picks the second candidate, giving 明日は followed by 張れ.
		shadowOf(candidates).clickOnItem(1);
		assertEquals("明日は張れ", text.getText().toString());
	}

	@Test
	public void candidateGoesInWhenNoViewHoldsTheFocus() {
		press(editor.findViewById(R.id.btSpeechInput));
		shadowOf(recognise("晴れ")).clickOnItem(0);
		assertEquals("晴れ", text.getText().toString());
	}

	@Test
	public void retryListensAgainAndCancelLeavesTheText() {
		press(editor.findViewById(R.id.btSpeechInput));
		AlertDialog candidates = recognise("病院");
		// Positive asks the recogniser again, which the next recognise call proves by finding a
		// new request.
		candidates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(Duration.ofMillis(10));
		candidates = recognise("美容院");
		// Negative closes the dialog without inserting anything, and no further request follows.
		candidates.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(Duration.ofMillis(10));
		assertEquals("", text.getText().toString());
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
	}
}
