/*
 * Robolectric tests that walk the contact screens as a user would. Before each test a fresh
 * contacts provider is seeded with one contact, and the contact list screen is opened. The static
 * helpers type, press and pass activity results between screens by hand, because Robolectric only
 * records started activities. Other tests cover the dial pad, the trial limit on the contacts
 * button, short-dial slots, both pickers, the index bar, and the pure number and address
 * classifiers and the phone formatter.
 */
package com.prisania.rakuraku;

import static com.prisania.rakuraku.UserActions.press;
import static com.prisania.rakuraku.UserActions.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.cooliris.media.CropImage;
import com.prisania.rakuraku.mail.MailEditMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	/**
	 * This is the app's shared settings instance, and tests write to it directly. Each Robolectric
	 * test gets a new application, so these writes do not carry over between tests.
	 */
	private final AppSettings settings = ((AppContext) RuntimeEnvironment.getApplication()).settings;
	/**
	 * The controller is kept, not just the activity, so that tests can pause and resume the list
	 * to make it reload.
	 */
	private ActivityController<AddressActivity> list;

	/** The phone: its storage, and its contacts provider with 田中 on it, whose second account's copy is joined to him. */
	static void phone(ContentResolver resolver) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
		ContentValues joined = new ContentValues();
		// A second raw contact given the first one's CONTACT_ID is joined to the same person. This
		// is why the list later counts 2 rows, not 3, after one contact is added.
		joined.put(RawContacts.CONTACT_ID, contactOf(resolver, addPerson(resolver, "田中", "たなか", null, null)));
		resolver.insert(RawContacts.CONTENT_URI, joined);
	}

	/** Puts a person on the phone as another app would; returns the raw contact id. */
	public static long addPerson(ContentResolver resolver, String name, String reading, String phone, String mail) {
		// The raw contact is inserted empty, and its id is taken from the returned URI; the name,
		// phone and mail rows are attached to it afterwards.
		long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		addData(resolver, raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.FAMILY_NAME, name,
				StructuredName.PHONETIC_FAMILY_NAME, reading);
		if (phone != null) {
			// A type of 2 is Phone.TYPE_MOBILE, and 4 below is Email.TYPE_MOBILE.
			addData(resolver, raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone, Phone.TYPE, "2");
		}
		if (mail != null) {
			addData(resolver, raw, Email.CONTENT_ITEM_TYPE, Email.DATA, mail, Email.TYPE, "4");
		}
		return raw;
	}

	private static void addData(ContentResolver resolver, long raw, String type, String... columnsAndValues) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, raw);
		values.put(Data.MIMETYPE, type);
		// The arguments alternate between column and value. For example, (FAMILY_NAME, name,
		// PHONETIC_FAMILY_NAME, reading) puts two columns. An odd count makes the last read throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		resolver.insert(Data.CONTENT_URI, values);
	}

	public static long contactOf(ContentResolver resolver, long raw) {
		android.database.Cursor cursor = resolver.query(RawContacts.CONTENT_URI, null, "_id = ?",
				new String[] { String.valueOf(raw) }, null);
		// The raw id must exist; if it does not, moveToFirst fails and getLong throws.
		cursor.moveToFirst();
		long id = cursor.getLong(cursor.getColumnIndex(RawContacts.CONTACT_ID));
		cursor.close();
		return id;
	}

	/** Opens the screen that the given one started for a result. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		// This takes, and so consumes, the oldest start-for-result recorded on the opening screen,
		// and checks that it targets the expected class.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(Duration.ofMillis(200));
		return activity;
	}

	/** Hands a finished screen's result back to the one that opened it, as Android would. */
	static void handBack(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// receiveResult matches the child's own intent to its original request, so the parent's
		// onActivityResult gets the right request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle(Duration.ofMillis(200));
	}

	static View row(Activity activity, int position) {
		// getChildAt indexes the row views now on screen, not the adapter. It equals the list
		// position only while the list is scrolled to the top.
		return ((ListView) activity.findViewById(R.id.listView1)).getChildAt(position);
	}

	static String text(View view, int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			// The texts are joined with single spaces; for example, a reading view and a name view
			// give "やまだ たろう 山田 太郎".
			text.append(text.length() > 0 ? " " : "").append(((TextView) view.findViewById(id)).getText());
		}
		return text.toString();
	}

	private static EditText field(Activity editor, int group, int position) {
		// Each phone or mail group holds its entry fields as direct children, one per row.
		return (EditText) ((ViewGroup) editor.findViewById(group)).getChildAt(position);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Before
	public void start() {
		phone(resolver);
		list = Robolectric.buildActivity(AddressActivity.class).setup();
		settle(Duration.ofMillis(200));
	}

	private ContactInfo listed(int position) {
		return (ContactInfo) ((ListView) list.get().findViewById(R.id.listView1)).getItemAtPosition(position);
	}

	/** The user adds 山田 太郎 from the list: two numbers (hyphenated on leaving them) and a mail address. */
	private AddressEditActivity newYamada() {
		// Each field takes focus before it is filled, and the next focus leaves it. This leaves
		// both numbers hyphenated by the time of the asserts at the start of the gallery test.
		press(list.get().findViewById(R.id.imageButtonNext));
		AddressEditActivity editor = open(list.get(), AddressEditActivity.class);
		type(editor, R.id.editTextFamilyName, "山田");
		type(editor, R.id.editTextGivenName, "太郎");
		type(editor, R.id.editTextFamilyNameKana, "やまだ");
		type(editor, R.id.editTextGivenNameKana, "たろう");
		field(editor, R.id.vgPhone, 0).requestFocus();
		field(editor, R.id.vgPhone, 0).setText("09012345678");
		field(editor, R.id.vgPhone, 1).requestFocus();
		field(editor, R.id.vgPhone, 1).setText("0312345678");
		field(editor, R.id.vgMail, 0).requestFocus();
		field(editor, R.id.vgMail, 0).setText("taro@docomo.ne.jp");
		return editor;
	}

	private Intent save(AddressEditActivity editor) {
		press(editor.findViewById(R.id.imageButtonNext));
		handBack(list.get(), editor);
		// The pause and resume make the list query the provider again, so the saved contact
		// appears.
		list.pause().resume();
		settle(Duration.ofMillis(300));
		return shadowOf(editor).getResultIntent();
	}

	/** The index rows shown, each with the list position its button jumps to. */
	private String index() {
		StringBuilder shown = new StringBuilder();
		AddressActivity screen = list.get();
		// rowViews and buttonViews are parallel arrays. Each visible row contributes its letter
		// followed by its button's tag, so "た0" means the た button jumps to position 0.
		for (int i = 0; i < screen.rowViews.length; i++) {
			if (screen.rowViews[i].getVisibility() == View.VISIBLE) {
				shown.append(((TextView) screen.rowViews[i].getChildAt(1)).getText()).append(screen.buttonViews[i].getTag()).append(' ');
			}
		}
		return shown.toString().trim();
	}

	private static byte[] picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The picture is a single solid colour, PNG-encoded at the size given; only its dimensions
		// matter to the tests.
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void dialPadShowsTheNumberHyphenatedAndCallsIt() {
		CallActivity pad = Robolectric.buildActivity(CallActivity.class).setup().get();
		// The keys type "03123456789", and Back drops the final 9, leaving "0312345678". The
		// display hyphenates it, while the call intent carries bare digits.
		for (int key : new int[] { R.id.number0, R.id.number3, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
				R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9, R.id.number_back }) {
			press(pad.findViewById(key));
		}
		assertEquals("03-1234-5678", ((TextView) pad.findViewById(R.id.textViewNumber)).getText().toString());
		press(pad.findViewById(R.id.go_call));
		Intent call = shadowOf(pad).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0312345678", call.getDataString());
	}

	@Test
	public void contactsButtonOpensTheListOnlyWithinTheTrial() {
		long day = 24L * 60 * 60 * 1000;
		// Each case is {purchase or model, days since install, expected}. With no purchase the
		// trial allows 6 days but blocks 8. A purchase allows 100 days. The other model allows 30
		// days and blocks 32, matching its 31-day message.
		String[][] cases = { { "", "8", "" }, { "", "6", "list" }, { "1", "100", "list" }, { "Q5001", "30", "list" },
				{ "Q5001", "32", "" } };
		for (String[] c : cases) {
			ShadowBuild.setModel(c[0].equals("Q5001") ? "Q5001" : "robolectric");
			settings.purchaseFlag = c[0].equals("1") ? "1" : "";
			// installDate is held as epoch milliseconds in a string, so 8 days back is now minus 8
			// × 86,400,000.
			settings.installDate = String.valueOf(System.currentTimeMillis() - Long.parseLong(c[1]) * day);
			CallActivity pad = Robolectric.buildActivity(CallActivity.class).setup().get();
			press(pad.findViewById(R.id.imageButtonNext));
			Intent next = shadowOf(pad).getNextStartedActivity();
			if (c[2].equals("list")) {
				assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
				assertTrue(pad.isFinishing());
			} else {
				// A blocked press starts nothing, keeps the pad open, and shows an alert naming
				// the limit.
				assertNull(next);
				assertFalse(pad.isFinishing());
				String limit = c[0].equals("Q5001") ? "31日" : "7日";
				assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(limit));
			}
		}
	}

	@Test
	public void newContactWithGalleryPhotoIsListedUnderItsLetter() {
		AddressEditActivity editor = newYamada();
		assertEquals("090-1234-5678", field(editor, R.id.vgPhone, 0).getText().toString());
		assertEquals("03-1234-5678", field(editor, R.id.vgPhone, 1).getText().toString());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picture's bytes are registered at the URI, so the editor can open the picked image
		// through the resolver.
		shadowOf(resolver).registerInputStream(picked, new ByteArrayInputStream(picture(400, 300)));
		press(editor.findViewById(R.id.customButtonPhoto));
		press(ShadowDialog.getLatestDialog().findViewById(R.id.customButtonGallery));
		Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// CropImage must finish by itself once it is set up, because handBack asserts that it is
		// finishing.
		handBack(editor, open(editor, CropImage.class));
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap();
		// A 400×300 source comes back as a 240×240 square, so the crop outputs a fixed square.
		assertEquals(240, shown.getWidth());
		assertEquals(240, shown.getHeight());

		Intent result = save(editor);
		assertEquals(2, ((ListView) list.get().findViewById(R.id.listView1)).getCount());
		assertEquals("山田 太郎", listed(1).displayName);
		assertEquals(listed(1).contactId, result.getStringExtra("_id"));
		assertEquals("山田 太郎", result.getStringExtra("display_name"));
		// The list is ordered by reading, so the seeded contact's た row points to position 0 and
		// the new contact's や row to 1.
		assertEquals("た0 や1", index());
		CashImageView photo = (CashImageView) row(list.get(), 1).findViewById(R.id.imageView1);
		assertEquals(240, ((BitmapDrawable) photo.imageView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void cameraPhotoIsCroppedForTheContact() throws Exception {
		Pictures.install();
		AddressEditActivity editor = newYamada();
		press(editor.findViewById(R.id.customButtonPhoto));
		press(ShadowDialog.getLatestDialog().findViewById(R.id.customButtonCamera));
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a portrait picture to the URI that the editor passed as EXTRA_OUTPUT,
		// standing in for what a camera app would do.
		try (OutputStream taken = resolver.openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			taken.write(picture(300, 400));
		}
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		settle(Duration.ofMillis(1500));
		handBack(editor, open(editor, CropImage.class));
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap();
		// A 300×400 portrait also comes back 240 high.
		assertEquals(240, shown.getHeight());
	}

	@Test
	public void detailShowsTypedNumbersAndMailAndCallsTextsAndMails() {
		save(newYamada());
		press(row(list.get(), 1).findViewById(R.id.cButton));
		AddressDetailActivity detail = open(list.get(), AddressDetailActivity.class);
		assertEquals("やまだ たろう 山田 太郎", text(detail.getWindow().getDecorView(), R.id.textViewNameKana, R.id.textViewName));
		// 090 is classed as mobile and 03 as home. The mail row is labelled mobile from its
		// domain.
		assertEquals("携帯 090-1234-5678", text(row(detail, 0), R.id.textViewAddressType, R.id.textViewAddress));
		assertEquals("自宅 03-1234-5678", text(row(detail, 1), R.id.textViewAddressType, R.id.textViewAddress));
		assertEquals("携帯 taro@docomo.ne.jp", text(row(detail, 2), R.id.textViewAddressType, R.id.textViewAddress));
		// Only the mobile row shows the text-message button; the landline row hides it.
		assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.vgMail).getVisibility());
		assertEquals(View.GONE, row(detail, 1).findViewById(R.id.vgMail).getVisibility());

		press(row(detail, 0).findViewById(R.id.cButtonPhone));
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The detail screen calls the hyphenated number as shown, unlike the dial pad.
		assertEquals("tel:090-1234-5678", call.getDataString());
		press(row(detail, 0).findViewById(R.id.cButtonMail));
		Intent sms = shadowOf(detail).getNextStartedActivity();
		// Messages are told apart by isSMS: 1 sends a text to the number, 0 opens mail
		// composition.
		assertEquals(1, sms.getIntExtra("isSMS", -1));
		assertEquals("090-1234-5678", sms.getStringExtra("mailAddress"));
		press(row(detail, 2).findViewById(R.id.cButton));
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(0, mail.getIntExtra("isSMS", -1));
		MailEditMainActivity compose = Robolectric.buildActivity(MailEditMainActivity.class, mail).setup().get();
		settle(Duration.ofMillis(200));
		// The compose screen shows the recipient as "name <address>".
		assertEquals("山田 太郎 <taro@docomo.ne.jp>", text(compose.findViewById(R.id.vgAddress), R.id.autoCompleteTV));
	}

	@Test
	public void contactIsEditedThenDeletedWithItsShortDialSlot() {
		save(newYamada());
		press(row(list.get(), 1).findViewById(R.id.cButton));
		AddressDetailActivity detail = open(list.get(), AddressDetailActivity.class);
		press(detail.findViewById(R.id.imageButtonNext));
		AddressEditActivity editor = open(detail, AddressEditActivity.class);
		assertEquals("03-1234-5678", field(editor, R.id.vgPhone, 1).getText().toString());
		field(editor, R.id.vgPhone, 1).setText("");
		field(editor, R.id.vgMail, 0).setText("taro@example.com");
		press(editor.findViewById(R.id.imageButtonNext));
		handBack(detail, editor);
		// Clearing the second number removes it, so only the mobile number and the mail address
		// remain.
		assertEquals(2, ((ListView) detail.findViewById(R.id.listView1)).getCount());
		assertEquals("携帯 taro@example.com", text(row(detail, 1), R.id.textViewAddressType, R.id.textViewAddress));

		// This person is added straight to the provider, with no screen involved; it appears only
		// after the list reloads.
		addPerson(resolver, "佐藤", "さとう", null, null);
		settings.tanshuku1Id = listed(1).contactId;
		press(detail.findViewById(R.id.imageButtonNext));
		editor = open(detail, AddressEditActivity.class);
		press(editor.findViewById(R.id.imageButtonDelete));
		handBack(detail, editor);
		assertTrue(detail.isFinishing());
		list.pause().resume();
		settle(Duration.ofMillis(300));
		assertEquals("佐藤", listed(0).displayName);
		assertEquals("田中", listed(1).displayName);
		assertEquals(2, ((ListView) list.get().findViewById(R.id.listView1)).getCount());
		// Deleting the contact held in short-dial slot 1 empties that slot.
		assertEquals("", settings.tanshuku1Id);
	}

	@Test
	public void nameIsNeededAndHiraganaNamesFillTheReading() {
		press(list.get().findViewById(R.id.imageButtonNext));
		AddressEditActivity editor = open(list.get(), AddressEditActivity.class);
		field(editor, R.id.vgPhone, 0).setText("0312345678");
		press(editor.findViewById(R.id.imageButtonNext));
		// Saving without a name only shows a toast; the editor stays open.
		assertEquals("名前を入れてください。", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		type(editor, R.id.editTextFamilyName, "すずき");
		type(editor, R.id.editTextGivenName, "ハナコ");
		type(editor, R.id.editTextFamilyName, "鈴木");
		// Hiragana and katakana names are copied into the empty reading fields. Retyping the
		// family name in kanji keeps the reading already filled.
		assertEquals("すずき ハナコ", text(editor.getWindow().getDecorView(), R.id.editTextFamilyNameKana, R.id.editTextGivenNameKana));
		save(editor);
		assertEquals("鈴木 ハナコ", listed(0).displayName);
		// The す reading falls under the さ row, which sorts ahead of the seeded た contact.
		assertEquals("さ0 た1", index());
	}

	@Test
	public void shortDialSlotTakesAChosenNumberOrIsReleased() {
		save(newYamada());
		// The slot comes in as the string "2", but results return it as an int.
		Intent slot = new Intent(list.get(), AddressDetailActivity.class).putExtra("tanshuku", "2")
				.putExtra("_id", listed(1).contactId).putExtra("display_name", "山田 太郎");
		AddressDetailActivity detail = Robolectric.buildActivity(AddressDetailActivity.class, slot).setup().get();
		settle(Duration.ofMillis(200));
		assertEquals("短縮 2", ((TextView) detail.findViewById(R.id.textViewTitle)).getText().toString());
		press(detail.findViewById(R.id.cButtonTelReg));
		settle(Duration.ofMillis(300));
		View numbers = detail.getSupportFragmentManager().findFragmentByTag("MyDialogBaseFragment").getView();
		View home = ((ListView) numbers.findViewById(R.id.listView1)).getChildAt(1);
		assertEquals("自宅 03-1234-5678", text(home, R.id.tvPhoneType, R.id.tvPhone));
		press(home.findViewById(R.id.cButton));
		// Choosing the home row stores its number, hyphenated, in slot 2 and closes the detail
		// screen.
		assertEquals("03-1234-5678", settings.tanshuku2Call);
		assertTrue(detail.isFinishing());

		detail = Robolectric.buildActivity(AddressDetailActivity.class, slot).setup().get();
		settle(Duration.ofMillis(200));
		press(detail.findViewById(R.id.customImageButton));
		assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("tanshuku", 0));
		// The release button answers with the slot and an empty _id, which clears the slot.
		assertEquals("", shadowOf(detail).getResultIntent().getStringExtra("_id"));

		AddressActivity picker = Robolectric.buildActivity(AddressActivity.class,
				new Intent().putExtra("tanshuku", "3")).setup().get();
		settle(Duration.ofMillis(200));
		press(row(picker, 1).findViewById(R.id.cButton));
		assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("tanshuku", 0));
		assertEquals(listed(1).contactId, shadowOf(picker).getResultIntent().getStringExtra("_id"));
	}

	@Test
	public void bothContactPickersReturnTheChosenContact() {
		save(newYamada());
		AddressActivity picker = Robolectric.buildActivity(AddressActivity.class,
				new Intent().putExtra("getAddress", "1")).setup().get();
		settle(Duration.ofMillis(200));
		press(row(picker, 1).findViewById(R.id.cButton));
		assertEquals(listed(1).contactId, shadowOf(picker).getResultIntent().getStringExtra("_id"));
		// The getAddress picker returns the reading as sort_key alongside the id.
		assertEquals("やまだ たろう", shadowOf(picker).getResultIntent().getStringExtra("sort_key"));

		MailAddressActivity second = Robolectric.buildActivity(MailAddressActivity.class).setup().get();
		settle(Duration.ofMillis(200));
		assertEquals("山田 太郎", text(row(second, 1), R.id.textViewName));
		press(row(second, 1).findViewById(R.id.cButton));
		assertEquals(listed(1).contactId, shadowOf(second).getResultIntent().getStringExtra("_id"));
		assertEquals("山田 太郎", shadowOf(second).getResultIntent().getStringExtra("display_name"));
	}

	/** The phone's contacts provider after the app's right to read contacts was taken away. */
	public static class RefusingContacts extends ContactsProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query fails, as it would without permission to read contacts.
			throw new SecurityException("READ_CONTACTS");
		}
	}

	@Test
	public void mailPickerWithoutTheRightToReadContactsShowsAnEmptyList() {
		// This refusing provider is registered for the contacts authority after the seeded one, so
		// the picker's queries reach it.
		Robolectric.buildContentProvider(RefusingContacts.class).create(ContactsContract.AUTHORITY);
		MailAddressActivity picker = Robolectric.buildActivity(MailAddressActivity.class).setup().get();
		settle(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.vgProgress).getVisibility());
		// The screen survives the SecurityException; it hides its progress view and lists nothing.
		assertEquals(0, ((ListView) picker.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void indexGroupsReadingsByFirstLetterAndJumpsThere() {
		for (String reading : new String[] { "あべ", "いとう", "かとう", "さとう", "たけだ", "なかの", "はやし", "まつだ", "やの",
				"わだ", "ヴィラ", "ｶﾜｲ", "1ばん", "Brown", "zeta" }) {
			addPerson(resolver, reading, reading, null, null);
		}
		list.pause().resume();
		settle(Duration.ofMillis(300));
		// 1ばん Brown zeta あべ いとう かとう さとう たけだ たなか なかの はやし まつだ やの わだ ヴィラ ｶﾜｲ
		assertEquals("あ3 か5 さ6 た7 な9 は10 ま11 や12 わ13 #0 A1 Z15", index());
		press(list.get().findViewById(R.id.imageButton_NA));
		settle(Duration.ofMillis(300));
		// The NA button scrolls the list so that position 9 is the first one visible.
		assertEquals(9, ((ListView) list.get().findViewById(R.id.listView1)).getFirstVisiblePosition());
	}

	@Test
	public void numbersAndMailAddressesAreTypedAndLabelled() {
		// The phone types are ContactsContract constants: 090 and 070 give 2 (mobile), 03 gives 1
		// (home), and the short number 110 gives 7 (other).
		assertEquals(2, AddressClassifier.phonePrefixType("090-1234-5678"));
		assertEquals(2, AddressClassifier.phonePrefixType("07011112222"));
		assertEquals(1, AddressClassifier.phonePrefixType("0312345678"));
		assertEquals(7, AddressClassifier.phonePrefixType("110"));
		// Carrier mail domains give 4 (mobile); any other domain, or null, gives 1 (home).
		assertEquals(4, AddressClassifier.mailDomainType("hanako@ezweb.ne.jp"));
		assertEquals(4, AddressClassifier.mailDomainType("hanako@i.softbank.jp"));
		assertEquals(1, AddressClassifier.mailDomainType("hanako@example.com"));
		assertEquals(1, AddressClassifier.mailDomainType(null));

		AddressTypeResolver labels = new AddressTypeResolver(RuntimeEnvironment.getApplication());
		StringBuilder phone = new StringBuilder(), mail = new StringBuilder();
		for (int type : new int[] { 1, 2, 3, 4, 5, 7 }) {
			phone.append(labels.resolveType(true, type)).append(' ');
		}
		for (int type : new int[] { 1, 2, 4, 99, 3 }) {
			mail.append(labels.resolveType(false, type)).append(' ');
		}
		assertEquals("自宅 携帯 勤務先 勤務先FAX 自宅FAX その他 ", phone.toString());
		// An unknown mail type such as 99 falls back to a generic mail label.
		assertEquals("自宅 勤務先 携帯 メール その他 ", mail.toString());
	}

	@Test
	public void phoneNumbersAreHyphenatedByAreaCode() {
		// Hyphens follow the area-code length: 03 splits 2-4-4, 045 splits 3-3-4, 0155 splits
		// 4-2-4 and 01267 splits 5-1-4. Mobile and 050 numbers split 3-4-4. 0120 numbers and short
		// numbers are returned unchanged.
		String[][] cases = { { "0312345678", "03-1234-5678" }, { "0451234567", "045-123-4567" },
				{ "0155123456", "0155-12-3456" }, { "0126712345", "01267-1-2345" }, { "09012345678", "090-1234-5678" },
				{ "05012345678", "050-1234-5678" }, { "0120123456", "0120123456" }, { "117", "117" }, { "0", "0" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], PhoneNumberFormatter.formatPhoneNumber(c[0]));
		}
		// Hyphens and spaces are dropped, while digits and # are kept.
		assertEquals("0312345678#", PhoneNumberFormatter.stripNonDialChars("03-1234 5678#"));
	}
}
