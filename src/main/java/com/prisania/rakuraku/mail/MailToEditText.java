/*
 * EditText that tells a MailToEditListener when it holds text (onEditStarted) and when it is empty
 * (onEditFinished). Every constructor runs initView, which compiles the address pattern and
 * attaches a key listener and a text watcher that both receive this view. checkTextState picks the
 * callback by current length, and losing focus while empty also reports finished.
 */
package com.prisania.rakuraku.mail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

public class MailToEditText extends EditText {



// --Member variables---------------------------------------------v

	private MailToEditListener autoEditCallback;
	Pattern emailPattern;

// ---------------------------------------------^
// Lifecycle methods----------------------------------------------v

	public MailToEditText(Context context) {
		super(context);
		this.initView();
	}

	public MailToEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	public MailToEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	/**
	 * No previous state is kept, so this fires on every non-empty check, not only when text first
	 * appears.
	 */
	final void onTextFilled(){
		if(this.autoEditCallback != null)
			autoEditCallback.onEditStarted(this);
	}

	// Callbackの発火メソッド
	private void onTextEmptied(){
		if(this.autoEditCallback != null)
			autoEditCallback.onEditFinished(this);
	}

	void initView(){
		emailPattern = Pattern.compile("([a-zA-Z0-9][a-zA-Z0-9_.+\\-]*)@(([a-zA-Z0-9][a-zA-Z0-9_\\-]+\\.)+[a-zA-Z]{2,6})", Pattern.CASE_INSENSITIVE);
		setOnKeyListener(new EnterKeyListener(this));
		addTextChangedListener(new MailToTextWatcher(this));
	}

	void checkTextState(){
	       if(getText().toString().length() > 0)
	    	   onTextFilled();
	       else	onTextEmptied();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect prevFocused){
		if(getText().length()==0 && !focused)this.onTextEmptied();
		super.onFocusChanged(focused, direction, prevFocused);
	}
// ---------------------------------------------^
// Setters and Getters--------------------------------------------v
	public void setOnAutoEditCallBackListener(MailToEditListener listener){
		this.autoEditCallback = listener;
	}



// ---------------------------------------------^
}
