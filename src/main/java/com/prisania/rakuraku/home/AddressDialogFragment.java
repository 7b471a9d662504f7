/*
 * Shows a small overlay for assigning a contact to one of three numbered slots, added into a host
 * container rather than shown as a real dialog. show() puts the slot number in the arguments and
 * adds the fragment to the back stack, so dismiss() can remove it by popping. onActivityCreated
 * reads the slot, sets the title and wires the three buttons. The two pick buttons start an
 * activity for a result, and onActivityResult writes the chosen id, name and photo into the
 * app-wide AppSettings, saves them and closes the overlay. While resumed it sets
 * HomeActivity.allowExit to true and clears it on pause, so the host must be a HomeActivity.
 */
package com.prisania.rakuraku.home;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import com.prisania.rakuraku.AddressActivity;
import com.prisania.rakuraku.AddressEditActivity;
import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

public class AddressDialogFragment extends Fragment implements CustomClickListener {
    private int slot;
    ViewGroup root;

    public static Fragment show(FragmentActivity activity ,int resID , int slot){

        final FragmentManager manager = activity.getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();

        // Any overlay already shown under the same tag is removed in the same transaction that
        // adds the new one, so at most one is attached under that tag at a time.
        Fragment ff = manager.findFragmentByTag("MyDialogBaseFragment");
        if(ff != null){
            transaction.remove(ff);
        }

        final Fragment fragment = new AddressDialogFragment();
        final Bundle bundle = new Bundle();
        // The slot travels as an int argument, and onActivityCreated reads it back under the same
        // key, so both keys must stay in step.
        bundle.putInt("tanshuku" , slot);
        fragment.setArguments(bundle);

        transaction.setCustomAnimations(R.anim.alpha_0_1, R.anim.alpha_1_0, R.anim.alpha_0_1, R.anim.alpha_1_0);
        transaction.add(resID, fragment, "MyDialogBaseFragment");
        // Adding to the back stack lets dismiss() and the Back key undo this transaction, which
        // removes the fragment with the exit animation.
        transaction.addToBackStack(null);
        transaction.commit();
        return fragment;
    }

    private void dismiss(){
        final FragmentManager manager = getActivity().getSupportFragmentManager();
        // The guard pops only when an entry exists. It pops the top entry, whichever transaction
        // that is.
        if(manager.getBackStackEntryCount() > 0){
            manager.popBackStack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle arg = this.getArguments();
        // The arguments are required here. show() always sets them, so a fragment built any other
        // way would fail on this line.
        slot = arg.getInt("tanshuku");

        final TextView titleTextView = (TextView)this.getView().findViewById(R.id.textViewTitle);
        // The title is a fixed prefix followed by the slot number, so slot 2 shows the prefix then
        // "2".
        titleTextView.setText("短縮登録" + slot);

        final CustomImageButton CButtonAddressListSelect = (CustomImageButton)this.getView().findViewById(R.id.cButtonAddressListSelect);
        final CustomImageButton CButtonAddressDirectAdd = (CustomImageButton)this.getView().findViewById(R.id.cButtonAddressDirectAdd);

        final CustomImageButton CButtonCancel= (CustomImageButton)this.getView().findViewById(R.id.cButtonCancel);

        // One listener handles all three buttons, and onCustomClick tells them apart by view id.
        CButtonAddressListSelect.setOnCustomClickListener(this);
        CButtonAddressDirectAdd.setOnCustomClickListener(this);
        CButtonCancel.setOnCustomClickListener(this);

        final Animation anim = AnimationUtils
                .loadAnimation(getActivity(), R.anim.dialog_button_in);

        final ViewGroup layout = (ViewGroup)getView().findViewById(R.id.vgDialogRoot) ;
        layout.startAnimation(anim);


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are applied. A cancelled pick still reaches dismiss() below, so
        // the overlay closes either way.
        if(resultCode == Activity.RESULT_OK){

            final Bundle extra = data.getExtras();
            switch(requestCode) {
                // Both request codes are handled the same way, whether the contact was picked from
                // the list or entered directly.
                case 230:
                case 231:


                    if (extra == null) {
                        return;
                    }

                    final String id = extra.getString("_id");
                    final String name = extra.getString("display_name");
                    final String photo = extra.getString("photo_thumb_uri");
                    // The slot is taken from the returned extras, not from the field, so the
                    // activity that answered must send it back.
                    final int resultSlot = extra.getInt("tanshuku");

                    AppSettings settings = ((AppContext)getActivity().getApplication()).settings;

                    // Slots 1 to 3 each have their own four fields. The call field is reset to an
                    // empty string so no earlier value stays with the new contact. Any other slot
                    // value changes nothing, yet the settings are still saved.
                    switch(resultSlot){
                        case 1:
                            settings.tanshuku1Id = id;
                            settings.tanshuku1Name = name;
                            settings.tanshuku1PhotoThumbUri = photo;
                            settings.tanshuku1Call = "";
                            break;
                        case 2:
                            settings.tanshuku2Id = id;
                            settings.tanshuku2Name = name;
                            settings.tanshuku2PhotoThumbUri = photo;
                            settings.tanshuku2Call = "";
                            break;
                        case 3:
                            settings.tanshuku3Id = id;
                            settings.tanshuku3Name = name;
                            settings.tanshuku3PhotoThumbUri = photo;
                            settings.tanshuku3Call = "";
                            break;
                    }
                    settings.saveSettings(getActivity());
                    break;
            }
        }
        // Runs for every result, including other request codes, so returning from any started
        // activity closes the overlay.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup root =  (ViewGroup)inflater.inflate(R.layout.dialog_tanshuku_select , container , false);

        this.root = root;

        return root;
    }

    @Override
    public void onCustomClick(View view) {
        final Intent intent;
        switch (view.getId()) {
        case R.id.cButtonAddressListSelect:
            intent = new Intent(getActivity(),AddressActivity.class);
            intent.putExtra("tanshuku" , String.valueOf(slot));
            // Request codes 230 and 231 must match the cases in onActivityResult.
            this.startActivityForResult(intent, 230);
            break;

        case R.id.cButtonAddressDirectAdd:
            intent = new Intent(getActivity(),AddressEditActivity.class);
            intent.putExtra("tanshuku" , String.valueOf(slot));
            this.startActivityForResult(intent, 231);
            break;

        case R.id.cButtonCancel:
            dismiss();
            break;
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * The cast fails unless the host activity is a HomeActivity.
     */
    @Override
    public void onResume() {

        ((HomeActivity)getActivity()).allowExit = true;

        super.onResume();
    }
    @Override
    public void onPause() {

        // The exit animation plays on the dialog root every time the fragment pauses, including
        // when a pick activity covers it. allowExit is then set back to false.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_button_out);
        ViewGroup layout = (ViewGroup)getView().findViewById(R.id.vgDialogRoot) ;
        layout.startAnimation(anim);

        ((HomeActivity)getActivity()).allowExit = false;
        super.onPause();
    }
}
