/*
 * Edits recipient addresses as a column of rows, each a MailToEditText with a delete button.
 * populateViews builds one row per Contact plus a trailing empty row. The edit callbacks append a
 * blank row when the last row gets text, and drop a row when two or more rows are blank. editTexts
 * and deleteButtons hold one entry per row in screen order, and row i is taken to match addresses
 * entry i. AddressRowRemoveListener and the posted runnables change the same lists.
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

import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

import java.util.ArrayList;

public class AddressEditFragment extends Fragment implements MailToEditListener {
	public ArrayList editTexts;
	public ArrayList deleteButtons;
	/**
	 * The activity's mailAddressList itself, so changes here change the activity's list; null
	 * until onActivityCreated runs.
	 */
	public ArrayList addresses;
	public AddressEditFragment(){
	}
	/**
	 * Reuses a tagged instance if the manager has one, and an instance that is not detached adds
	 * nothing to ft. The transaction is not committed here, so the caller must commit it.
	 */
	public static AddressEditFragment showFragment(FragmentManager fm,
			FragmentTransaction ft, int containerId) {
		AddressEditFragment fragment;
		if(null != (fragment = (AddressEditFragment)fm.findFragmentByTag("AddressEditFragment"))){
			if (fragment.isDetached()) {
				ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);;
				ft.replace(containerId, fragment, "AddressEditFragment");
			}
		}else{
			fragment = new AddressEditFragment();
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);;
			ft.replace(containerId, fragment, "AddressEditFragment");
		}
		return fragment;
		
	}
	/**
	 * Clears vgAddress and both view lists, then adds one filled row per Contact and the empty
	 * input row. Here only that last row gets this fragment as its edit listener.
	 */
	private void populateViews(){
		View v = getView();
		ViewGroup vgAddress = (ViewGroup)v.findViewById(R.id.vgAddress);
		
		vgAddress.removeAllViews();
		editTexts = new ArrayList();
		deleteButtons = new ArrayList();
		for(int i=0; i<addresses.size(); i++){
			ViewGroup vgAddressRow = createAddressRow();
			MailToEditText edit = (MailToEditText)vgAddressRow.findViewById(R.id.autoCompleteTV);
			CustomImageButton button = (CustomImageButton)vgAddressRow.findViewById(R.id.btDelete);
			button.setOnCustomClickListener(new AddressRowRemoveListener(this));
			vgAddress.addView(vgAddressRow);
			editTexts.add(edit);
			deleteButtons.add(button);
			Contact addr = (Contact)addresses.get(i);
			String addrString = "";
			// A named Contact shows as "X <y>" for displayName X and number y, and its field takes
			// no focus or clicks, so it can only be deleted; without a name only the number shows.
			if(addr.displayName != null ){
				edit.setFocusable(false);
				edit.setFocusableInTouchMode(false);
				edit.setClickable(false);
				addrString += addr.displayName;
				if(addr.number != null){
					addrString += " <" + addr.number+">";
				}
			}else if(addr.number != null){
				addrString += addr.number;
			}
			edit.setText(addrString);
			// A non-null tag marks a picked Contact for collectAddresses and
			// RefreshAddressTextRunnable.
			edit.setTag(addr);
		}
		// trailing empty row for entering a new address; its delete button stays hidden
		ViewGroup vgAddressRow = createAddressRow();
		MailToEditText edit = (MailToEditText)vgAddressRow.findViewById(R.id.autoCompleteTV);
		edit.setOnAutoEditCallBackListener(this);
		CustomImageButton button = (CustomImageButton)vgAddressRow.findViewById(R.id.btDelete);
		vgAddress.addView(vgAddressRow);
		editTexts.add(edit);
		deleteButtons.add(button);
		((View)button.getParent()).setVisibility(View.GONE);
		vgAddress.post(new RefreshAddressTextRunnable(this));
	}
	ViewGroup createAddressRow(){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		return (ViewGroup)inflater.inflate(R.layout.mail_address_edit_delete,null);
	}
	/**
	 * If the last row now has text, a new empty row with a hidden delete button is appended,
	 * keeping a blank row at the end. Example: with rows "a" and "", typing "b" into the second
	 * leaves no blank last row, so a third, empty row is added. With more than one row, each
	 * non-empty row also shows its delete button.
	 */
	@Override
	public void onEditStarted(MailToEditText source) {
		if(editTexts.size() > 1){
			
			for(int j=0;j<editTexts.size();j++){
				if(((MailToEditText)editTexts.get(j)).getText().toString().length()>0){
					((View)((CustomImageButton)deleteButtons.get(j)).getParent()).setVisibility(View.VISIBLE);
					((CustomImageButton)deleteButtons.get(j)).setOnCustomClickListener(new AddressRowRemoveListener(this));
				}
			}
		}
		int removeIndex = -1;
		for(int j=0;j<editTexts.size();j++){
			
			if(source.equals(editTexts.get(j))){
				removeIndex = j;
			}
		}
		// once the last row has text, append a new empty row
		if(((MailToEditText)editTexts.get(editTexts.size()-1)).getText().length()>0){
			if(removeIndex >= 0){
				((CustomImageButton)deleteButtons.get(removeIndex)).setVisibility(View.VISIBLE);
				((CustomImageButton)((CustomImageButton)deleteButtons.get(removeIndex)).findViewById(R.id.btDelete)).setOnCustomClickListener(new AddressRowRemoveListener(this));
			}
			View v = getView();


			ViewGroup vgAddress = (ViewGroup)v.findViewById(R.id.vgAddress);
			
			ViewGroup vgAddressRow = createAddressRow();
			MailToEditText edit = (MailToEditText)vgAddressRow.findViewById(R.id.autoCompleteTV);
			edit.setOnAutoEditCallBackListener(this);
			CustomImageButton button = (CustomImageButton)vgAddressRow.findViewById(R.id.btDelete);
			
			vgAddress.addView(vgAddressRow);
			editTexts.add(edit);
			deleteButtons.add(button);
			((View)button.getParent()).setVisibility(View.GONE);
		}
	}
	/**
	 * Rebuilds addresses in row order. An untagged row with text becomes a new Contact made from
	 * null and that text, and empty untagged rows are skipped. A tagged row keeps its Contact only
	 * if its number is non-empty.
	 */
	protected void collectAddresses(){
		addresses.clear();
		for(int i=0; i<editTexts.size(); i++){
			Object target = ((MailToEditText)editTexts.get(i)).getTag();
			if(target == null){
				String s = ((MailToEditText)editTexts.get(i)).getText().toString();
				if(s.length()>0){
					addresses.add(new Contact(null,s));
				}
			}else{
				Contact addr = (Contact)target;
				if(addr.number != null && addr.number.length()>0){
					addresses.add(addr);
				}
			}
		}
	}
	/**
	 * With two or more blank rows, source's row leaves the lists at once and leaves the screen
	 * after a post. With fewer blank rows nothing changes, so the trailing empty row stays.
	 */
	@Override
	public void onEditFinished(MailToEditText source) {	
		int blank = 0;
		for(int i=0;i<editTexts.size();i++){
			if(((MailToEditText)editTexts.get(i)).getText().toString().length()==0){
				blank++;
			}
		}
		// more than one empty row: drop the one that was just left
		if(blank>=2){
			source.setVisibility(View.INVISIBLE);
			int removeIndex = -1;
			for(int i=0;i<editTexts.size();i++){
				
				if(source.equals(editTexts.get(i))){
					removeIndex = i;
				}
			}
			if(removeIndex >= 0){
				deleteButtons.remove(removeIndex);
				editTexts.remove(removeIndex);
				// addresses has no entry for the trailing empty row, so it can be shorter than the
				// row list.
				if(addresses.size()>removeIndex){
					addresses.remove(removeIndex);
				}
			}
			
			ViewGroup target = (ViewGroup)source.getParent();
			getView().post(new RemoveAddressRowRunnable(this,target));
		}
	}
	/**
	 * Puts the last Contact of addresses, which must be non-empty, into the last row. If that row
	 * already has text, onEditStarted first appends a fresh empty row to fill instead. The closing
	 * onEditStarted call appends another blank row after the filled one.
	 */
	public void fillLastField(){
		Contact addr = (Contact)addresses.get(addresses.size()-1);
		if(((MailToEditText)editTexts.get(editTexts.size()-1)).getText().toString().length()>0){
			onEditStarted((MailToEditText)editTexts.get(editTexts.size()-1)); 
		}
		MailToEditText edit =  (MailToEditText)editTexts.get(editTexts.size()-1);
		String addrString = "";
		if(addr.displayName != null ){
			edit.setFocusable(false);
			edit.setFocusableInTouchMode(false);
			edit.setClickable(false);
			addrString += addr.displayName;
			if(addr.number != null){
				addrString += " <" + addr.number+">";
			}
		}else if(addr.number != null){
			addrString += addr.number;
		}
		edit.setTag(addr);
		edit.setText(addrString);
		CustomImageButton button = (CustomImageButton)deleteButtons.get(editTexts.size()-1);
		
		((View)button.getParent()).setVisibility(View.VISIBLE);
		button.setOnCustomClickListener(new AddressRowRemoveListener(this));
		onEditStarted(edit);
		
	}
	/**
	 * addresses must be bound before populateViews reads it, and the activity must be a
	 * MailEditMainActivity.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		addresses = ((MailEditMainActivity)getActivity()).mailAddressList;
		populateViews();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mail_edit_address,container,false);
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
	
}
