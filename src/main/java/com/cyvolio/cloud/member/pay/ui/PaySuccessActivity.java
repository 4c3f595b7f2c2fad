/*
 * Result screen shown after a payment or exchange. onCreate reads extras from the starting Intent
 * and fills the value rows. The "paystyle" extra then decides the row captions, the title and how
 * the end date of the shown period is found. The confirm button, a click on the title-bar back id
 * and the hardware back key all lead to navigateAfterPay. That method sets the refresh flags,
 * returns result 1, finishes, and opens a screen chosen by the "payment_src" extra, optionally
 * accelerating a download task.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.SimpleTitleBar;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.TaskDetailActivity;
import com.cyvolio.cloud.util.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 交易成功页面
 * 
 */

public class PaySuccessActivity extends BaseActivity implements
        View.OnClickListener {

    // 标题
    private SimpleTitleBar titleBar;

    // 确定按钮
    private Button confirmButton;
    /**
     * 用户名
     */
    private TextView userNameView;
    /**
     * 购买时间
     */
    private TextView buyTimeView;
    /**
     * 产品
     */
    private TextView productView;

    /**
     * 时间
     */
    private TextView dateView;
    /**
     * 过期时间
     */
    private TextView expireView;
    /**
     * 状态
     */
    private TextView statusView;

    /**
     * Caption views whose text is replaced in styles 0, 1 and 3, so one layout serves several
     * payment kinds.
     */
    private TextView firstLineView;
    private TextView secondLineView;
    private TextView thirdLineView;
    private TextView fourthLineView;

    /**
     * 当前日期
     */
    private String nowDate = "";

    /**
     * 支付来源,为1表示来自任务详情,附带加速任务的任务id
     */
    private int paySource;
    /**
     * 加速任务的任务id
     */
    private int accelerateTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tg_paysuccess_new);
        titleBar = (SimpleTitleBar) findViewById(R.id.payfail_title_bar);
        titleBar.setBackClickListener(this);
        confirmButton = (Button) findViewById(R.id.success_confirm);
        confirmButton.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.payres_username_value);
        buyTimeView = (TextView) findViewById(R.id.payres_buytime_value);
        productView = (TextView) findViewById(R.id.payres_product_value);
        dateView = (TextView) findViewById(R.id.payres_date);
        expireView = (TextView) findViewById(R.id.payres_expire_date_value);
        statusView = (TextView) findViewById(R.id.payres_status_value);
        firstLineView = (TextView) findViewById(R.id.payres_buytime);
        secondLineView = (TextView) findViewById(R.id.payres_product);
        thirdLineView = (TextView) findViewById(R.id.payres_status);
        fourthLineView = (TextView) findViewById(R.id.payres_expire_date);

        // A null date becomes empty so the replace calls below cannot fail; an empty date also
        // makes the start date fall back to today.
        nowDate = getIntent().getStringExtra("nowdate");
        if (nowDate == null) {
            nowDate = "";
        }

        // When the extra is absent this is -1, which matches no case below, so the layout's
        // captions and title stay as they are.
        int payStyle = getIntent().getIntExtra("paystyle", -1);

        String userName = getIntent().getStringExtra("userName");
        String paytime = getIntent().getStringExtra("buytime");

        String gname = getIntent().getStringExtra("productname");

        userNameView.setText(userName);
        buyTimeView.setText(paytime);
        // A name containing the platinum marker gets the platinum label. Because the second test
        // also accepts any name without that marker, every other non-empty name gets the diamond
        // label. A null or empty name leaves the field unset.
        if (gname != null && !"".equals(gname)) {
            if (gname.contains("白金会员")) {
                productView.setText(R.string.pay_product_platinum);
            } else if (gname.contains("钻石会员") || !gname.contains("白金会员")) {
                productView.setText(R.string.pay_product_diamond);
            }
        }

        // This writes the opening half of a bracketed range; expireView supplies the closing half.
        // For exchanges (style 0) or when no date was passed, it uses today formatted yyyy.MM.dd.
        // Otherwise it uses the passed date with its dashes turned into dots.
        if ("".equals(nowDate) || payStyle == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String new_nowDate = sdf.format(new Date());
            dateView.setText("(" + new_nowDate + "-");
        } else {
            String new_nowDate = nowDate.replace("-", ".");
            dateView.setText("(" + new_nowDate + "-");
        }

        switch (payStyle) {
            // Exchange: the range end is the passed date itself rather than a computed one, and
            // the status reads expired.
            case 0:
                firstLineView.setText(R.string.pay_time);
                secondLineView.setText(R.string.pay_product_name);
                thirdLineView.setText(R.string.pay_expire_date);
                fourthLineView.setText(R.string.pay_expire_value);
                statusView.setText(R.string.expired);
            
                if (nowDate != null) {
                    String new_nowDate2 = nowDate.replace("-", ".");
                    expireView.setText(new_nowDate2 + ")");
                }
                titleBar.setTitle(R.string.exchage_fubao_suss);
                break;
            case 1:
                firstLineView.setText(R.string.pay_buytime);
                secondLineView.setText(R.string.pay_product);
                thirdLineView.setText(R.string.pay_status);
                fourthLineView.setText(R.string.pay_expire_label);
                // Each purchased unit counts as 31 days. For example, a "buytime" of 3 asks
                // DialogHelper.addDays for nowDate plus 93 days, and a missing value adds 0.
                int buytimes = 0;
                if (paytime != null) {
                    buytimes = Integer.parseInt(paytime);
                }
                String newDate = DialogHelper.addDays(nowDate, buytimes * 31);
                expireView.setText(newDate + ")");

                titleBar.setTitle(R.string.pay_result_title);
                break;
            case 2:
                // Repeat purchase: the layout's captions are kept, and only the end date is
                // recomputed with the same 31-day rule.
                String newDate1 = DialogHelper.addDays(nowDate, Integer.parseInt(paytime) * 31);
                expireView.setText(newDate1 + ")");
                titleBar.setTitle(R.string.pay_buy_again);
                break;
            case 3:
                firstLineView.setText(R.string.pay_buytime);
                secondLineView.setText(R.string.pay_product);
                thirdLineView.setText(R.string.pay_status);
                fourthLineView.setText(R.string.pay_expire_label);
                int buytime = 0;
                if (paytime != null) {
                    buytime = Integer.parseInt(paytime);
                }
                String newDate3 = DialogHelper.addDays(nowDate, buytime * 31);
                expireView.setText(newDate3 + ")");
                titleBar.setTitle(R.string.pay_result_title);
                break;
        }
        // These values are only used when leaving the page. A task id of -1 means there is no task
        // to accelerate.
        paySource = getIntent().getIntExtra("payment_src", 0);
        accelerateTaskId = getIntent().getIntExtra("accelerate_task_id", -1);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.success_confirm:
            case R.id.common_title_btn_back:
                navigateAfterPay();
                break;
        }
    }
    
    /**
     * 判断支付渠道来源并跳转到相应页面
     */
    private void navigateAfterPay(){
    	// Both refresh flags are set before anything else, so they are in place whatever screen
    	// opens next.
    	DownloadService.setNeedRefresh(true);
    	com.cyvolio.cloud.member.pay.core.PayFlags.needRefresh = true;
    	
        //区别是否是从任务详情进入支付
        setResult(1);
        // finish only schedules the close, so the start calls below still run after it.
        finish();
        // A source of 0 or 2 opens the user tab and 1 opens task detail; any other value just
        // closes this page.
        if (paySource == 0) {
			MainTabActivity.start(this, "user", null);
		} else if (paySource == 1) {
			Intent intent = new Intent(PaySuccessActivity.this,
					TaskDetailActivity.class);
			startActivity(intent);
			// The task is accelerated only when the intent carried an id, and only after the task
			// detail screen has been started.
			if (accelerateTaskId != -1) {
				DownloadService.getInstance().accelerateTask(accelerateTaskId, null);
			}
		} else if (paySource == 2) {
			MainTabActivity.start(this, "user", null);
		}
    }
    

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
    	// The back key takes the same exit path as the confirm button, and the event is still
    	// passed to the superclass afterwards.
    	if(keyCode ==KeyEvent.KEYCODE_BACK){
    	    navigateAfterPay();
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
}
