/*
 * Drives the mail-editing screen under Robolectric as a user would, then checks the intent that
 * Send starts. It covers typing recipients, picking a contact through the address list and its
 * detail screen, switching to SMS, inserting templates, recording and playing sound, and attaching
 * a map picture. Before each test, start adds one contact with a phone number and a mail address,
 * then builds a fresh screen. Helpers press views and advance scheduled time with settle, so work
 * the screens post has run before any assertion. Screens opened from one another are closed
 * through handBack innermost first, the reverse of the order they were opened.
 */
package com.prisania.rakuraku;

import static com.prisania.rakuraku.ContactsTest.handBack;
import static com.prisania.rakuraku.ContactsTest.open;
import static com.prisania.rakuraku.ContactsTest.row;
import static com.prisania.rakuraku.ContactsTest.text;
import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.rakuraku.database.MemoMailDao;
import com.prisania.rakuraku.mail.MailEditMainActivity;
import com.prisania.rakuraku.mail.SoundPlayActivity;
import com.prisania.rakuraku.template.MailTemplateActivity;
import com.prisania.rakuraku.template.MailTemplateEditActivity;
import com.prisania.recorder.AudioRecoderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MailTest {

	/**
	 * The screen every helper acts on. start builds it, and the map-attachment test replaces it
	 * with a screen built from its own extras, so later helper calls read that one.
	 */
	private MailEditMainActivity mail;

	@Before
	public void start() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The contact added here is the only one, which is why pick can press row 0 of the address
		// list and expect it to be あべ.
		ContactsTest.phone(resolver);
		ContactsTest.addPerson(resolver, "あべ", "あべ", "090-1111-2222", "abe@docomo.ne.jp");
		// An empty intent gives the plain compose screen. Tests that need arguments build their
		// own screen through compose.
		mail = compose(new Intent());
	}

	/**
	 * Static and side-effect free on the field: callers assign the result. The 200 ms settle runs
	 * work the screen schedules while it is created, before the test reads any view.
	 */
	private static MailEditMainActivity compose(Intent intent) {
		MailEditMainActivity screen = Robolectric.buildActivity(MailEditMainActivity.class, intent).setup().get();
		settle(Duration.ofMillis(200));
		return screen;
	}

	/** The user picks from the contacts (getAddress=2): あべ in the list, then a button of a row of his detail. */
	private void pick(int detailRow, int button) {
		// In the callers, detail row 0 with R.id.cButtonPhone picks his phone number, and row 1
		// with R.id.cButton picks his mail address.
		press(mail.findViewById(R.id.cbAddress));
		AddressActivity list = open(mail, AddressActivity.class);
		press(row(list, 0).findViewById(R.id.cButton));
		AddressDetailActivity detail = open(list, AddressDetailActivity.class);
		press(row(detail, detailRow).findViewById(button));
		// Results go back innermost first: the detail screen to the list, then the list to the
		// mail screen.
		handBack(list, detail);
		handBack(mail, list);
	}

	/**
	 * Collects the recipient rows' texts in order. The screen keeps one empty row at the end, so
	 * after two entries this reads [a, b, ""].
	 */
	private List<String> recipients() {
		ViewGroup rows = (ViewGroup) mail.findViewById(R.id.vgAddress);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			texts.add(text(rows.getChildAt(i), R.id.autoCompleteTV));
		}
		return texts;
	}

	/**
	 * position must name an existing row. Typing into the last, empty row is what adds a new one,
	 * as the row-growth test shows when row 1 exists right after row 0 is filled.
	 */
	private EditText recipient(int position) {
		return (EditText) ((ViewGroup) mail.findViewById(R.id.vgAddress)).getChildAt(position).findViewById(R.id.autoCompleteTV);
	}

	private void type(int id, String text) {
		((EditText) mail.findViewById(id)).setText(text);
	}

	/**
	 * Each call consumes one started intent. A second send in the same test reads the intent the
	 * screen starts next.
	 */
	private Intent send() {
		press(mail.findViewById(R.id.cbtSend));
		return shadowOf(mail).getNextStartedActivity();
	}

	private static List<CharSequence> templatesOffered() {
		// Items of the most recently shown alert dialog, which is the template picker after a
		// use-template press.
		return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void mailGoesToATypedAndAPickedAddressWithSubjectBodyAndTemplate() throws Exception {
		recipient(0).setText("hanako@example.com");
		pick(1, R.id.cButton);
		// The typed address stays first, the picked one follows in its 'name <address>' form, and
		// the trailing empty row remains.
		assertEquals(Arrays.asList("hanako@example.com", "あべ <abe@docomo.ne.jp>", ""), recipients());
		type(R.id.etTitle, "Hello again");
		EditText body = (EditText) mail.findViewById(R.id.etDetail);
		body.setText("See you ");
		// The cursor goes to the end so the template lands after 'See you '. The expected body
		// below depends on that.
		body.setSelection(body.length());
		press(mail.findViewById(R.id.btDetailUseTemplate));
		// Focus is placed on the body after the picker opens, so the chosen item is inserted into
		// the body. In the title test no view holds focus and the item goes into the title.
		shadowOf(mail).setCurrentFocus(body);
		// The expected text comes from the same store the picker lists: entry 2 of
		// getMailTemplateDetails is a String array whose index 1 is the text dialog item 2
		// inserts.
		String template = ((String[]) new MemoMailDao(mail).getMailTemplateDetails().get(2))[1];
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("See you " + template, body.getText().toString());

		String mailto = send().getDataString();
		// Recipients are joined by commas, including one after the last, then subject and body
		// follow as query parameters. Spaces are encoded as %20, as in Hello%20again, and the next
		// check rules out + for them.
		assertTrue(mailto, mailto.startsWith("mailto:hanako@example.com,abe@docomo.ne.jp,?subject=Hello%20again&body=See%20you%20"));
		assertFalse(mailto.contains("+"));
		// Decoding everything after '&body=' (6 characters) must give back the whole body, so the
		// template part is percent-encoded as well.
		assertEquals("See you " + template, URLDecoder.decode(mailto.substring(mailto.indexOf("&body=") + 6), "UTF-8"));
	}

	@Test
	public void pickedNumberSwitchesToSmsWhichSendsTheBody() {
		// The body is typed before the pick to show it survives the switch to SMS and still goes
		// out as sms_body.
		type(R.id.etDetail, "Home at 7");
		pick(0, R.id.cButtonPhone);
		assertEquals("SMS", ((TextView) mail.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals("あべ <090-1111-2222>", text(mail.findViewById(R.id.vgFragment), R.id.etPhoneNumber));
		Intent sms = send();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The smsto URI carries only the number, not the 'あべ <...>' form shown in the field.
		assertEquals("smsto:090-1111-2222", sms.getDataString());
		assertEquals("Home at 7", sms.getStringExtra("sms_body"));
	}

	@Test
	public void switchKeepsEachModesRecipientsAndPicksFollowTheMode() {
		recipient(0).setText("hanako@example.com");
		View slide = mail.findViewById(R.id.vgSlideSwitch).findViewById(R.id.cButton);
		press(slide);
		// The switch is given 700 ms of scheduled time before the title and the slide's
		// description are read.
		settle(Duration.ofMillis(700));
		assertEquals("SMS", ((TextView) mail.findViewById(R.id.textViewTitle)).getText().toString());
		// The slide's content description names the mode now shown, and it is checked again after
		// the switch back.
		assertEquals(mail.getString(R.string.mail_sms_switch_sms), slide.getContentDescription());
		type(R.id.etPhoneNumber, "09033334444");
		assertEquals("smsto:09033334444", send().getDataString());
		pick(0, R.id.cButtonPhone);
		assertEquals("あべ <090-1111-2222>", text(mail.findViewById(R.id.vgFragment), R.id.etPhoneNumber));
		// After the delete, typing gives only the new number, so the next send carries 0312345678
		// alone.
		press(mail.findViewById(R.id.vgFragment).findViewById(R.id.btDelete));
		type(R.id.etPhoneNumber, "0312345678");
		assertEquals("smsto:0312345678", send().getDataString());

		// Picking a mail address while in SMS mode turns the screen back to mail. The address
		// typed before the first switch is still there, with the picked one added after it.
		pick(1, R.id.cButton);
		assertEquals("メール", ((TextView) mail.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(mail.getString(R.string.mail_sms_switch_mail), slide.getContentDescription());
		assertEquals(Arrays.asList("hanako@example.com", "あべ <abe@docomo.ne.jp>", ""), recipients());
	}

	@Test
	public void recipientRowsGrowAsTypedAndGoWithTheirDeleteButton() {
		recipient(0).setText("a@example.com");
		recipient(1).setText("b@example.com");
		assertEquals(Arrays.asList("a@example.com", "b@example.com", ""), recipients());
		// Deleting row 0 removes it and shifts the rest up, while the empty trailing row stays.
		press(((ViewGroup) mail.findViewById(R.id.vgAddress)).getChildAt(0).findViewById(R.id.btDelete));
		assertEquals(Arrays.asList("b@example.com", ""), recipients());
		// Only the remaining address is sent. The empty subject and body still appear as empty
		// parameters.
		assertTrue(send().getDataString().startsWith("mailto:b@example.com,?subject=&body="));
	}

	@Test
	public void mapMailAttachesTheImageAndTheLinkAndAnUnreadablePhotoIsReported() {
		// the map's snapshot, which the map screen saved among the phone's pictures
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "map.jpg");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// A real MediaStore row is inserted so the screen can be given its id: the last segment of
		// the returned Uri.
		Uri saved = mail.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		// The first EXTRA_STREAM item of the send must be this same Uri, rebuilt by the screen
		// from tempfileId.
		mail = compose(new Intent().putExtra("root", 2).putExtra("tempfileId", saved.getLastPathSegment())
				.putExtra("currentAddress", "東京都千代田区").putExtra("addressUrl", "http://maps.example/?q=35,139"));
		recipient(0).setText("hanako@example.com");
		Intent send = send();
		// With an attachment, the send uses ACTION_SEND_MULTIPLE with extras instead of a mailto
		// URI.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("hanako@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("今ここです。", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the address, a blank line, then the link.
		assertEquals("東京都千代田区\n\nhttp://maps.example/?q=35,139", send.getStringExtra(Intent.EXTRA_TEXT));
		ArrayList<Uri> stream = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(saved.toString(), stream.get(0).toString());

		// This screen is not kept, since only its toast is checked. The path names no file, so
		// saving the attachment fails.
		compose(new Intent().putExtra("root", 1).putExtra("_data", "/nowhere/photo.jpg"));
		settle(Duration.ofMillis(300));
		// ShadowToast reports the latest toast from any screen, here the one just built.
		assertEquals("添付ファイルの保存に失敗しました。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordingCountsDownStopsAndPlaysBack() {
		press(mail.findViewById(R.id.btRecording));
		// The recorder opened by the record button counts down from 10 seconds. After 1.3 s of
		// settled time it shows 9.
		AudioRecoderActivity recorder = open(mail, AudioRecoderActivity.class);
		assertEquals("録音中 あと10秒", text(recorder.getWindow().getDecorView(), R.id.tvTime));
		settle(Duration.ofMillis(1300));
		assertEquals("録音中 あと9秒", text(recorder.getWindow().getDecorView(), R.id.tvTime));
		recorder.findViewById(R.id.buttonStop).performClick();
		// Stop sets the recorder's result, whose fileName extra ends in /temp.m4a and is then
		// handed back to the mail screen.
		String file = shadowOf(recorder).getResultIntent().getStringExtra("fileName");
		assertTrue(file, file.endsWith("/temp.m4a"));
		handBack(mail, recorder);

		// ShadowMediaPlayer needs media info for a source before it can play it. This registers
		// the file as 2000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
		press(mail.findViewById(R.id.btPlay));
		Intent play = shadowOf(mail).getNextStartedActivity();
		assertEquals(file, play.getStringExtra("mSoundFile"));
		// The started intent is built into its own activity here, since Robolectric does not
		// launch it.
		SoundPlayActivity player = Robolectric.buildActivity(SoundPlayActivity.class, play).setup().get();
		settle(Duration.ofMillis(1000));
		assertFalse(player.isFinishing());
		// At 1000 ms the 2000 ms clip is still playing. By 2200 ms it has ended and the player
		// screen is finishing.
		settle(Duration.ofMillis(1200));
		assertTrue(player.isFinishing());
	}

	/** The dialog's edit button opens the template list; Back there returns and the dialog opens again. */
	private MailTemplateActivity editTemplates() {
		// The picker's positive button starts the template list. The 200 ms settle lets that start
		// happen before open looks for it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(Duration.ofMillis(200));
		return open(mail, MailTemplateActivity.class);
	}

	private List<CharSequence> backToMail(MailTemplateActivity templates) {
		// The old dialog is kept so the check below proves a new dialog was shown after the
		// return, not the old one left on screen.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		press(templates.findViewById(R.id.imageButtonBack));
		handBack(mail, templates);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before);
		return templatesOffered();
	}

	/** Scrolls the template list to a row and returns it. */
	private static View templateRow(MailTemplateActivity templates, int position) {
		ListView rows = (ListView) templates.findViewById(R.id.listView1);
		rows.setSelection(position);
		settle(Duration.ofMillis(100));
		// A ListView has children only for visible rows. After scrolling, the row is found by
		// subtracting the first visible position; for example, position 12 with first visible 5 is
		// child 7.
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}

	private static MailTemplateEditActivity saveTemplate(MailTemplateActivity templates, View row, String title) {
		// A null row adds through the next button, and any other row opens that template for
		// editing. A null title presses delete instead of save.
		press(row == null ? templates.findViewById(R.id.imageButtonNext) : row.findViewById(R.id.cButton));
		MailTemplateEditActivity editor = open(templates, MailTemplateEditActivity.class);
		((EditText) editor.findViewById(R.id.editTextTitle)).setText(title);
		press(editor.findViewById(title == null ? R.id.imageButtonDelete : R.id.imageButtonNext));
		handBack(templates, editor);
		// The editor is returned so the caller can check the heading it showed.
		return editor;
	}

	@Test
	public void titleTemplateIsAddedEditedAndDeletedAndTheInsertDialogFollows() {
		press(mail.findViewById(R.id.btTitleUseTemplate));
		// The picker's items are copied, since they are compared with the picker shown after the
		// edits.
		List<CharSequence> before = new ArrayList<CharSequence>(templatesOffered());
		MailTemplateActivity templates = editTemplates();
		int count = before.size();
		// The template list shows as many entries as the picker offered.
		assertEquals(count, ((ListView) templates.findViewById(R.id.listView1)).getCount());
		MailTemplateEditActivity editor = saveTemplate(templates, null, "今から帰ります");
		assertEquals(mail.getString(R.string.mail_template_add), text(editor.getWindow().getDecorView(), R.id.textViewTitle));
		// The new template is last, at index count, in both the list and the picker reopened on
		// return.
		assertEquals("今から帰ります", text(templateRow(templates, count), R.id.textViewTitle));
		assertEquals("今から帰ります", backToMail(templates).get(count));

		templates = editTemplates();
		saveTemplate(templates, templateRow(templates, count), "今から帰ります。");
		assertEquals("今から帰ります。", text(templateRow(templates, count), R.id.textViewTitle));
		assertEquals("今から帰ります。", backToMail(templates).get(count));

		templates = editTemplates();
		// Deleting the same row brings both the list and the picker back to their starting count
		// and contents.
		saveTemplate(templates, templateRow(templates, count), null);
		assertEquals(count, ((ListView) templates.findViewById(R.id.listView1)).getCount());
		assertEquals(before, backToMail(templates));

		// No view on the mail screen holds the focus when a template is picked for the title.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The picked item fills the title with exactly the text the picker showed for it.
		assertEquals(before.get(0).toString(), ((EditText) mail.findViewById(R.id.etTitle)).getText().toString());
	}

	@Test
	public void emptyTemplateIsNotAddedAndEmptyingOneDeletesIt() {
		// Opened directly with an mType extra of 1. For this list the editor hides its title
		// field.
		MailTemplateActivity templates = Robolectric.buildActivity(MailTemplateActivity.class,
				new Intent().putExtra("mType", 1)).setup().get();
		settle(Duration.ofMillis(200));
		int count = ((ListView) templates.findViewById(R.id.listView1)).getCount();
		press(templates.findViewById(R.id.imageButtonNext));
		MailTemplateEditActivity editor = open(templates, MailTemplateEditActivity.class);
		assertEquals(View.GONE, editor.findViewById(R.id.editTextTitle).getVisibility());
		// Saving an empty new template adds nothing. The editor finishes with RESULT_CANCELED, so
		// there is no result for the list.
		press(editor.findViewById(R.id.imageButtonNext));
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

		String first = text(row(templates, 0), R.id.textViewTitle);
		press(row(templates, 0).findViewById(R.id.cButton));
		editor = open(templates, MailTemplateEditActivity.class);
		// The editor's detail field holds the same text the row shows as its title.
		assertEquals(first, ((EditText) editor.findViewById(R.id.editTextDetail)).getText().toString());
		((EditText) editor.findViewById(R.id.editTextDetail)).setText("");
		press(editor.findViewById(R.id.imageButtonNext));
		handBack(templates, editor);
		// Emptying the text and saving deletes the template: the count drops by one and row 0
		// shows another entry.
		assertEquals(count - 1, ((ListView) templates.findViewById(R.id.listView1)).getCount());
		assertFalse(first.equals(text(row(templates, 0), R.id.textViewTitle)));
	}
}
