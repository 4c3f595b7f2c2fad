/*
 * Renders the action row under a remote task, setting the visibility, icon, text color and enabled
 * state of three buttons from the task. bindTask works in order: first button from the channel
 * state, second from the status info, then the third button's width. A finished task (status 11)
 * shows only the third button at full width, and any other status shows all three. The first two
 * buttons are enabled only when the status is 0 and the channel or status info allows it, and they
 * show a live +KB/s figure while running. Child views are looked up in onFinishInflate, which must
 * run before any setter or bind.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.remotectrl.task.ChannelState;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.frame.remotectrl.task.TaskStatus;

public class RemoteTaskExtendView extends LinearLayout {

    private RemoteTaskInfo task;
    private View firstAction;
    private View secondAction;
    private View thirdAction;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;

    public RemoteTaskExtendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each setter needs onFinishInflate to have run, since the action views are null before it.
     */
    public void setFirstActionListener(OnClickListener listener) {
        firstAction.setOnClickListener(listener);
    }

    public void setSecondActionListener(OnClickListener listener) {
        secondAction.setOnClickListener(listener);
    }

    public void setThirdActionListener(OnClickListener listener) {
        thirdAction.setOnClickListener(listener);
    }

    /**
     * Every branch sets icon, color and enabled state explicitly so a recycled row never keeps
     * values from the previous task.
     */
    public void bindTask(RemoteTaskInfo task) {
        this.task = task;
        if (this.task != null) {
            // first action button
            firstText.setText(R.string.remote_vip_channel);
            // Status 11 hides the first two buttons; the second block below makes the same
            // visibility choice again.
            if (task.status == 11) {
                firstAction.setVisibility(View.GONE);
                secondAction.setVisibility(View.GONE);
                thirdAction.setVisibility(View.VISIBLE);
            } else {
                firstAction.setVisibility(View.VISIBLE);
                secondAction.setVisibility(View.VISIBLE);
                thirdAction.setVisibility(View.VISIBLE);
                if (task.status == 0) {
                    ChannelState channel = task.channel;
                    // A slot of -1, or a level other than 1, greys the first button out.
                    if (channel.slot == -1 || channel.level != 1) {
                        firstIcon.setImageResource(R.drawable.remote_high_speed_disable);
                        firstIcon.setEnabled(false);
                        firstText.setTextColor(getResources().getColor(R.color.remote_action_normal));
                        firstAction.setEnabled(false);
                    } else {
                        if (channel.isActive()) {
                            // Flag 0 shows the gain in place of the label: a count of 5120 reads
                            // +5KB/s, with integer division dropping any remainder.
                            if (channel.flag == 0) {
                                firstIcon.setImageResource(R.drawable.remote_high_speed_ing);
                                firstText.setTextColor(getResources().getColor(R.color.remote_action_off));
                                firstText.setText("+" + channel.count / 1024 + "KB/s");

                                firstIcon.setEnabled(false);
                                firstIcon.setClickable(false);
                                firstAction.setEnabled(false);
                            } else {
                                // An active channel with a non-zero flag keeps the button
                                // disabled, with no speed figure.
                                firstIcon.setImageResource(R.drawable.remote_high_speed_disable);
                                firstIcon.setEnabled(false);
                                firstText.setTextColor(getResources().getColor(R.color.remote_action_normal));
                                firstAction.setEnabled(false);
                            }
                        } else {
                            // An idle channel is the only case in which the first button is
                            // enabled.
                            firstIcon.setImageResource(R.drawable.remote_high_speed_normal);
                            firstText.setTextColor(getResources().getColor(R.color.remote_action_on));
                            firstIcon.setEnabled(true);
                            firstAction.setEnabled(true);
                        }
                    }
                } else {
                    // Any status other than 0 disables the first button.
                    firstIcon.setImageResource(R.drawable.remote_high_speed_disable);
                    firstIcon.setEnabled(false);
                    firstText.setTextColor(getResources().getColor(R.color.remote_action_normal));
                    firstAction.setEnabled(false);
                }
            }
        }

        // second action button
        if (task != null) {
            // The second button's label is reset on each bind, since the running branch replaces
            // it with a speed.
            secondText.setText(R.string.remote_lixian_channel);
            if (task.status == 11) {
                firstAction.setVisibility(View.GONE);
                secondAction.setVisibility(View.GONE);
                thirdAction.setVisibility(View.VISIBLE);
            } else {
                firstAction.setVisibility(View.VISIBLE);
                secondAction.setVisibility(View.VISIBLE);
                thirdAction.setVisibility(View.VISIBLE);
                if (task.status == 0) {
                    TaskStatus statusInfo = task.statusInfo;
                    // State 0 is the only one that enables the second button.
                    if (statusInfo.state == 0) {
                        secondIcon.setImageResource(R.drawable.remote_lixian_normal);
                        secondText.setTextColor(getResources().getColor(R.color.remote_action_on));
                        secondIcon.setEnabled(true);
                        secondAction.setEnabled(true);
                    } else {
                        // States 1 and 3 show subState as a speed, e.g. 2048 becomes +2KB/s.
                        if (statusInfo.state == 3
                                || statusInfo.state == 1) {
                            secondIcon.setImageResource(R.drawable.remote_lixian_ing);
                            secondText.setTextColor(getResources().getColor(R.color.remote_action_off));
                            secondText.setText("+" + statusInfo.subState / 1024 + "KB/s");

                            secondIcon.setEnabled(false);
                            secondAction.setEnabled(false);
                        } else {
                            // Any other state disables the second button without a figure.
                            secondIcon.setImageResource(R.drawable.remote_lixian_disable);
                            secondText.setTextColor(getResources().getColor(R.color.remote_action_normal));
                            secondIcon.setEnabled(false);
                            secondAction.setEnabled(false);
                        }
                    }
                } else {
                    // A non-zero status disables the second button regardless of its state.
                    secondIcon.setImageResource(R.drawable.remote_lixian_disable);
                    secondText.setTextColor(getResources().getColor(R.color.remote_action_normal));
                    secondIcon.setEnabled(false);
                    secondAction.setEnabled(false);
                }
            }
        }

        // third action button takes the full width when it is the only one shown
        if (this.task.status == 11) {
            // Full width lets the lone third button span the row when the first two are gone.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thirdAction
                    .getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            thirdAction.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thirdAction
                    .getLayoutParams();
            // Otherwise the width is reset to 0, so a recycled row that showed a finished task
            // doesn't keep full width.
            layoutParams.width = 0;
            thirdAction.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        firstAction = findViewById(R.id.mg_btn_action_1);
        secondAction = findViewById(R.id.mg_btn_action_2);
        thirdAction = findViewById(R.id.mg_btn_action_3);

        // Icon and text views are found by id inside this layout; a missing id leaves the field
        // null.
        firstIcon = (ImageView) findViewById(R.id.mg_btn_retry);
        firstText = (TextView) findViewById(R.id.mg_btn_retry_txt);
        secondIcon = (ImageView) findViewById(R.id.mg_btn_pause);
        secondText = (TextView) findViewById(R.id.mg_btn_pause_txt);
        thirdIcon = (ImageView) findViewById(R.id.mg_btn_delete);
        thirdText = (TextView) findViewById(R.id.mg_btn_delete_txt);
    }

}
