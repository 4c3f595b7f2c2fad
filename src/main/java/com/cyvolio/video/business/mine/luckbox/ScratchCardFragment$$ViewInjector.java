/*
 * Binds the four view fields of ScratchCardFragment to views found in a layout source. inject
 * looks each id up through the finder's findRequiredView and casts the result to the field's type.
 * reset nulls the same four fields so the fragment no longer holds those views.
 */
package com.cyvolio.video.business.mine.luckbox;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class ScratchCardFragment$$ViewInjector
{

    public static void inject(ButterKnife.Finder finder, ScratchCardFragment fragment, Object source)
    {
        fragment.bodyLayout = (RelativeLayout)finder.findRequiredView(source, R.id.scratch_card_body_ll, "field 'mScratchBodyll'");
        fragment.tipTextView = (TextView)finder.findRequiredView(source, R.id.scratch_card_tip_tv, "field 'mScratchTipTv'");
        fragment.titleTipTextView = (TextView)finder.findRequiredView(source, R.id.scratch_card_title_tv, "field 'mScratchTitleTipTv'");
        fragment.scratchAreaTextView = (RubblerTextView)finder.findRequiredView(source, R.id.scratch_card_scratch_area_tv, "field 'mScratchAeraTv'");
    }

    public static void reset(ScratchCardFragment fragment)
    {
        fragment.bodyLayout = null;
        fragment.tipTextView = null;
        fragment.titleTipTextView = null;
        fragment.scratchAreaTextView = null;
    }
}
