/*
 * Shows a phone list as a dialog drawn inside the activity's own layout. showPhoneList removes any
 * fragment with the tag "MyDialogBaseFragment" and adds a new one in the same transaction, into
 * containerId, with fade animations and a back stack entry; the list travels as the serializable
 * argument "phoneList". onActivityCreated creates the type resolver, plays the entry animation,
 * binds the list to a PhoneListAdapter and binds the back button to a BackButtonListener.
 * closeDialog pops the back stack, and onPause plays the exit animation on the dialog root.
 */
package com.prisania.rakuraku;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.ArrayList;

public class PhoneListDialogFragment extends Fragment {

	AddressTypeResolver typeResolver;
	ViewGroup rootView;

	public static Fragment showPhoneList(FragmentActivity activity,
			int containerId, ArrayList list) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm
				.findFragmentByTag("MyDialogBaseFragment");
		// Keeps at most one fragment with this tag in place.
		if (prev != null) {
			ft.remove(prev);
		}

		// Create and show the dialog.
		Fragment newFragment = new PhoneListDialogFragment();
		Bundle args = new Bundle();
		// The list and its items must be serializable to fit in the arguments Bundle.
		args.putSerializable("phoneList", list);

		newFragment.setArguments(args);
		// The first two animations run when adding and removing; the last two run when the back
		// stack is popped.
		ft.setCustomAnimations(R.anim.alpha_0_1, R.anim.alpha_1_0,
				R.anim.alpha_0_1, R.anim.alpha_1_0);
		ft.add(
				containerId,
				newFragment,
				"MyDialogBaseFragment");
		// The back stack entry lets Back or closeDialog undo this transaction.
		ft.addToBackStack(null);
		ft.commit();

		return newFragment;
	}

	final void closeDialog() {
		FragmentActivity activity = getActivity();
		// Pops the most recent back stack entry, which is this dialog's only if nothing has been
		// pushed since.
		activity.getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// typeResolver must exist before the adapter is set, since every row resolves its type
		// label through it.
		typeResolver = new AddressTypeResolver(getActivity());

		Animation dialogIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.dialog_button_in);
		// vgDialogRoot must be in the layout inflated by onCreateView.
		ViewGroup root = (ViewGroup) getView()
				.findViewById(R.id.vgDialogRoot);
		root.startAnimation(dialogIn);

		ArrayList list = (ArrayList) getArguments().getSerializable("phoneList");
		
		ListView lv = (ListView) getView().findViewById(R.id.listView1);
		lv.setAdapter(new PhoneListAdapter(this, getActivity(), 0, list));
		CustomImageButton button = (CustomImageButton) 
				getView().findViewById(R.id.imageButtonBack);
		button.setOnCustomClickListener(new BackButtonListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container only supplies layout params; the fragment manager attaches the view
		// itself.
		rootView = (ViewGroup) inflater.inflate(
				R.layout.dialog_tanshuku_phone_reg, container, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Animation dialogOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.dialog_button_out);
		ViewGroup root = (ViewGroup) getView()
				.findViewById(R.id.vgDialogRoot);
		root.startAnimation(dialogOut);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
