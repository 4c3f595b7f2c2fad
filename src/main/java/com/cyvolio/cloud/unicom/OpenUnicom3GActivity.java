package com.cyvolio.cloud.unicom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the carrier's order page (a billing service, not rebuilt). It orders and cancels
 * nothing: an order ("unicom_aciton" 0) answers 0, the order failed; a cancel (1) answers 9007, no
 * plan to cancel. The answer comes back as result code 100 with "rtn_code", as the carrier's page
 * gives it.
 */
public class OpenUnicom3GActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int action = getIntent().getIntExtra("unicom_aciton", 0);
        Intent result = new Intent();
        result.putExtra("rtn_code", action == 0 ? 0 : 9007);
        setResult(100, result);
        finish();
    }
}
