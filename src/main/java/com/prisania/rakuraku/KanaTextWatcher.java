package com.prisania.rakuraku;

import android.text.Editable;
import android.text.TextWatcher;

class KanaTextWatcher implements TextWatcher{
    String filtered;

    final AddressEditActivity activity;
    
    KanaTextWatcher(AddressEditActivity activity){
        this.activity = activity;
        filtered ="";   
    }

    public void afterTextChanged(Editable s){
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after){
    }

    /**
     * Accepts hiragana, katakana U+30A1–U+30F6, full-width and ASCII letters. Any other character
     * skips the copy entirely, leaving givenNameKanaField unchanged.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count){
        filtered = "";
        for(int i = 0; i < s.length(); i++){
            if(
		(((s.charAt(i)>='\u3041')&&(s.charAt(i)<='\u3093'))||
		 ((s.charAt(i)>='\u30a1')&&(s.charAt(i)<='\u30f6')))||
		(((s.charAt(i)>='\uff41')&&(s.charAt(i)<='\uff5a'))||
		 ((s.charAt(i)>='\uff21')&&(s.charAt(i)<='\uff3a')))||
		((s.charAt(i)>='a')&&(s.charAt(i)<='z'))||
		((s.charAt(i)>='A')&&(s.charAt(i)<='Z'))){
                filtered = filtered + s.charAt(i);
            }
        }
        if(filtered.length()==s.length()){
            activity.givenNameKanaField.setText(filtered);
        }
    }
}
