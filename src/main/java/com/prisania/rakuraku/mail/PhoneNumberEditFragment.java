/*
 * Fragment that shows and edits the phone number of a mail being written, sharing
 * MailEditMainActivity's phoneNumber Contact. onActivityCreated takes that Contact and inflates a
 * phone_number_edit row into the vgAddress container. A Contact with a display name is shown as a
 * locked "name <number>" label with a delete button; one without a name is shown as plain editable
 * text. The Contact is kept as the EditText's tag, and readFromView later writes either that
 * tagged contact or the typed text back into the shared Contact, which is also saved into the
 * instance state.
 */
package com.prisania.rakuraku.mail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

public class PhoneNumberEditFragment extends Fragment {
	/**
	 * The same object as the activity's phoneNumber, so readFromView updates the activity's data
	 * in place.
	 */
	public Contact contact;
	public EditText phoneNumberEdit;
	public ViewGroup deleteContainer;
	public CustomImageButton deleteButton;
	
	//フラグメントがセットされていなければセットする
	public static PhoneNumberEditFragment showIn(FragmentManager manager, FragmentTransaction tran,	int id) {
		// Found by the fixed tag "PhoneNumberEditFragment". An attached existing fragment is
		// returned without touching the transaction. A detached one, or a new one, is put into
		// container id with slide animations. The transaction is not committed here.
		PhoneNumberEditFragment fragment = (PhoneNumberEditFragment) manager.findFragmentByTag("PhoneNumberEditFragment");
		if (fragment != null) {
			if (fragment.isDetached()) {
				tran.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
				tran.replace(id, fragment, "PhoneNumberEditFragment");
			}
		} else {
			fragment = new PhoneNumberEditFragment();
			tran.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
			tran.replace(id, fragment, "PhoneNumberEditFragment");
		}

		return fragment;
	}

	//ビューに初期表示する
    private void addEditView() {
    	// Needs the view from onCreateView and a non-null contact, so it is called from
    	// onActivityCreated only after contact is assigned.
    	ViewGroup vgMailAddress = (ViewGroup)getView().findViewById(R.id.vgAddress);
    	// 動的に部品を生成
    	ViewGroup vgPhoneNumber = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.phone_number_edit, null);
    	
    	phoneNumberEdit = (EditText)vgPhoneNumber.findViewById(R.id.etPhoneNumber);
		deleteButton = (CustomImageButton) vgPhoneNumber.findViewById(R.id.btDelete);
		deleteContainer = (ViewGroup) vgPhoneNumber.findViewById(R.id.vgDelete);
    	
    	//画面に表示するテキストを構築
    	String address = "";
    	// Example: name "Office" with number "090" shows "Office <090>" and locks the field; a
    	// null name shows just the number, or an empty field when the number is null too.
    	if(contact.displayName != null) {
    		phoneNumberEdit.setFocusable(false);
    		phoneNumberEdit.setFocusableInTouchMode(false);
    		phoneNumberEdit.setClickable(false);
    		
    		if(contact.displayName != null) {
    			address += contact.displayName;
    		}
            address += " <" + contact.number +">";

    		deleteContainer.setVisibility(View.VISIBLE);
    		deleteButton.setOnCustomClickListener(new PhoneNumberClearListener(this));
		} else {
			if(contact.number != null) {
				address = contact.number;
			}
            deleteContainer.setVisibility(View.GONE);
		}
		// The tag carries the contact object itself, which readFromView reads instead of parsing
		// the label text.
		phoneNumberEdit.setTag(contact);
		phoneNumberEdit.setText(address);
    	
		vgMailAddress.addView(vgPhoneNumber);
    }
    
    //電話番号を編集画面から保管クラスに読み出す
	protected void readFromView() {
		// A null tag, or a tagged contact without a label (its field stays editable), means free
		// entry: the typed text becomes the number. Otherwise the tagged contact is copied, not the
		// shown label text.
		Object cd = phoneNumberEdit.getTag();
		if(cd == null || ((Contact)cd).displayName == null) {
			contact.displayName = null;
			contact.number = phoneNumberEdit.getText().toString();
		} else {
			Contact cd2 = (Contact)cd;
			contact.displayName = cd2.displayName;
			contact.number = cd2.number;
		}
	}
	
	//電話番号エディットにラベル情報付きで電話番号を設定する
	public void setContact(Contact readContact) {
    	// deleteContainer and deleteButton below are the ones addEditView found, so addEditView
    	// must have run before this method.
    	phoneNumberEdit = (EditText)getView().findViewById(R.id.etPhoneNumber);
		phoneNumberEdit.setText(readContact.number);
    	
    	//画面に表示するテキストを構築
    	String address = "";
    	if(readContact.displayName != null) {
    		phoneNumberEdit.setFocusable(false);
    		phoneNumberEdit.setFocusableInTouchMode(false);
    		phoneNumberEdit.setClickable(false);
    		
    		if(readContact.displayName != null) {
    			address += readContact.displayName;
    		}
            address += " <" + readContact.number +">";

    		deleteContainer.setVisibility(View.VISIBLE);
    		// ContactClearListener is used here where addEditView uses PhoneNumberClearListener;
    		// both reset the field the same way.
    		deleteButton.setOnCustomClickListener(new ContactClearListener(this));
		} else {
			if(readContact.number != null) {
				address = readContact.number;
			}
            deleteContainer.setVisibility(View.GONE);
		}
		// contact itself is not changed here; readFromView copies the tagged readContact into it
		// later when it has a display name.
		phoneNumberEdit.setTag(readContact);
		phoneNumberEdit.setText(address);
    	
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		MailEditMainActivity mailEdit = (MailEditMainActivity) getActivity();
		// contact must be set before addEditView, which reads its fields.
		contact = mailEdit.phoneNumber;
		
		addEditView();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout that holds vgAddress; the phone row is added into it later by
		// addEditView.
		return inflater.inflate(R.layout.mail_edit_address, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the shared contact under "phoneNumber"; nothing in this fragment reads it back
		// from savedInstanceState.
		outState.putSerializable("phoneNumber", contact);
		super.onSaveInstanceState(outState);
	}
	
	
}
