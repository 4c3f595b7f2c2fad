/*
 * Dialog body that offers ways to add a favorite: it inflates the add-favorite layout into itself
 * and sends each button click to a destination. The browser and URL buttons pick a fragment class,
 * which is opened through SharedFragmentActivity. The third button opens the SD card file explorer
 * on the owning fragment, and the fourth starts FavoriteQCActivity from that fragment. After any
 * click, cancel included, the dialog passed to setDialog is dismissed, so the caller must wrap
 * this view in a Dialog and hand that dialog back.
 */
package com.cyvolio.video.business.favorite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.BrowserFragment;
import com.cyvolio.video.business.favorite.qc.FavoriteQCActivity;
import com.cyvolio.video.business.filexplorer.SDCardUtil;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

public class AddFavoriteDialogView extends LinearLayout implements View.OnClickListener
{
    /**
     * Owning fragment, which launches the file explorer and the QC activity.
     */
    private BaseFragment fragment;

    private Dialog dialog;

    public AddFavoriteDialogView(Context context, BaseFragment fragment)
    {
        super(context);
        this.fragment = fragment;
        inflate(context, R.layout.dialog_add_favorite, this);
        this.bindClickListeners();
    }

    public void setDialog(Dialog dialog)
    {
        this.dialog = dialog;
    }

    private void bindClickListeners()
    {
        findViewById(R.id.bt_browser).setOnClickListener(this);
        findViewById(R.id.bt_url).setOnClickListener(this);
        findViewById(R.id.bt_bt).setOnClickListener(this);
        findViewById(R.id.bt_qc).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the browser and URL branches set this; the other branches launch on their own, so
        // it stays null for them.
        Class<? extends Fragment> cls = null;
        switch (v.getId())
        {
            case R.id.bt_browser:
                cls = BrowserFragment.class;
                break;
            case R.id.bt_url:
                cls = DownloadUrlFragment.class;
                break;
            case R.id.bt_bt:
                SDCardUtil.getInstance().openFileExplorer(fragment);
                break;
            case R.id.bt_qc:
                fragment.startActivity(new Intent(getContext(), FavoriteQCActivity.class));
                break;

            default:
                break;
        }
        if (cls != null)
        {
            SharedFragmentActivity.startFragmentActivity(getContext(), cls, null);
        }
        // If setDialog was never called, the click still acts but nothing is dismissed.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
