/*
 * Binds the views of the RemoteDownloadFragment layout to the fragment's fields and wires the
 * add-device button, while reset clears those same ten fields again. inject looks each view up by
 * id through the Finder and casts it to the type of the field it fills.
 */
package com.cyvolio.video.business.download.remote;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.CustomIconSpinner;
import com.cyvolio.video.support.widget.CustomSpinner;
import com.cyvolio.video.support.widget.MultiListActionView;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/** An injector for RemoteDownloadFragment  */
public class RemoteDownloadFragment$$ViewInjector {
  /**
   * source is the object the Finder searches for each id. A lookup that finds no view fails, and
   * the quoted text names that binding in the error.
   */
  public static void inject(final ButterKnife.Finder finder, final RemoteDownloadFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remote_download_list, "field 'remoteList'");
    target.remoteList = (ActionSlideExpandableListView) view;
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mPullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.text_storage, "field 'mTextStorage'");
    target.storageText = (TextView) view;
    view = finder.findRequiredView(source, R.id.device_list_choose, "field 'mDevicelistChoose'");
    target.deviceListSpinner = (CustomIconSpinner) view;
    view = finder.findRequiredView(source, R.id.device_path_choose, "field 'mDevicePathChoose'");
    target.devicePathSpinner = (CustomSpinner) view;
    view = finder.findRequiredView(source, R.id.remote_task_empty_view, "field 'mEmptyView'");
    target.emptyView = (CommonEmptyView) view;
    view = finder.findRequiredView(source, R.id.view_device_info, "field 'viewDeviceInfo'");
    target.deviceInfoView = view;
    view = finder.findRequiredView(source, R.id.view_add_remote_device, "field 'viewAddDevice'");
    target.addDeviceView = view;
    // This one view is both stored and given a click handler, which forwards each tap to the
    // fragment's addDevice and so opens the add-device dialog.
    view = finder.findRequiredView(source, R.id.button_add_remote_device, "field 'buttonAddDevice' and method 'clickAddDevice'");
    target.addDeviceButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.addDevice();
        }
      });
    view = finder.findRequiredView(source, R.id.action_view, "field 'mActionView'");
    target.actionView = (MultiListActionView) view;
  }

  /**
   * Sets every bound field back to null so the fragment keeps no view reference once its views are
   * gone; the button's click listener is not removed here.
   */
  public static void reset(RemoteDownloadFragment target) {
    target.remoteList = null;
    target.pullToRefreshLayout = null;
    target.storageText = null;
    target.deviceListSpinner = null;
    target.devicePathSpinner = null;
    target.emptyView = null;
    target.deviceInfoView = null;
    target.addDeviceView = null;
    target.addDeviceButton = null;
    target.actionView = null;
  }
}
