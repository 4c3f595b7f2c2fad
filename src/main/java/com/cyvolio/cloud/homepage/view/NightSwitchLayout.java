/*
 * Overlay that plays a transition animation when the day/night mode is switched. applyNightMode
 * reads the current mode from NightModeManager and plays the animation for the opposite mode. Both
 * animations use the same move animation resource. They differ in the icon, the moving image and
 * the listener, which is handed this layout and the web view to act on when animation events fire.
 */
package com.cyvolio.cloud.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.NightModeManager;
import com.cyvolio.cloud.web.core.ThunderWebView;

/**
 * 提供 白天/黑夜模式切换的layout
 *
 */
public class NightSwitchLayout extends RelativeLayout {

    /**
     * 移动的图片
     */
    ImageView moveImage;
    /**
     * 当前图标
     */
    private ImageView iconImage;
    /**
     * Context from the constructor, used only to load the animation resource; applyNightMode takes
     * its own context for NightModeManager.
     */
    private Context context;
    

    public NightSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.night_switch_layout, this, true);
        initViews();
    }
    
    /**
     * 初始化视图控件
     */
    private void initViews() {
        moveImage = (ImageView)findViewById(R.id.night_move);
        iconImage = (ImageView)findViewById(R.id.night_icon);
    }
    
    /**
     * 根据当前模式播放白天/黑夜切换动画
     */
    public void applyNightMode(Context context, ThunderWebView webView){
        // The overlay is shown and the moving image hidden before either animation is set up.
        setVisibility(View.VISIBLE);
        moveImage.setVisibility(View.INVISIBLE);
        // The manager is initialised with the given context before its mode is read on the next
        // line.
        NightModeManager.getInstance().init(context);
        // Currently night means the switch goes to day: the background is cleared and the day
        // animation played; otherwise the guide background is set and the night animation played.
        if(NightModeManager.getInstance().isNightMode()){
            this.setBackgroundDrawable(null);
            playDayAnimation(webView);
        }    
        else{
            this.setBackgroundResource(R.drawable.common_guide_bg);
            playNightAnimation(webView);
        }   
    }
    
    /**
     * 播放夜晚模式动画
     */
    private void playNightAnimation(ThunderWebView webView){
        iconImage.setImageResource(R.drawable.night_night_img);
        moveImage.setImageResource(R.drawable.night_stars);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.nigth_switch_move);
        animation.setAnimationListener(new NightAnimationListener(this, webView));
        // The animation is attached to moveImage and started at once; from then on its callbacks
        // go to the listener, which holds this layout and webView.
        moveImage.setAnimation(animation);
        animation.start();
    }
    
    /**
     * 播放白天模式动画
     */
    private void playDayAnimation(ThunderWebView webView){
        iconImage.setImageResource(R.drawable.night_day_img);
        moveImage.setImageResource(R.drawable.night_brids);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.nigth_switch_move);
        animation.setAnimationListener(new DayAnimationListener(this, webView));
        moveImage.setAnimation(animation);
        animation.start();
    }
    
}
