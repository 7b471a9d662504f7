/*
 * Loads MailAddressActivity's contacts off the UI thread, then rebuilds its list and its index
 * buttons. doInBackground runs loadContacts while holding activity.lock. onPostExecute, on the UI
 * thread, copies activity.contacts into rows and refreshes the adapter. It then shows one button
 * for each kana row, digit group or Latin group found among the contacts' sort keys. Each shown
 * button is tagged with the index of the first contact in its group; the 'z' button gets the last
 * index when any 'a' group contact exists.
 */
package com.prisania.rakuraku;

import android.os.AsyncTask;
import android.view.View;

public class MailAddressLoadTask extends AsyncTask {
	final MailAddressActivity activity;

	// コンストラクタ
	public MailAddressLoadTask(MailAddressActivity activity) {
		this.activity = activity;
	}

	// 非同期にアドレス帳を読み込み
	protected Boolean loadAddresses(String... uri) {
		// Holds activity.lock for the whole load, so any other block synchronized on the same
		// object waits until loadContacts returns.
		synchronized (activity.lock) {
			activity.loadContacts();
		}
		// Always true; updateList does not read the value.
		return true;
	}

	// 読み込み完了後にリストを更新
	protected void updateList(Boolean result) {
		// 既にfinishがコールされている場合は何もしない
		if (activity.isFinishing()) {
			// After finish the screen is being torn down, so the list and buttons are left alone.
			return;
		}

		activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);

		// The adapter is emptied and rows refilled from contacts before notifyDataSetChanged, so
		// the ListView redraws from the new data.
		activity.adapter.clear();
		activity.rows.clear();
		activity.rows.addAll(activity.contacts);
		activity.adapter.notifyDataSetChanged();

		// すべての頭文字ボタンを非表示にしておく
		for (int i = 0; i < activity.sectionViews.length; i++) {
			// Every button starts hidden, so only groups found in this load end up visible.
			activity.sectionViews[i].setVisibility(View.GONE);
		}

		// 途中に出現する頭文字を判定する
		boolean[] bExist = new boolean[activity.sectionViewIds.length];

