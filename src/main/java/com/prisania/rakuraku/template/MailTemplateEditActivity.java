/*
 * Edits one mail template or creates a new one. Type 0 uses the title field, and every other type
 * uses the detail field; the other field is hidden. A missing _id extra marks the template as new,
 * which hides the delete button's group and changes the heading. Saving goes through MemoMailDao
 * and returns RESULT_OK, so the template list reloads. Saving an existing template with empty
 * input deletes it, while saving a new one with empty input just closes without a result.
 */
package com.prisania.rakuraku.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.database.MemoMailDao;

public class MailTemplateEditActivity extends Activity implements CustomClickListener {

	private boolean isNew = false;
	private EditText titleEdit;
	private EditText detailEdit;
	private TextView titleView;
	private int type;
	

	private String title = "";

	/**
	 * Stays empty when no extras arrive, so the screen is not treated as new in that case.
	 */
	private String id = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The soft keyboard is kept hidden only when extras are present.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			id = extras.getString("_id");
			title = extras.getString("title");
			type = extras.getInt("mType");
		}
		// Bundle.getString returns null for an absent key, so an intent without _id opens a new
		// template.
		if (id == null)
			isNew = true;
		
		setContentView(R.layout.mail_template_edit);

		CustomImageButton buttonBack = (CustomImageButton) findViewById(R.id.imageButtonBack);
		buttonBack.setOnCustomClickListener(this);
		CustomImageButton buttonNext = (CustomImageButton) findViewById(R.id.imageButtonNext);
		buttonNext.setOnCustomClickListener(this);

		titleEdit = (EditText) findViewById(R.id.editTextTitle);
		detailEdit = (EditText) findViewById(R.id.editTextDetail);
		titleView = (TextView) findViewById(R.id.textViewTitle);

		if (isNew) {
			CustomImageButton buttonDelete = (CustomImageButton) findViewById(R.id.imageButtonDelete);

			// The whole parent group of the delete button is hidden, not just the button.
			ViewGroup vgDelete = (ViewGroup) buttonDelete.getParent();
			vgDelete.setVisibility(View.GONE);
			titleView.setText(R.string.mail_template_add);
		} else {
			CustomImageButton buttonDelete = (CustomImageButton) findViewById(R.id.imageButtonDelete);
			buttonDelete.setOnCustomClickListener(this);
			titleView.setText(R.string.mail_template_edit_short);
		}
		
		if(type == 0){
			// A null title or the literal "null" string starts the field empty.
			if(title == null || title.equals("null")){
				titleEdit.setText("");
			}else{
				titleEdit.setText(title);
			}
			// INVISIBLE keeps the detail field's space in the layout, while GONE below removes the
			// title field entirely.
			detailEdit.setVisibility(View.INVISIBLE);
		}else{
			if(title == null || title.equals("null")){
				detailEdit.setText("");
			}else{
				detailEdit.setText(title);
			}
			titleEdit.setVisibility(View.GONE);
		}

	}

	public void onCustomClick(View v) {
		MemoMailDao dao = null;
		switch (v.getId()) {
			case R.id.imageButtonBack: {
				finish();
				return;
			}
			case R.id.imageButtonNext: {
				dao = new MemoMailDao(MailTemplateEditActivity.this);
				if (isNew) {
					// Both fields are joined, so the input counts as non-empty if either one has
					// text.
					String inputtextStr=titleEdit.getText().toString()+detailEdit.getText().toString();
					if (inputtextStr != null && inputtextStr.length()> 0) {
						
						if(type == 0){
							dao.saveMailTemplateTitle(titleEdit.getText().toString());
						}else{
							dao.saveMailTemplateDetail(detailEdit.getText().toString());
						}
					} else {
						// Finishing without setResult gives the caller RESULT_CANCELED, so the
						// list is not reloaded.
						finish();
						return;
					}
				} else {
					String inputtextStr=titleEdit.getText().toString()+detailEdit.getText().toString();
					if (inputtextStr != null && inputtextStr.length()> 0) {
						if(type == 0){
							// The id arrives as a string from the list row and is parsed here to
							// select the row to update.
							dao.updateMailTemplateTitle(Integer.valueOf(id), titleEdit.getText().toString());
						}else{
							dao.updateMailTemplateDetail(Integer.valueOf(id), detailEdit.getText().toString());
						}
						
					}else{
						// Clearing an existing template's text and saving deletes that template.
						if(type == 0){
							dao.deleteMailTemplateTitle(Integer.valueOf(id));
						}else{
							dao.deleteMailTemplateDetail(Integer.valueOf(id));
						}
					}
				}
				Intent data = new Intent();
				// RESULT_OK makes MailTemplateActivity reload its list.
				setResult(Activity.RESULT_OK, data);
				finish();
				return;
			}
			// Only reached for an existing template, since the listener is attached only when
			// isNew is false.
			case R.id.imageButtonDelete: {
				dao = new MemoMailDao(MailTemplateEditActivity.this);
				if(type == 0){
					dao.deleteMailTemplateTitle(Integer.valueOf(id));
				}else{
					dao.deleteMailTemplateDetail(Integer.valueOf(id));	
				}
				Intent data = new Intent();
				setResult(Activity.RESULT_OK, data);
				finish();
				return;
			}
			default:
				return;
		}
	}

}
