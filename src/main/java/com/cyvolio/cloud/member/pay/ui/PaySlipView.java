/*
 * Shows four month tabs, each an icon plus a text label inflated into this RelativeLayout, and
 * reports which tab the user picks. initViews binds both arrays by position and tags every view
 * with its index. onClick reads the tab number from the clicked view's tag and repaints all eight
 * views from it. The chosen index is kept in selectedIndex. A tap on the tab already chosen, or
 * any tap while selectionEnabled is false, changes nothing and fires no callback.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * Pay Slip
 * 
 */
public class PaySlipView extends RelativeLayout implements View.OnClickListener {
    /**
     * context
     */
    private Context context;
    /**
     * tab index
     */
    private int selectedIndex = 0;
    /**
     * true时才能进行操作
     */
    private boolean selectionEnabled = true;
    /**
     * pay slip
     */
    private TextView[] tabTexts=new TextView[4];
    /**
     * Slot i of this array and slot i of tabTexts belong to the same tab, and i is the index
     * passed to the listener.
     */
    private ImageView[] tabIcons=new ImageView[4];
    /**
     * callback interface
     */
    private MonthSelectListener selectListener;

    /**
     * set month select callback
     */
    public final void setOnSelectListener(MonthSelectListener listener) {
        // This is set after construction, so the listener never hears the default selection made
        // in initViews; with no listener, taps only repaint the tabs.
        this.selectListener = listener;
    }

    /**
     * set selection enable
     */
    public final void setSelectionEnabled(boolean enabled) {
        // Checked on every tap; while it is false, taps are dropped before the tag is read.
        this.selectionEnabled = enabled;
    }

    public PaySlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PaySlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflation must come first because the findViewById calls search the views it adds. The
     * method ends by simulating a tap on the second tab. Since selectedIndex starts at 0, that tap
     * runs the full select path and makes index 1 the default.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pageview_payslip, this);

        tabTexts[0] = (TextView) findViewById(R.id.pay_tab_text1);
        tabTexts[1] = (TextView) findViewById(R.id.pay_tab_text2);
        tabTexts[2] = (TextView) findViewById(R.id.pay_tab_text3);
        tabTexts[3] = (TextView) findViewById(R.id.pay_tab_text4);
        
        tabIcons[0] = (ImageView) findViewById(R.id.pay_tab_icon1);
        tabIcons[1] = (ImageView) findViewById(R.id.pay_tab_icon2);
        tabIcons[2] = (ImageView) findViewById(R.id.pay_tab_icon3);
        tabIcons[3] = (ImageView) findViewById(R.id.pay_tab_icon4);
        // The tag holds the boxed index that onClick casts back to Integer, so every clickable
        // view needs one.
        for(int i=0;i < tabIcons.length;i++){
            tabIcons[i].setTag(i);
            tabIcons[i].setOnClickListener(this);
        }

        for(int i=0;i < tabTexts.length;i++){
            tabTexts[i].setTag(i);
            tabTexts[i].setOnClickListener(this);
        }
        /**
         * default select month
         */
        onClick(tabIcons[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_tab_icon1:
            case R.id.pay_tab_icon2:
            case R.id.pay_tab_icon3:
            case R.id.pay_tab_icon4:
            case R.id.pay_tab_text1:
            case R.id.pay_tab_text2:
            case R.id.pay_tab_text3:
            case R.id.pay_tab_text4:
                /**
                 * 如果功能被禁用 return
                 */
                if (!selectionEnabled) {
                    return;
                }
                int index = (Integer)v.getTag();
                // Tapping the current tab again is ignored; for example, tapping tab 1 right after
                // init leaves the state and the listener untouched.
                if (selectedIndex != index) {
                    for(int i=0;i < tabIcons.length;i++){
                        tabIcons[i].setSelected(i==index);
                    }
                    for(int i=0;i < tabTexts.length;i++){
                        tabTexts[i].setTextColor((i==index) ? 0xff20222a : 0xff94969f);
                    }
                    selectedIndex = index;

                    if (selectListener != null) {
                        selectListener.onMonthSelected(selectedIndex);
                    }
                }
                break;
            default:
                break;
        }
    }
}