		// ページNoを取得
		for (int i = 0; i < activity.contacts.size(); i++) {
			// The space matches no switch case, so a first character outside every range below
			// (for example a kanji or a symbol) gives position -1 and no button.
			int capitalLetter = ' ';

			// A null sort key counts as the 'z' group, the same as an empty one.
			if (((ContactInfo) activity.contacts.get(i)).sortKey == null) {
				capitalLetter = 'z';
			} else {
				char[] sortCharArray = ((ContactInfo) activity.contacts.get(i)).sortKey.toCharArray();
				// Only the first character decides, by Unicode range. Hiragana and katakana go to
				// their kana row, small kana included: 'ヴ' goes to あ, 'ヵ'/'ヶ' to か, half-width 'ｦ'
				// to わ and 'ｯ' to た. Digits give '#'. A Latin letter of either width gives 'a',
				// except Z or z, which give 'z'. Example: "たなか" starts with 'た', inside た..ど, so
				// capitalLetter is 'た' and the position is 3.
				if (sortCharArray.length == 0) {
					capitalLetter = 'z';
				} else if (sortCharArray[0] >= 'ぁ' && sortCharArray[0] <= 'ん') {
					// ひらがな
					if (sortCharArray[0] >= 'ぁ' && sortCharArray[0] <= 'お')
						capitalLetter = 'あ';
					else if (sortCharArray[0] >= 'か' && sortCharArray[0] <= 'ご')
						capitalLetter = 'か';
					else if (sortCharArray[0] >= 'さ' && sortCharArray[0] <= 'ぞ')
						capitalLetter = 'さ';
					else if (sortCharArray[0] >= 'た' && sortCharArray[0] <= 'ど')
						capitalLetter = 'た';
					else if (sortCharArray[0] >= 'な' && sortCharArray[0] <= 'の')
						capitalLetter = 'な';
					else if (sortCharArray[0] >= 'は' && sortCharArray[0] <= 'ぽ')
						capitalLetter = 'は';
					else if (sortCharArray[0] >= 'ま' && sortCharArray[0] <= 'も')
						capitalLetter = 'ま';
					else if (sortCharArray[0] >= 'ゃ' && sortCharArray[0] <= 'よ')
						capitalLetter = 'や';
					else if (sortCharArray[0] >= 'ら' && sortCharArray[0] <= 'ろ')
						capitalLetter = 'ら';
					else if (sortCharArray[0] >= 'ゎ' && sortCharArray[0] <= 'ん')
						capitalLetter = 'わ';
				} else if (sortCharArray[0] >= 'ァ' && sortCharArray[0] <= 'ヶ') {
					// カタカナ
					if (sortCharArray[0] >= 'ァ' && sortCharArray[0] <= 'オ')
						capitalLetter = 'あ';
					else if (sortCharArray[0] >= 'カ' && sortCharArray[0] <= 'ゴ')
						capitalLetter = 'か';
					else if (sortCharArray[0] >= 'サ' && sortCharArray[0] <= 'ゾ')
						capitalLetter = 'さ';
					else if (sortCharArray[0] >= 'タ' && sortCharArray[0] <= 'ド')
						capitalLetter = 'た';
					else if (sortCharArray[0] >= 'ナ' && sortCharArray[0] <= 'ノ')
						capitalLetter = 'な';
					else if (sortCharArray[0] >= 'ハ' && sortCharArray[0] <= 'ポ')
						capitalLetter = 'は';
					else if (sortCharArray[0] >= 'マ' && sortCharArray[0] <= 'モ')
						capitalLetter = 'ま';
					else if (sortCharArray[0] >= 'ャ' && sortCharArray[0] <= 'ヨ')
						capitalLetter = 'や';
					else if (sortCharArray[0] >= 'ラ' && sortCharArray[0] <= 'ロ')
						capitalLetter = 'ら';
					else if (sortCharArray[0] >= 'ヮ' && sortCharArray[0] <= 'ン')
						capitalLetter = 'わ';
					else if (sortCharArray[0] == 'ヴ')
						capitalLetter = 'あ';
					else if (sortCharArray[0] == 'ヵ' || sortCharArray[0] == 'ヶ')
						capitalLetter = 'か';
				} else if (sortCharArray[0] >= 'ｦ' && sortCharArray[0] <= 'ﾝ') {
					// 半角カタカナ
					if (sortCharArray[0] >= 'ｧ' && sortCharArray[0] <= 'ｫ')
						capitalLetter = 'あ';
					else if (sortCharArray[0] >= 'ｱ' && sortCharArray[0] <= 'ｵ')
						capitalLetter = 'あ';
					else if (sortCharArray[0] >= 'ｶ' && sortCharArray[0] <= 'ｺ')
						capitalLetter = 'か';
					else if (sortCharArray[0] >= 'ｻ' && sortCharArray[0] <= 'ｿ')
						capitalLetter = 'さ';
					else if (sortCharArray[0] >= 'ﾀ' && sortCharArray[0] <= 'ﾄ')
						capitalLetter = 'た';
					else if (sortCharArray[0] >= 'ﾅ' && sortCharArray[0] <= 'ﾉ')
						capitalLetter = 'な';
					else if (sortCharArray[0] >= 'ﾊ' && sortCharArray[0] <= 'ﾎ')
						capitalLetter = 'は';
					else if (sortCharArray[0] >= 'ﾏ' && sortCharArray[0] <= 'ﾓ')
						capitalLetter = 'ま';
					else if (sortCharArray[0] >= 'ｬ' && sortCharArray[0] <= 'ｮ')
						capitalLetter = 'や';
					else if (sortCharArray[0] >= 'ﾔ' && sortCharArray[0] <= 'ﾖ')
						capitalLetter = 'や';
					else if (sortCharArray[0] >= 'ﾗ' && sortCharArray[0] <= 'ﾛ')
						capitalLetter = 'ら';
					else if (sortCharArray[0] >= 'ﾜ' && sortCharArray[0] <= 'ﾝ')
						capitalLetter = 'わ';
					else if (sortCharArray[0] == 'ｦ')
						capitalLetter = 'わ';
					else if (sortCharArray[0] == 'ｯ')
						capitalLetter = 'た';
				} else if (sortCharArray[0] >= 'ａ'
						&& sortCharArray[0] <= 'ｚ') {
					// 全角アルファベット
					capitalLetter = (sortCharArray[0] == 'ｚ') ? 'z' : 'a';
				} else if (sortCharArray[0] >= 'Ａ'
						&& sortCharArray[0] <= 'Ｚ') {
					// 全角アルファベット
					capitalLetter = (sortCharArray[0] == 'Ｚ') ? 'z' : 'a';
				} else if (sortCharArray[0] >= 'A' && sortCharArray[0] <= 'Z') {
					// アルファベット
					capitalLetter = (sortCharArray[0] == 'Z') ? 'z' : 'a';
				} else if (sortCharArray[0] >= 'a' && sortCharArray[0] <= 'z') {
					// アルファベット
					capitalLetter = (sortCharArray[0] == 'z') ? 'z' : 'a';
				} else if (sortCharArray[0] >= '０' && sortCharArray[0] <= '９') {
					// 全角数字
					capitalLetter = '#';
				} else if (sortCharArray[0] >= '0' && sortCharArray[0] <= '9') {
					// 数字
					capitalLetter = '#';
				}
			}

			// Positions index sectionViews and sectionButtons: あ to わ are 0 to 9, '#' is 10, 'a'
			// is 11 and 'z' is 12.
			int capitalLetterPos = -1;
			switch (capitalLetter) {
			case 'あ':
				capitalLetterPos = 0;
				break;
			case 'か':
				capitalLetterPos = 1;
				break;
			case 'さ':
				capitalLetterPos = 2;
				break;
			case 'た':
				capitalLetterPos = 3;
				break;
			case 'な':
				capitalLetterPos = 4;
				break;
			case 'は':
				capitalLetterPos = 5;
				break;
			case 'ま':
				capitalLetterPos = 6;
				break;
			case 'や':
				capitalLetterPos = 7;
				break;
			case 'ら':
				capitalLetterPos = 8;
				break;
			case 'わ':
				capitalLetterPos = 9;
				break;
			case '#':
				capitalLetterPos = 10;
				break;
			case 'a':
				capitalLetterPos = 11;
				break;
			case 'z':
				capitalLetterPos = 12;
				break;
			}

			// Skips ungrouped contacts and groups already seen, so each button keeps the index of
			// the first contact in its group.
			if (capitalLetterPos < 0 || bExist[capitalLetterPos]) {
				continue;
			}

			bExist[capitalLetterPos] = true;
			activity.sectionViews[capitalLetterPos].setVisibility(View.VISIBLE);
			// The activity itself handles presses on the section buttons.
			activity.sectionButtons[capitalLetterPos]
					.setOnCustomClickListener(activity);
			// The contact index is stored as a decimal string.
			activity.sectionButtons[capitalLetterPos].setTag(String.valueOf(i));
		}
		// With any 'a' group contact, the 'z' button is shown and tagged with the last index,
		// replacing any tag set earlier. Example: five contacts, one starting with 'B', gives a
		// 'z' button tagged "4".
		if (activity.contacts.size() > 0 && bExist[11]) {
			activity.sectionViews[12].setVisibility(View.VISIBLE);
			activity.sectionButtons[12]
					.setOnCustomClickListener(activity);

			activity.sectionButtons[12]
					.setTag(String.valueOf(activity.contacts.size() - 1));
		}
	}

	@Override
	// 非同期にアドレス帳を読み込み
	protected Object doInBackground(Object... uri) {
		return loadAddresses();
	}

	@Override
	// 読み込み完了後にリストを更新
	protected void onPostExecute(Object result) {
		updateList((Boolean) result);
	}

}
