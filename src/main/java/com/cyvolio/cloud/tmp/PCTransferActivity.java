/*
 * Shows the progress screen for a file transfer from a PC, driven by a status short in the
 * launching intent. Each intent first hides every image and the status text. Status 1 then shows a
 * five-image receiving sequence, status 2 to 4 shows an error image with a pulsing overlay, and
 * status 5 opens the file list screen and closes this one. The fade-in of images two to five is
 * split into startFadeAnimation and three static fadeInStep methods, each starting its image's
 * fade with a listener built around the activity. Outside status 5, the report values in the
 * intent are sent to ProtocolStats.
 */
package com.cyvolio.cloud.tmp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.GuideActivity;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

public class PCTransferActivity extends BaseActivity
{
    private static final String TAG = PCTransferActivity.class.getSimpleName();
    
    /** 进度条的第一把 */
    private ImageView ivStep1 = null;
    
    /** 进度条的第二把, 带闪动 */
    ImageView ivStep2 = null;
    
    /** 进度条的第三把 */
    ImageView ivStep3 = null;
    
    /** 进度条的第四把 */
    ImageView ivStep4 = null;
    
    /** 进度条的第五把 */
    ImageView ivStep5 = null;
    
    /** 等待连接时显示的图标 */
    private ImageView ivSpinner = null;
    
    /** 状态提示文字 */
    private TextView tvStatus = null;

    /** 标题栏左上角返回键 */
    private ImageView ivBack = null;

    /** 标题栏标题文字 */
    private TextView tvTitle = null;
    
    // 用户点击事件的回调
    private View.OnClickListener clickListener = new PCTransferClickListener(this);

    /**
     * Package-level so PCTransferClickListener can call it. It is also the back-key path. It opens
     * the file list with status 1 and no file or report values, then closes this screen.
     */
    final void finishTransfer()
    {
        TransferFileHelper.startPCTransferFileListActivity((short) 1, null, null, null);
        finish();
    }
    
    private void handleIntent(Intent intent)
    {
        // 初始各个界面UI元素显示状态
        ivStep1.setVisibility(View.GONE);
        // The hide-all reset runs on every intent, including ones from onNewIntent, so only the
        // views the new status turns on are left visible.
        ivStep2.setVisibility(View.GONE);
        ivStep3.setVisibility(View.GONE);
        ivStep4.setVisibility(View.GONE);
        ivStep5.setVisibility(View.GONE);
        ivSpinner.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        // Clears animations left from an earlier status, such as the endless error pulse, before a
        // new state is drawn.
        ivStep2.setAnimation(null);
        ivStep3.setAnimation(null);
        ivStep4.setAnimation(null);
        ivStep5.setAnimation(null);
        
        if (intent != null)
        {
            // A missing extra defaults to 1, so an intent without a status shows the receiving
            // screen.
            short status = intent.getShortExtra("intent_key_transfer_state", (short) 1);
            String reportPageShow = intent.getStringExtra("intent_key_report_page_show");
            String reportFormat = intent.getStringExtra("intent_key_report_format");
            
            switch (status)
            {
                case 1:
                    // 初始化UI状态并设置显示的资源
                    ivStep1.setImageResource(R.drawable.pc_transfer_anim_bg);
                    ivStep2.setImageResource(R.drawable.pc_transfer_anim_first);
                    ivStep3.setImageResource(R.drawable.pc_transfer_anim_second);
                    ivStep4.setImageResource(R.drawable.pc_transfer_anim_third);
                    ivStep5.setImageResource(R.drawable.pc_transfer_anim_fourth);
                    tvStatus.setText(R.string.pc_transfer_receiving);
                    
                    // 第一次打开完整显示动画过程
                    AlphaAnimation animation = new AlphaAnimation(0.15f, 0.15f);
                    animation.setFillAfter(true);
                    ivStep2.startAnimation(animation);
                    ivStep3.startAnimation(animation);
                    ivStep4.startAnimation(animation);
                    ivStep5.startAnimation(animation);
                    
                    ivStep1.setVisibility(View.VISIBLE);
                    ivStep2.setVisibility(View.VISIBLE);
                    ivStep3.setVisibility(View.VISIBLE);
                    ivStep4.setVisibility(View.VISIBLE);
                    ivStep5.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.VISIBLE);
                    // Starts the fade chain at image two. Images three to five are faded by the
                    // static fadeInStep methods, each of which attaches the listener for the
                    // following step.
                    startFadeAnimation();
                    break;
                case 2:
                case 3:
                case 4:
                    ivStep1.setImageResource(R.drawable.pc_transfer_error_anim_bg);
                    ivStep2.setImageResource(R.drawable.pc_transfer_error_anim_first);
                    // Status 4 gets the disconnected text. Statuses 2 and 3 share the failed text.
                    if (status == 4)
                    {
                        tvStatus.setText(R.string.pc_transfer_disconnected);
                    }
                    else
                    {
                        tvStatus.setText(R.string.pc_transfer_failed);
                    }
                    
                    ivStep1.setVisibility(View.VISIBLE);
                    ivStep2.setVisibility(View.VISIBLE);
                    ivSpinner.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.VISIBLE);
                    
                    // Pulses between 0.8 and 0.15 opacity. Each direction takes 500 ms, so one
                    // full cycle is 1 s, and REVERSE with INFINITE repeats it until the animation
                    // is cleared by the next intent.
                    AlphaAnimation aa = new AlphaAnimation(0.8f, 0.15f);
                    aa.setDuration(500);
                    aa.setRepeatCount(Animation.INFINITE);
                    aa.setRepeatMode(Animation.REVERSE);
                    ivStep2.startAnimation(aa);
                    break;
                case 5:
                    // 文件传输完成，跳转到文件列表页面
                    String filePath = intent.getStringExtra("extra_file_path");
                    // Both calls forward the report values. The only difference is that a null or
                    // empty path is passed on as null.
                    if (!TextUtils.isEmpty(filePath))
                    {
                        TransferFileHelper.startPCTransferFileListActivity((short) 1, filePath, reportPageShow, reportFormat);
                    }
                    else
                    {
                        TransferFileHelper.startPCTransferFileListActivity((short) 1, null, reportPageShow, reportFormat);
                    }
                    // The screen closes right after handing over, so status 5 is never shown here.
                    finish();
                    break;
                default:
                    break;
            }
            
