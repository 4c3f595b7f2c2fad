package com.cyvolio.video.business.coordination.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** Where the user types the code a locked TV shows on its screen (up to 6 digits). */
public class DevCodeEditView extends EditText {

    public DevCodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setSingleLine(true);
    }

    public String getResultTxt() {
        return getText().toString().trim();
    }

    public void clearText() {
        setText("");
    }
}
