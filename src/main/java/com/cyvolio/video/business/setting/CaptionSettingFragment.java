/*
 * Maps three radio groups to subtitle preferences through flat arrays of id/value pairs. initData
 * checks the buttons for the stored values before it attaches the listener, so restoring the
 * screen writes nothing back. Each later change stores the mapped value and redraws the sample
 * from the stored preferences. The sample reads the size as a dimension resource, the colour as a
 * colour resource and the position as a RelativeLayout rule.
 */
package com.cyvolio.video.business.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.caption.manager.CaptionPreferenceManager;
import com.cyvolio.video.framework.BaseFragment;

/**
 * Subtitle settings: text size, colour and place (bottom or top of the picture), kept in
 * CaptionPreferenceManager and shown on a sample line; the player reads them.
 */
public class CaptionSettingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /** Radio button ids with the values they stand for, in pairs. */
    private static final int[] SIZES = {
            R.id.caption_size_small, R.dimen.setting_caption_text_size_small,
            R.id.caption_size_middle, R.dimen.setting_caption_text_size_middle,
            R.id.caption_size_large, R.dimen.setting_caption_text_size_large};
    /**
     * Laid out the same way as SIZES, but each value is a colour resource id.
     */
    private static final int[] COLORS = {
            R.id.caption_color_white, R.color.setting_caption_text_color_white,
            R.id.caption_color_yellow, R.color.setting_caption_text_color_yellow,
            R.id.caption_color_blue, R.color.setting_caption_text_color_blue};
    /**
     * Here the values are RelativeLayout rule constants rather than resource ids.
     */
    private static final int[] POSITIONS = {
            R.id.caption_position_bottom, RelativeLayout.ALIGN_PARENT_BOTTOM,
            R.id.caption_position_top, RelativeLayout.ALIGN_PARENT_TOP};

    private RadioGroup sizeGroup;
    private RadioGroup colorGroup;
    private RadioGroup positionGroup;
    private TextView sample;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState, R.layout.setting_caption_fragment);
    }

    @Override
    public void initViewProperty() {
        setTitle(R.string.setting_caption_title);
        View root = getRootView();
        sample = (TextView) root.findViewById(R.id.caption_sample);
        sizeGroup = (RadioGroup) root.findViewById(R.id.caption_size_group);
        colorGroup = (RadioGroup) root.findViewById(R.id.caption_color_group);
        positionGroup = (RadioGroup) root.findViewById(R.id.caption_position_group);
    }

    @Override
    public void initData() {
        // check() runs while no listener is attached, so restoring these buttons does not store
        // the values just read.
        sizeGroup.check(idOf(SIZES, CaptionPreferenceManager.getTextSize()));
        colorGroup.check(idOf(COLORS, CaptionPreferenceManager.getTextColor()));
        positionGroup.check(idOf(POSITIONS, CaptionPreferenceManager.getTextPosition()));
        sizeGroup.setOnCheckedChangeListener(this);
        colorGroup.setOnCheckedChangeListener(this);
        positionGroup.setOnCheckedChangeListener(this);
        showSample();
    }

    /**
     * Steps by two to find the button id whose paired value matches. A stored value that is not in
     * the array falls back to the first button, so an unknown size checks caption_size_small.
     */
    private static int idOf(int[] pairs, int value) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] == value) {
                return pairs[i];
            }
        }
        return pairs[0];
    }

    /**
     * This is the reverse lookup. An id that is not in the array yields the first value, so a
     * cleared group (RadioGroup reports -1) stores the first option.
     */
    private static int valueOf(int[] pairs, int id) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i] == id) {
                return pairs[i + 1];
            }
        }
        return pairs[1];
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == sizeGroup) {
            CaptionPreferenceManager.setTextSize(valueOf(SIZES, checkedId));
        } else if (group == colorGroup) {
            CaptionPreferenceManager.setTextColor(valueOf(COLORS, checkedId));
        } else {
            CaptionPreferenceManager.setTextPosition(valueOf(POSITIONS, checkedId));
        }
        showSample();
    }

    private void showSample() {
        // getDimension returns pixels, which is why the PX unit is used.
        sample.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(CaptionPreferenceManager.getTextSize()));
        sample.setTextColor(getResources().getColor(CaptionPreferenceManager.getTextColor()));
        // Only ALIGN_PARENT_TOP moves the sample up; every other stored position draws it at the
        // bottom.
        sample.setGravity(android.view.Gravity.CENTER_HORIZONTAL
                | (CaptionPreferenceManager.getTextPosition() == RelativeLayout.ALIGN_PARENT_TOP
                ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM));
    }
}
