/*
 * Edits one memo: with no intent extras it starts a new memo, otherwise it takes the memo's id and
 * text from the "_id" and "memo" extras. Button taps all pass through onCustomClick. Back only
 * finishes. Next inserts, updates or deletes through MemoMailDao and reports RESULT_OK. Delete
 * removes the existing memo. The speech button fills the edit field through SpeechInputFragment,
 * and the speak button reads the field aloud through SpeechHelper. The SpeechHelper is created at
 * the end of onCreate, stopped in onPause and shut down in onDestroy, so those callbacks expect
 * onCreate to have finished.
 */
package com.prisania.rakuraku;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisania.rakuraku.database.MemoMailDao;
import com.prisania.rakuraku.mail.ConnectionChecker;
import com.prisania.rakuraku.mail.MailEditCallback;
import com.prisania.speech.SpeechInputFragment;
import com.prisania.util.SpeechHelper;
import com.prisania.util.ToastHelper;

public class MemoEditActivity extends FragmentActivity implements CustomClickListener, MailEditCallback{

    /**
     * True only when the activity was started without extras; it hides the delete button and makes
     * Next insert instead of update.
     */
    private boolean isNewMemo = false;
    /**
     * Text received in the "memo" extra; it stays empty for a new memo and seeds both the title
     * and the edit field.
     */
    private String memoText = "";
    /**
     * Row id received as a string; delete and update parse it with Integer.valueOf, so it must be
     * a decimal integer such as "12".
     */
    private String memoId = "";

    private SpeechHelper speechHelper;
    private SpeechInputFragment speechInput;

    private TextView titleView;

    private EditText editText;

    @Override
    public void startSpeechInput() {
        // The retry request is routed to speech input for the same edit field that the speech
        // button uses.
        speechInput.startSpeechInput(R.id.editText1);
    }

    /**
     * Left empty, so template requests made through MailEditCallback have no effect on this
     * screen.
     */
    @Override
    public void openTemplate(int mType, int editTextId) {

    }

    /**
     * Only warns when there is no connection; the caller goes on with its work either way.
     */
    public void showConnectionError(){
        if(!ConnectionChecker.isConnected(this)){
            ToastHelper.showToast(this, "接続エラー、正常に機能しない場合、通信状態の良い所で再度行ってください。");
        }
    }
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            this.isNewMemo = true;
        }else{
            // For an existing memo the soft keyboard stays hidden when the window opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            this.memoId = extras.getString("_id");
            this.memoText = extras.getString("memo");
        }

        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.memo_edit);
        ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
        ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);

        this.editText = (EditText)findViewById(R.id.editText1);
        this.titleView = (TextView)findViewById(R.id.textViewTitle);

        // The delete button's whole parent container is removed for a new memo, since there is no
        // stored row to delete.
        if(this.isNewMemo){
            ((ViewGroup)((CustomImageButton)findViewById(R.id.imageButtonDelete)).getParent()).setVisibility(View.GONE);
        }else{
            ((CustomImageButton)findViewById(R.id.imageButtonDelete)).setOnCustomClickListener(this);
            this.titleView.setText(memoText.trim());
        }

        // A literal "null" string is treated like a missing value, so the field starts empty
        // rather than showing the word.
        if(this.memoText!=null&&!this.memoText.equals("null")){
            this.editText.setText(memoText);
        }else{
            this.editText.setText("");
        }
        // The attached fragment is kept so both the speech button and the startSpeechInput
        // callback can start input on editText1.
        speechInput = SpeechInputFragment.attach(getSupportFragmentManager());
        ((CustomImageButton)findViewById(R.id.btSpeechInput)).setOnCustomClickListener(this);
        ((CustomImageButton)findViewById(R.id.imageButtonSpeek)).setOnCustomClickListener(this);
        speechHelper = new SpeechHelper(this, findViewById(R.id.imageButtonSpeek));
    }

    @Override
    public void onCustomClick(View view) {
        switch (view.getId()) {
        case R.id.imageButtonBack:
            this.finish();
            break;

        // Deletes the stored row and returns RESULT_OK, so the caller can tell the memo list has
        // changed.
        case R.id.imageButtonDelete:{
            MemoMailDao memoDao = new MemoMailDao(this);
            memoDao.deleteMemo(Integer.valueOf(this.memoId));

            this.setResult(RESULT_OK, new Intent());
            this.finish();

        }


        break;

        case R.id.btSpeechInput:
            findViewById(R.id.editText1).requestFocus();

            speechInput.startSpeechInput(R.id.editText1);
            break;

        case R.id.imageButtonNext:
        {
            MemoMailDao memoDao = new MemoMailDao(this);
            // A new memo with empty text just finishes without setting a result, so nothing is
            // stored; for example, opening a new memo and pressing Next at once saves nothing.
            if(this.isNewMemo){
                String message = this.editText.getText().toString();
                if(message == null || !(message.length() > 0)){
                    this.finish();
                    return;
                }
                memoDao.saveMemo(this.editText.getText().toString());
            }else{
                // An existing memo keeps its row when the text is non-empty; an emptied one loses
                // its row.
                String message = this.editText.getText().toString();
                if(message != null && message.length() > 0){
                    memoDao.updateMemo(Integer.valueOf(this.memoId), message);
                }else{
                    // An emptied memo is deleted
                    memoDao.deleteMemo(Integer.valueOf(this.memoId));
                }
            }
            // Reached after an insert, an update or a delete, so RESULT_OK always means the stored
            // memos changed.
            this.setResult(RESULT_OK, new Intent());
            this.finish();
        }
        break;

        case R.id.imageButtonSpeek:

            // Shows the warning first and then speaks anyway, so the user hears the text even
            // after seeing the toast.
            this.showConnectionError();
            speechHelper.speak(this.editText.getText().toString());
            break;
        }


    }


    @Override
      protected void onDestroy() {
        super.onDestroy();

          // Releases the helper created in onCreate.
          speechHelper.shutdown();
      }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any speech in progress so it does not go on after the screen is left.
        speechHelper.stopSpeaking();
    }
}
