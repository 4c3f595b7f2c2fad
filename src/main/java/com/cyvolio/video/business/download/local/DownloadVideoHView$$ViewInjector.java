/*
 * Binds the twelve child views of a download-task row into DownloadVideoHView fields and clears
 * them again. inject looks up each id with findRequiredView and casts it to the field's type, so a
 * layout missing any of these ids, or holding a view of another type there, fails at bind time
 * instead of leaving a null field. reset sets each bound field back to null so the holder no
 * longer keeps the views.
 */
package com.cyvolio.video.business.download.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.OperationView;

public class DownloadVideoHView$$ViewInjector { 
    public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.download.local.DownloadVideoHView target, Object source) { 
        View view;
            view = finder.findRequiredView(source, R.id.iv_poster, "field 'mPosterView'");
            target.mPosterView  = (ImageView) view;
            view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
            target.mTitleView  = (TextView) view;
            view = finder.findRequiredView(source, R.id.pb_progress, "field 'mProgressView'");
            target.mProgressView  = (ProgressBar) view;
            view = finder.findRequiredView(source, R.id.tv_size, "field 'mSizeView'");
            target.mSizeView  = (TextView) view;
            view = finder.findRequiredView(source, R.id.tv_state, "field 'mStateView'");
            target.mStateView  = (TextView) view;
            view = finder.findRequiredView(source, R.id.iv_check, "field 'mCheckedView'");
            target.mCheckedView  = (ImageView) view;
            // The expand toggle is hidden and the checkbox shown when DownloadVideoHView enters
            // check mode.
            view = finder.findRequiredView(source, R.id.expandable_toggle_button, "field 'mExpandView'");
            target.mExpandView  = (ImageView) view;
            // The five operation views carry the same ids DownloadTasksFragment registers for its
            // action listener, so their clicks reach that listener by id.
            view = finder.findRequiredView(source, R.id.operate_delete, "field 'mOpDeleteView'");
            target.mOpDeleteView  = (OperationView) view;
            view = finder.findRequiredView(source, R.id.operate_retry, "field 'mOpRetryView'");
            target.mOpRetryView  = (OperationView) view;
            view = finder.findRequiredView(source, R.id.operate_pause, "field 'mOpPauseView'");
            target.mOpPauseView  = (OperationView) view;
            view = finder.findRequiredView(source, R.id.operate_play, "field 'mOpPlayView'");
            target.mOpPlayView  = (OperationView) view;
            // mOpStartView is bound to operate_download, the id DownloadTasksFragment handles by
            // resuming the task.
            view = finder.findRequiredView(source, R.id.operate_download, "field 'mOpStartView'");
            target.mOpStartView  = (OperationView) view;
    }

    public static void reset(com.cyvolio.video.business.download.local.DownloadVideoHView target) { 
            target.mPosterView  = null;
            target.mTitleView  = null;
            target.mProgressView  = null;
            target.mSizeView  = null;
            target.mStateView  = null;
            target.mCheckedView  = null;
            target.mExpandView  = null;
            target.mOpDeleteView  = null;
            target.mOpRetryView  = null;
            target.mOpPauseView  = null;
            target.mOpPlayView  = null;
            target.mOpStartView  = null;
    }
}
