/*
 * Loads the activity's contacts on a background thread while holding the activity's lock, then, on
 * the UI thread, copies them into the list and shows the index rows that have contacts. There is
 * one row for each kana group from あ to わ, one for digits, one for Latin letters and one final 'z'
 * row. Each contact's sortKey picks a row from its first character. The first contact to land in a
 * row has its list position stored as the tag of that row's button, and the activity becomes that
 * button's click listener. The activity must have set up contacts, items, adapter, rowViews,
 * buttonViews and rowIds before execute.
 */
package com.prisania.rakuraku;

import android.os.AsyncTask;
import android.view.View;

/**
 * 住所帳の住所を画面に表す作業、あいうえお別
 *
 */
public class AddressLoadTask extends AsyncTask<String, Void, Boolean> {

	final AddressActivity activity;
	
	public AddressLoadTask(final AddressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Boolean doInBackground(final String... params) {
		return refreshAddresses(params);
	}

	/**
	 * 住所帳リストを読み込む
	 */
	protected Boolean refreshAddresses(final String... params) {
		// Holding activity.lock keeps loadContacts from running at the same time as other code
		// synchronized on the same lock; applyResults later reads what it put in
		// activity.contacts.
		synchronized (activity.lock) {
			activity.loadContacts();
		}
		// Always true; applyResults receives it but never reads it.
		return true;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		applyResults(result);
	}

	protected void applyResults(final Boolean result) {
		// Once the activity is finishing, no view or list is touched.
		if (activity.isFinishing()) {
			return;
		}
		activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);

		// items is rebuilt from contacts, and notifyDataSetChanged then redraws the list from the
		// new contents.
		activity.adapter.clear();
		activity.items.clear();
		activity.items.addAll(activity.contacts);
		activity.adapter.notifyDataSetChanged();

		// 五十音の表示判定。
		for (int i = 0; i < activity.rowViews.length; i++) {
			// Every row starts hidden, so a row shows only if some contact maps to it in this
			// pass.
			activity.rowViews[i].setVisibility(View.GONE);
		}
		// Marks rows already shown, so only the first contact of each row sets that row's tag.
		// Rows up to index 12 are used, so rowIds, rowViews and buttonViews need at least 13
		// entries.
		final boolean[] showRowTable = new boolean[activity.rowIds.length];
		// 行は代表の文字で表す。該当しない文字では前の値のまま。
		int charId = ' ';

		// すべての連絡先をリストしてその日本語読みデータと照合し、表示する行を判定する。
		for (int cpt = 0; cpt < activity.contacts.size(); cpt++) {
			// A null or empty sortKey always goes to the 'z' row.
			final String kana = ((ContactInfo) activity.contacts.get(cpt)).sortKey;
			if (kana == null) {
				charId = 'z';
			} else {
				final char kanaLetters[] = kana.toCharArray();
				if (kanaLetters.length == 0) {
					charId = 'z';
				} else if (kanaLetters[0] >= 'ぁ' && kanaLetters[0] <= 'ん') {
					// Hiragana is matched by code point ranges that take in small and voiced
					// forms; for example 'が' lies between 'か' and 'ご' and so maps to か.
					if (kanaLetters[0] >= 'ぁ' && kanaLetters[0] <= 'お')
						charId = 'あ';
					else if (kanaLetters[0] >= 'か' && kanaLetters[0] <= 'ご')
						charId = 'か';
					else if (kanaLetters[0] >= 'さ' && kanaLetters[0] <= 'ぞ')
						charId = 'さ';
					else if (kanaLetters[0] >= 'た' && kanaLetters[0] <= 'ど')
						charId = 'た';
					else if (kanaLetters[0] >= 'な' && kanaLetters[0] <= 'の')
						charId = 'な';
					else if (kanaLetters[0] >= 'は' && kanaLetters[0] <= 'ぽ')
						charId = 'は';
					else if (kanaLetters[0] >= 'ま' && kanaLetters[0] <= 'も')
						charId = 'ま';
					else if (kanaLetters[0] >= 'ゃ' && kanaLetters[0] <= 'よ')
						charId = 'や';
					else if (kanaLetters[0] >= 'ら' && kanaLetters[0] <= 'ろ')
						charId = 'ら';
					else if (kanaLetters[0] >= 'ゎ' && kanaLetters[0] <= 'ん')
						charId = 'わ';
				} else if (kanaLetters[0] >= 'ァ' && kanaLetters[0] <= 'ヶ') {
					// ヴ, ヵ and ヶ come after ン, so they are checked one by one after the ranges.
					if (kanaLetters[0] >= 'ァ' && kanaLetters[0] <= 'オ')
						charId = 'あ';
					else if (kanaLetters[0] >= 'カ' && kanaLetters[0] <= 'ゴ')
						charId = 'か';
					else if (kanaLetters[0] >= 'サ' && kanaLetters[0] <= 'ゾ')
						charId = 'さ';
					else if (kanaLetters[0] >= 'タ' && kanaLetters[0] <= 'ド')
						charId = 'た';
					else if (kanaLetters[0] >= 'ナ' && kanaLetters[0] <= 'ノ')
						charId = 'な';
					else if (kanaLetters[0] >= 'ハ' && kanaLetters[0] <= 'ポ')
						charId = 'は';
					else if (kanaLetters[0] >= 'マ' && kanaLetters[0] <= 'モ')
						charId = 'ま';
					else if (kanaLetters[0] >= 'ャ' && kanaLetters[0] <= 'ヨ')
						charId = 'や';
					else if (kanaLetters[0] >= 'ラ' && kanaLetters[0] <= 'ロ')
						charId = 'ら';
					else if (kanaLetters[0] >= 'ヮ' && kanaLetters[0] <= 'ン')
						charId = 'わ';
					else if (kanaLetters[0] == 'ヴ')
						charId = 'あ';
					else if (kanaLetters[0] == 'ヵ' || kanaLetters[0] == 'ヶ')
						charId = 'か';
				} else if (kanaLetters[0] >= 'ｦ' && kanaLetters[0] <= 'ﾝ') {
					// Half-width kana. ｦ, the small ｬ to ｮ and ｯ sit outside the main ranges and
					// are matched separately; the long mark ｰ matches no branch, so it keeps the
					// row of the contact before it.
					if (kanaLetters[0] >= 'ｧ' && kanaLetters[0] <= 'ｫ')
						charId = 'あ';
					else if (kanaLetters[0] >= 'ｱ' && kanaLetters[0] <= 'ｵ')
						charId = 'あ';
					else if (kanaLetters[0] >= 'ｶ' && kanaLetters[0] <= 'ｺ')
						charId = 'か';
					else if (kanaLetters[0] >= 'ｻ' && kanaLetters[0] <= 'ｿ')
						charId = 'さ';
					else if (kanaLetters[0] >= 'ﾀ' && kanaLetters[0] <= 'ﾄ')
						charId = 'た';
					else if (kanaLetters[0] >= 'ﾅ' && kanaLetters[0] <= 'ﾉ')
						charId = 'な';
					else if (kanaLetters[0] >= 'ﾊ' && kanaLetters[0] <= 'ﾎ')
						charId = 'は';
					else if (kanaLetters[0] >= 'ﾏ' && kanaLetters[0] <= 'ﾓ')
						charId = 'ま';
					else if (kanaLetters[0] >= 'ﾔ' && kanaLetters[0] <= 'ﾖ')
						charId = 'や';
					else if (kanaLetters[0] >= 'ｬ' && kanaLetters[0] <= 'ｮ')
						charId = 'や';
					else if (kanaLetters[0] >= 'ﾗ' && kanaLetters[0] <= 'ﾛ')
						charId = 'ら';
					else if (kanaLetters[0] >= 'ﾜ' && kanaLetters[0] <= 'ﾝ')
						charId = 'わ';
					else if (kanaLetters[0] == 'ｦ')
						charId = 'わ';
					else if (kanaLetters[0] == 'ｯ')
						charId = 'た';
				} else if (kanaLetters[0] >= 'A' && kanaLetters[0] <= 'Z') {
					// Latin letters A to Y share the Latin row; Z goes to the separate 'z' row, in
					// either case.
					if (kanaLetters[0] == 'Z') {
						charId = 'z';
					} else
						charId = 'a';
				} else if (kanaLetters[0] >= 'a' && kanaLetters[0] <= 'z') {
					if (kanaLetters[0] == 'z') {
						charId = 'z';
					} else {
						charId = 'a';
					}
				} else if (kanaLetters[0] >= '０' && kanaLetters[0] <= '９') {
					// Both full-width and ASCII digits go to the '#' row. Any other character,
					// such as kanji, matches nothing and keeps the previous charId.
					charId = '#';
				} else if (kanaLetters[0] >= '0' && kanaLetters[0] <= '9') {
					charId = '#';
				}
			}

			// Stays -1 only while charId is still the starting ' ', that is, while every contact
			// so far began with an unmatched character; such contacts show no row.
			int row_index = -1;
			switch (charId) {
			case 'あ':
				row_index = 0;
				break;
			case 'か':
				row_index = 1;
				break;
			case 'さ':
				row_index = 2;
				break;
			case 'た':
				row_index = 3;
				break;
			case 'な':
				row_index = 4;
				break;
			case 'は':
				row_index = 5;
				break;
			case 'ま':
				row_index = 6;
				break;
			case 'や':
				row_index = 7;
				break;
			case 'ら':
				row_index = 8;
				break;
			case 'わ':
				row_index = 9;
				break;
			case '#':
				row_index = 10;
				break;
			case 'a':
				row_index = 11;
				break;
			case 'z':
				row_index = 12;
				break;
			default:
				break;
			}

			// Example: for sort keys "あい", "いう", "かき" in that order, row 0 gets tag "0" and row 1
			// gets tag "2"; "いう" changes nothing because row 0 is already marked.
			if (row_index >= 0 && showRowTable[row_index] == false) {
				showRowTable[row_index] = true;
				activity.rowViews[row_index].setVisibility(View.VISIBLE);
				activity.buttonViews[row_index]
						.setOnCustomClickListener(activity);
				activity.buttonViews[row_index].setTag("" + cpt);
			}

		}

		// 文字以外の項目の表示判定。
		if ( activity.contacts.size() > 0) {
			// If any contact fell in the Latin row, the 'z' row is also shown and its tag is
			// overwritten with the last position, even when a 'z' contact set it earlier; with 5
			// contacts the tag is "4".
			if (showRowTable[11]) {
				activity.rowViews[12]
						.setVisibility(View.VISIBLE);
				activity.buttonViews[12]
						.setOnCustomClickListener(activity);
				activity.buttonViews[12]
						.setTag("" + (activity.contacts.size() - 1));
			}
		}
	}
}
