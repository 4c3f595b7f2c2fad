/*
 * Shows a small centered window telling the user the account was signed in elsewhere, or showing
 * whatever text the starting intent passed as message. Its button and the back key both return to
 * XlCloudPlayActivity, carrying the same text as login_tips.
 */
package com.cyvolio.cloud.action.creattask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlCloudPlayActivity;

public class ShowKickADialogActivity extends Activity {

    private Button kick_button;
    private TextView kick_text;
    private String message;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_dialog);
        this.message = getIntent().getStringExtra("message");
        kick_text = (TextView)this.findViewById(R.id.kick_text);
        if(message == null)
        	message = "您的帐号在其它地方登录!";
        kick_text.setText(message);
        kick_button = (Button)this.findViewById(R.id.kick_button);
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  

        // Sized from the screen: on a 1080 by 1920 display the window becomes 864 wide and 576
        // high.
        p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3  
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8  
        p.alpha = 1.0f;      //设置本身透明度  
        // Zero dimming leaves whatever is behind the window fully visible.
        p.dimAmount = 0.0f;      //设置黑暗度  

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(p);     //设置生效  

        kick_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
        	
        });
    }

	private void back() {
		Intent i = new Intent(this, XlCloudPlayActivity.class);
		// If an XlCloudPlayActivity is already in the task, the activities above it are finished
		// so the user lands back on that instance.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("login_tips", message);
		startActivity(i);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After back() starts the player screen, the key still goes on to the default handling.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
    
}
