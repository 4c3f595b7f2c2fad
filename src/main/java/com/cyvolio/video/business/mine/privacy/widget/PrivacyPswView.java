/*
 * Shows a four-character password entry as a row of checkboxes: each text change checks one box
 * per entered character, and when the text reaches exactly four characters the listener set
 * through setOnEditListener receives it 200 ms later. The constructor inflates the layout, binds
 * pswEt and pswCbs, attaches the watcher and schedules focus with the soft keyboard, in that
 * order, since the last two steps use the bound fields. The constructor and performClick share
 * requestFocusDelayed to bring the keyboard back.
 */
package com.cyvolio.video.business.mine.privacy.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.util.ViewUtil;

public class PrivacyPswView extends RelativeLayout {

    EditText pswEt;
    /**
     * Four boxes, index 0 to 3, bound in layout order; the watcher's loop runs over exactly these
     * four.
     */
    CheckBox[] pswCbs;

    public PrivacyPswView(Context context) {
        this(context, null);
    }

    public PrivacyPswView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacyPswView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.privacy_psw_view, this);
        ButterKnife.inject(this);
        addTextWatcher();
        requestFocusDelayed();
    }

    private void addTextWatcher() {
        pswEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(String.format("onTextChanged start=%d,before=%d,count=%d", start, before, count));
                // Recomputes every box from the full text length rather than from start and count:
                // with length 2, boxes 0 and 1 are checked and 2 and 3 cleared; any length above 4
                // checks all four.
                for (int i = 0; i < 4; i++) {
                    if (i < s.length()) {
                        pswCbs[i].setChecked(true);
                    } else {
                        pswCbs[i].setChecked(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(String.format("beforeTextChanged start=%d,after=%d,count=%d", start, after, count));
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                Log.d(String.format("afterTextChanged length=%d", editable.length()));
                if (editListener != null && editable != null && editable.length() == 4) {
                    // The text is copied now, so the delayed callback gets the four characters as
                    // they were even if the field changes within the 200 ms.
                    final String psw = editable.toString();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editListener.onComplete(psw);
                        }
                    }, 200);
                }
            }

        });
    }

    private void requestFocusDelayed() {
        // Runs on the UI thread 200 ms later, after the constructor or click has returned, then
        // makes the field focusable, focuses it and opens the soft keyboard.
        pswEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                pswEt.setFocusable(true);
                pswEt.requestFocus();
                ViewUtil.showSoftInput(pswEt);
            }
        }, 200);
    }

    public Editable getText() {
        return pswEt.getText();
    }

    public void setText(CharSequence text) {
        pswEt.setText(text);
    }

    @Override
    public boolean performClick() {
        requestFocusDelayed();
        return true;
    }

    private OnEditListener editListener;

    public void setOnEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    public interface OnEditListener {
        public void onComplete(String psw);
    }

}
