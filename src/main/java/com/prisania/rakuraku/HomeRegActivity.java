/*
 * Edits the home post code, city and address held in the app-wide AppSettings. The search button
 * shows a progress view and hands the typed post code to an AddressSearchTask built with this
 * activity. Next copies the three fields back into the settings, saves them and returns RESULT_OK,
 * while Back leaves without saving.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class HomeRegActivity extends Activity implements CustomClickListener{
  private EditText postCodeInput;
  EditText cityInput;
  EditText addressInput;
  /**
   * Same AppSettings instance the application context holds, so writes here are visible to other
   * screens even before saveSettings runs.
   */
  private AppSettings regData;

  void searchPostCode() {
    findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
    String postCode = postCodeInput.getText().toString();
    AddressSearchTask task = new AddressSearchTask(this);
    task.execute(postCode);
  }

  void saveAndFinish() {
    regData.homePostCode = postCodeInput.getText().toString();
    regData.homeCity = cityInput.getText().toString();
    regData.homeAddress = addressInput.getText().toString();

    // homeReg is 1 when city or address has text; a post code alone, e.g. "1000001" with city and
    // address both empty, still gives 0.
    if(regData.homeCity.length() == 0 && regData.homeAddress.length() == 0) {
      regData.homeReg = 0;
    } else {
      regData.homeReg = 1;
    }

    regData.saveSettings(this);
    setResult(Activity.RESULT_OK, new Intent());
    finish();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_reg_main);
    // Hidden at start; searchPostCode makes it visible.
    findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);

    postCodeInput = (EditText)findViewById(R.id.editTextPostCode);
    cityInput = (EditText)findViewById(R.id.editTextCity);
    addressInput = (EditText)findViewById(R.id.editTextAddress);

    ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
    ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);
    ((CustomImageButton)findViewById(R.id.imageButtonSearch)).setOnCustomClickListener(this);

    regData = ((AppContext)getApplicationContext()).settings;
    postCodeInput.setText(regData.homePostCode);
    cityInput.setText(regData.homeCity);
    addressInput.setText(regData.homeAddress);
  }

  @Override
  public void onCustomClick(View v) {
    switch(v.getId()) {
    case R.id.imageButtonBack:
      // Leaves without touching regData, so the result stays the default RESULT_CANCELED.
      finish();
      break;

    case R.id.imageButtonSearch:
      searchPostCode();
      break;

    case R.id.imageButtonNext:
      saveAndFinish();
      finish();
      break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