            // Status 5 gives both report values to the file list screen instead of reporting them
            // here.
            if (status != 5)
            {
                if (!TextUtils.isEmpty(reportPageShow))
                {
                    new StringBuilder("reportPageShow = ").append(reportPageShow);
                    ProtocolStats.reportTwoText(7014, reportPageShow, null);
                }
                
                if (!TextUtils.isEmpty(reportFormat))
                {
                    new StringBuilder("reportFormat = ").append(reportFormat);
                    // This screen passes false. The file list screen passes true for the same
                    // value.
                    ProtocolStats.reportStringFlag(reportFormat, false);
                }
            }
            /**
             * 记录用户是否使用过PC传文件功能
             */
            if (!GuideActivity.tmpUsed)
            {
                // Reached only while the flag is false, so once any intent sets it to true it
                // stays true. A missing extra leaves it false.
                GuideActivity.tmpUsed = intent.getBooleanExtra("intent_key_tmp_used", false);
            }
        }
    }
    
    /**
     * 第二把进度条的淡入动画
     */
    final void startFadeAnimation()
    {
        // From 0.15 to 0.8 opacity over 500 ms with a decelerating curve. Images three to five use
        // the same range and duration with the default interpolator.
        AlphaAnimation animation = new AlphaAnimation(0.15f, 0.8f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new FirstTabFadeListener(this));
        ivStep2.startAnimation(animation);
    }

    /**
     * 第三把进度条的淡入动画
     */
    static void fadeInStep3(PCTransferActivity activity)
    {
        AlphaAnimation animation = new AlphaAnimation(0.15f, 0.8f);
        animation.setDuration(500);
        animation.setAnimationListener(new SecondTabFadeListener(activity));
        // Static and taking the activity, so code holding only the activity, such as a listener,
        // can start this step.
        activity.ivStep3.startAnimation(animation);
    }

    /**
     * 第四把进度条的淡入动画
     */
    static void fadeInStep4(PCTransferActivity activity)
    {
        AlphaAnimation animation = new AlphaAnimation(0.15f, 0.8f);
        animation.setDuration(500);
        animation.setAnimationListener(new ThirdTabFadeListener(activity));
        activity.ivStep4.startAnimation(animation);
    }

    /**
     * 第五把进度条的淡入动画
     */
    static void fadeInStep5(PCTransferActivity activity)
    {
        AlphaAnimation animation = new AlphaAnimation(0.15f, 0.8f);
        animation.setDuration(500);
        animation.setAnimationListener(new FourthTabFadeListener(activity));
        activity.ivStep5.startAnimation(animation);
    }
    
    /**
     * 返回键结束传文件页面
     */
    @Override
    public void onBackPressed()
    {
        // Back does not simply finish. It first opens the file list through finishTransfer.
        finishTransfer();
    }
    
    /**
     * 初始化UI组件并处理启动意图
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        super.setContentView(R.layout.pc_transfer);
        
        new StringBuilder("func onCreate : time = ").append(System.currentTimeMillis());
        
        // 获取UI组件对象
        ivStep1 = (ImageView)this.findViewById(R.id.spinner_transfer_step_01);
        ivStep2 = (ImageView)this.findViewById(R.id.spinner_transfer_step_02);
        ivStep3 = (ImageView)this.findViewById(R.id.spinner_transfer_step_03);
        ivStep4 = (ImageView)this.findViewById(R.id.spinner_transfer_step_04);
        ivStep5 = (ImageView)this.findViewById(R.id.spinner_transfer_step_05);
        ivSpinner = (ImageView)this.findViewById(R.id.iv_pc_transfer_spinner);
        tvStatus = (TextView)this.findViewById(R.id.tv_pc_transfer_status);
        ivBack = (ImageView)super.findViewById(R.id.iv_list_retbutton);
        tvTitle = (TextView)super.findViewById(R.id.tv_list_title);
        
        // 初始化UI组件
        tvTitle.setText(R.string.pc_transfer_title);
        // handleIntent below touches every view found above, so it must stay after all the
        // lookups.
        ivBack.setOnClickListener(clickListener);
        
        // 接受意图对象并处理
        handleIntent(this.getIntent());
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Handles the passed intent directly. getIntent() keeps returning the intent the activity
        // was created with.
        handleIntent(intent);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        // Runs on every resume, including the first one after onCreate.
        TmpServerManager.checkNewFiles();
        super.onResume();
    }
}
