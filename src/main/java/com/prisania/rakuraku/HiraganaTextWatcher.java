package com.prisania.rakuraku;

import android.text.Editable;
import android.text.TextWatcher;

class HiraganaTextWatcher implements TextWatcher {
    String filtered;

    final AddressEditActivity activity;

    HiraganaTextWatcher(AddressEditActivity activity){
        this.activity = activity;
        filtered = "";
    }

    public void afterTextChanged(Editable s){
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after){
    }

    /**
     * Keeps only hiragana U+3042–U+3093 and ASCII letters. The text is copied only if every
     * character passed, so "やまだ" is copied and "山田" is not. Empty input copies "".
     */
    public void onTextChanged(CharSequence s, int start, int before, int count){
        filtered = "";
        for(int i = 0; i < s.length(); i++){
            if(((s.charAt(i)>='\u3042')&&(s.charAt(i)<='\u3093'))||
              ((s.charAt(i)>='a')&&(s.charAt(i)<='z'))||((s.charAt(i)>='A')&&(s.charAt(i)<='Z'))){
                filtered = filtered + s.charAt(i);
            }
        }
        if(filtered.length()==s.length()){
            activity.familyNameKanaField.setText(filtered);
        }
    }
}
