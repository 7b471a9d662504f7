/*
 * Looks up an address for params[0] through ZipCodeLookup on a background thread. On the UI thread
 * it then fills the activity's city and address fields, or shows a failure toast when the lookup
 * returns null. Cancellation also goes through showResult, which in every case hides the progress
 * view unless the activity is finishing.
 */
package com.prisania.rakuraku;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

public class AddressSearchTask extends AsyncTask<String, Void, AddressResult> {

	final HomeRegActivity homeRegActivity;
	
	public AddressSearchTask(HomeRegActivity homeRegActivity) {
		this.homeRegActivity = homeRegActivity;
	}
	
	@Override
	protected AddressResult doInBackground(final String... params) {
		return this.fetchAddress(params);
	}

	/**
	 * 住所を取得する
	 */
	protected AddressResult fetchAddress(final String... params) {
		final HomeRegActivity activity = this.homeRegActivity;
		final ZipCodeLookup lookup = new ZipCodeLookup();
		// Only the first argument is used, so execute needs at least one.
		return lookup.lookupAddress(activity, params[0]);
	}

	@Override
	protected void onPostExecute(AddressResult result) {
		showResult(result);
	}

	@Override
	protected void onCancelled() {
		showResult(null);
	}

	protected void showResult(AddressResult result) {
		final HomeRegActivity activity = this.homeRegActivity;

		if (activity.isFinishing()) {
			return;
		}

		// A cancelled search only hides the progress view and shows no toast.
		if (isCancelled()) {
			activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
			return;
		}

		if (result == null) {
			Toast.makeText(activity.getApplicationContext(), "住所の取得に失敗しました", Toast.LENGTH_LONG).show();
		} else {
			activity.cityInput.setText(result.prefectureCity);
			activity.addressInput.setText(result.town);
		}
		activity.findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
	}
}
