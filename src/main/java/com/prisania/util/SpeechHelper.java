/*
 * Reads text aloud. Once the platform TextToSpeech engine reports Japanese, speak queues the text
 * as short pieces; until then each call starts a TtsPlayer session on the shared Handler. The
 * given view is disabled at construction and enabled in onInit whatever the status. splitText and
 * splitSentence cut the text into lines, and cut long lines at the first 。, 、, ". " or space
 * before position 100, or else hard at 100.
 */
package com.prisania.util;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

// 読み上げクラス
public class SpeechHelper implements TextToSpeech.OnInitListener {
	/**
	 * Becomes true only after initialisation succeeds and Japanese is available.
	 */
	private boolean ready = false;
	private Context context;
	private TextToSpeech tts;
	private Handler handler;
	private View view;
	private ArrayList sentences;
	private TtsPlayer speechSession;

	public SpeechHelper(Context context, View view) {
		this.context = context;
		tts = new TextToSpeech(this.context, this);
		handler = new Handler();
		this.view = view;
		this.view.setEnabled(false);
	}

	public void stopSpeaking() {
		if (speechSession != null) {
			speechSession.stopPlayer();
		}
		if (tts != null) {
			try {
				tts.stop();

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Acts as a toggle once the engine is ready: a call made while it is speaking stops playback
	 * instead of queuing the new text.
	 */
	public void speak(String text) {
		if (ready) {
			if (tts.isSpeaking()) {
				tts.stop();
			} else {
				tts.setSpeechRate(1.1f);
				splitText(text);

				for (Iterator i = sentences.iterator(); i.hasNext();) {
					// QUEUE_ADD keeps the pieces in order after one another.
					tts.speak((String) i.next(), TextToSpeech.QUEUE_ADD, null);
				}
			}
		} else {
			if (speechSession != null) {
				speechSession.stopPlayer();
			}
			// Any running fallback session is stopped first, so at most one TtsPlayer session is
			// playing.
			speechSession = new TtsPlayer(context, handler, text);
			speechSession.playNext();
		}
	}

	public void shutdown() {
		if (tts != null) {
			tts.shutdown();
		}
	}

	/**
	 * A line of 100 or more characters is split: its head is added, the remainder is written back
	 * into buf[i], and i-- processes it again. For example, a 250-character line with no
	 * delimiters becomes pieces of 100, 100 and 50.
	 */
	void splitText(String aString) {
		sentences = new ArrayList();
		String[] buf = aString.split("\n");

		for (int i = 0; i < buf.length; i++) {
			if (buf[i].length() > 0) {
				if (buf[i].length() < 100) {
					sentences.add(buf[i]);

				} else {
					String[] text = splitSentence(buf[i]);
					sentences.add(text[0]);
					buf[i] = text[1];
					i--;
				}
			}
		}
	}

	/**
	 * A delimiter counts only at positions 1 to 99, and it stays at the end of the first part. The
	 * caller passes only strings of at least 100 characters, so the hard cut at 100 cannot
	 * overrun.
	 */
	String[] splitSentence(String aString) {
		String[] aStrings = new String[2];

		int index = aString.indexOf("。");

		if (index > 0 && index < 100) {
			aStrings[0] = aString.substring(0, index + 1);
			aStrings[1] = aString.substring(index + 1);

		} else {
			index = aString.indexOf("、");
			if (index > 0 && index < 100) {
				aStrings[0] = aString.substring(0, index + 1);
				aStrings[1] = aString.substring(index + 1);

			} else {
				index = aString.indexOf(". ");
				if (index > 0 && index < 100) {
					aStrings[0] = aString.substring(0, index + 2);
					aStrings[1] = aString.substring(index + 2);

				} else {
					index = aString.indexOf(" ");

					if (index > 0 && index < 100) {
						aStrings[0] = aString.substring(0, index + 1);
						aStrings[1] = aString.substring(index + 1);

					} else {
						aStrings[0] = aString.substring(0, 100);
						aStrings[1] = aString.substring(100);
					}
				}
			}
		}
		return aStrings;
	}

	@Override
	public void onInit(int status) {
		view.setEnabled(true);

		if (status == TextToSpeech.SUCCESS) {
			Locale locale = Locale.JAPANESE;
			int result = tts.isLanguageAvailable(locale);
			// LANG_AVAILABLE and the higher country-level results count as support. Otherwise
			// ready stays false and speak keeps using the fallback.
			if (result >= TextToSpeech.LANG_AVAILABLE) {
				tts.setLanguage(locale);
				ready = true;
			}
		}
	}
}
