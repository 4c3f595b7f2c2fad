/*
 * Binds the storage-info TextView into DownloadLocalFragment and clears it again; inject must run
 * before the fragment reads the field, and reset drops that reference.
 */
package com.cyvolio.video.business.download.local;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class DownloadLocalFragment$$ViewInjector { 
    public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.download.local.DownloadLocalFragment target, Object source) { 
        View view;
            // findRequiredView fails instead of returning null when the layout lacks this id.
            view = finder.findRequiredView(source, R.id.tv_storage_info, "field 'mStorageInfoView'");
            target.mStorageInfoView  = (TextView) view;
    }

    public static void reset(com.cyvolio.video.business.download.local.DownloadLocalFragment target) { 
            target.mStorageInfoView  = null;
    }
}
