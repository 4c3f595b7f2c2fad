/*
 * Shows the text from the "tips" extra in a TextView, with a back button that closes the screen.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyvolio.cloud.R;

public class UnicomBuyTipsActivity extends Activity {

    private TextView buy_tips;
    private String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_buy_tips);
        Intent intent = getIntent();
        tips = intent.getStringExtra("tips");

        buy_tips = (TextView) findViewById(R.id.buy_tips);
        // Without the extra, the TextView keeps the text from the layout.
        if(tips != null) {
            buy_tips.setText(tips);
        }

        // The back button only finishes; no result is set for the caller.
        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
