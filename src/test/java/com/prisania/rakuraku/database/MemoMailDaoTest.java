/*
 * Checks the memo and mail-template store against Robolectric's application context. Each test
 * builds a DAO over that context, writes through its save, update and delete methods, and reads
 * the lists back. Rows come back as String arrays, with the id as text at index 0 and the stored
 * text at index 1. Memos are expected newest first, with a repeated text kept once and empty text
 * not kept. Templates are expected to start with 8 titles and 17 details.
 */
package com.prisania.rakuraku.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MemoMailDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final MemoMailDao dao = new MemoMailDao(context);

	/**
	 * The lists are raw ArrayLists, so each row is cast to String[] before column 1, the text, is
	 * read.
	 */
	private static String text(ArrayList rows, int i) {
		return ((String[]) rows.get(i))[1];
	}

	@Test
	public void memosComeNewestFirstAndTheSameTextIsKeptOnce() throws Exception {
		dao.saveMemo("一");
		// The pauses give each save a different moment, so newest-first order can be decided.
		// Saving 一 again moves it ahead of 二 instead of adding a row, and the empty memo leaves no
		// row, so 2 rows remain.
		Thread.sleep(5);
		dao.saveMemo("二");
		Thread.sleep(5);
		dao.saveMemo("一");
		dao.saveMemo("");
		ArrayList memos = dao.getMemos();
		assertEquals(2, memos.size());
		assertEquals("一", text(memos, 0));
		assertEquals("二", text(memos, 1));
	}

	@Test
	public void updateChangesTheRowOrAddsOneWhenItIsGone() {
		dao.saveMemo("買い物");
		// The id comes back as text in column 0 and is parsed to an int for update and delete.
		int id = Integer.parseInt(((String[]) dao.getMemos().get(0))[0]);
		dao.updateMemo(id, "買い物 済み");
		assertEquals("買い物 済み", text(dao.getMemos(), 0));
		dao.deleteMemo(id);
		assertEquals(0, dao.getMemos().size());
		// Updating an id whose row was deleted adds a new row; it does not quietly do nothing.
		dao.updateMemo(id, "また書く");
		assertEquals(1, dao.getMemos().size());
	}

	@Test
	public void templatesStartWithTheDefaultsAndAreEdited() {
		ArrayList titles = dao.getMailTemplateTitles();
		assertEquals(8, titles.size());
		assertEquals(17, dao.getMailTemplateDetails().size());
		int first = Integer.parseInt(((String[]) titles.get(0))[0]);
		dao.updateMailTemplateTitle(first, "お久しぶりです");
		dao.saveMailTemplateTitle("またね");
		// Editing one title, adding one and deleting one keeps the count at 8. The added title is
		// expected last, at index 7.
		dao.deleteMailTemplateTitle(Integer.parseInt(((String[]) titles.get(1))[0]));
		titles = dao.getMailTemplateTitles();
		assertEquals(8, titles.size());
		assertEquals("お久しぶりです", text(titles, 0));
		assertEquals("またね", text(titles, 7));
		dao.saveMailTemplateDetail("体に気をつけて");
		assertEquals(18, dao.getMailTemplateDetails().size());
	}
}
