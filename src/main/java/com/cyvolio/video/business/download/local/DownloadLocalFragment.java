/*
 * Hosts the local offline-download screen. It inflates a container layout, shows the free space
 * left at the download path, and keeps one BaseDownloadTaskFragment child in the container at a
 * time, starting with the group list. Back presses, options-menu selections and edit-mode toggles
 * are forwarded to the current child. Only when that child declines a back press does the host act
 * itself: from a task list it returns to the group list, otherwise it lets the base class handle
 * the press.
 */
package com.cyvolio.video.business.download.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.FileSizeFormater;
import com.cyvolio.video.support.util.StorageUtils;

/**
 * 离线缓存，管理视图类Fragment
 */
public class DownloadLocalFragment extends BaseFragment {

    TextView mStorageInfoView;
    private BaseDownloadTaskFragment mTaskFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState,
                R.layout.fragment_local_download_main);
    }

    @Override
    public void initViewProperty() {
        showTaskFragment(DownloadGroupFragment.class , null);
    }

    @Override
    public void initData() {
        updateStorageSpace();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBackPressed() {
        // mTaskFragment is first set in initViewProperty, so this relies on that having run; a
        // true result from the child means it handled the press.
        if(!mTaskFragment.onBackPressed()){
            if(mTaskFragment instanceof DownloadTasksFragment){
                showTaskFragment(DownloadGroupFragment.class, null);
            }else {
                return super.onBackPressed();
            }
        }
        return true;
    }

    void updateStorageSpace() {
        // Free bytes on the volume of the configured download path, then turned into a readable
        // size for the label.
        long free = StorageUtils.getAvailableSize(SettingManager.getDownloadPath());
        String freeStr = FileSizeFormater.formatSize(free);
        mStorageInfoView.setText("存储空间剩余:" + freeStr);
    }

    /**
     * Each call builds a new child instance, gives it a back-reference to this host and replaces
     * whatever sits in fl_container, so the previous child's state is not kept.
     */
    void showTaskFragment(Class<? extends BaseDownloadTaskFragment> clazz , Bundle arguments){
        mTaskFragment =  (BaseDownloadTaskFragment)
                Fragment.instantiate(getActivity() , clazz.getName(), arguments);
        mTaskFragment.setLocalFragment(this);
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mTaskFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mTaskFragment != null ? mTaskFragment.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    public void setEditMode(boolean mode){
        if(mTaskFragment != null){
            mTaskFragment.setVisibleToUser(mode);
        }
    }
}
