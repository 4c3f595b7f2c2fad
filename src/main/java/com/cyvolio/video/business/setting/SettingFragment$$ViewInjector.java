/*
 * Binds the settings screen's widgets into SettingFragment's package-private fields and later
 * releases them. inject looks up each of the 28 widgets by resource id in source through the
 * ButterKnife finder, casts it to the field's widget type and stores it on target. reset sets the
 * same 28 fields back to null. inject has to run before SettingFragment.initViewProperty or any of
 * its update methods touch these fields, because they dereference them without null checks, and
 * none of them may run after reset.
 */
package com.cyvolio.video.business.setting;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

/**
 * Sits in the same package as SettingFragment, so it can write the fragment's package-private
 * widget fields directly; it keeps no state of its own.
 */
public class SettingFragment$$ViewInjector {
  /**
   * Every lookup is required: findRequiredView throws when source has no view with that id, naming
   * the quoted string in its message, so a layout missing any of these ids fails here rather than
   * later with a NullPointerException. A view of another type than the cast fails with
   * ClassCastException. The order of the lines does not matter, since each one sets an independent
   * field.
   */
  public static void inject(ButterKnife.Finder finder, final SettingFragment target, Object source) {
    target.privacyProtectLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_privacy_protect, "field 'mLayoutPrivacyProtect'");
    // The privacy switch is an ImageView rather than a CheckBox, so its on or off look comes from
    // its selected state, set in updatePrivacyProtectState, and it gets a click listener instead
    // of a checked-change listener.
    target.privacyProtectSwitch = (ImageView) finder.findRequiredView(source, R.id.iv_privacy_protect_switch, "field 'mIvPrivacyProtectSwitch'");
    target.modifyPrivacyPasswordLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_modify_privacy_password, "field 'mLayoutModifyPrivacyPassword'");
    target.flowProtectLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_flow_protect, "field 'mLayoutFlowProtect'");
    // flowProtectSwitch and the other four CheckBox fields set below all receive one shared
    // listener in SettingFragment, which tells them apart by these same ids.
    target.flowProtectSwitch = (CheckBox) finder.findRequiredView(source, R.id.cb_flow_protect_switch, "field 'mCbFlowProtectSwitch'");
    target.downloadTotalLimitLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_download_total_limit, "field 'mLayoutDownloadTotalLimit'");
    target.downloadTotalLimitResult = (TextView) finder.findRequiredView(source, R.id.tv_download_total_limit_result, "field 'mTvDownloadTotalLimitResult'");
    target.downloadPathLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_download_path, "field 'mLayoutDownloadPath'");
    target.downloadPathLabel = (TextView) finder.findRequiredView(source, R.id.tv_download_path_label, "field 'mTvDownloadPathLabel'");
    target.downloadSpeedLimitLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_download_speed_limit, "field 'mLayoutDownloadSpeedLimit'");
    target.downloadSpeedLimitLabel = (TextView) finder.findRequiredView(source, R.id.tv_download_speed_limit_label, "field 'mTvDownloadSpeedLimitLabel'");
    target.priorVideoDownloadFormatLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_prior_video_download_format, "field 'mLayoutPriorVideoDownloadFormat'");
    target.priorVideoDownloadFormatResult = (TextView) finder.findRequiredView(source, R.id.tv_prior_video_download_format_result, "field 'mTvPriorVideoDownloadFormatResult'");
    target.downloadCompleteVoiceLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_download_complete_voice, "field 'mLayoutDownloadCompleteVoice'");
    target.downloadCompleteVoiceSwitch = (CheckBox) finder.findRequiredView(source, R.id.cb_download_complete_voice_switch, "field 'mCbDownloadCompleteVoiceSwitch'");
    target.radarVoiceShakeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_radar_voice_shake, "field 'mLayoutRadarVoiceShake'");
    target.radarVoiceShakeSwitch = (CheckBox) finder.findRequiredView(source, R.id.cb_radar_voice_shake_switch, "field 'mCbRadarVoiceShakeSwitch'");
    target.priorVideoPlayQualityLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_prior_video_play_quality, "field 'mLayoutPriorVideoPlayQuality'");
    target.priorVideoPlayQualityResult = (TextView) finder.findRequiredView(source, R.id.tv_prior_video_play_quality_result, "field 'mTvPriorVideoPlayQualityResult'");
    target.clearCacheLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_clear_cache, "field 'mLayoutClearCache'");
    target.clearCacheLabel = (TextView) finder.findRequiredView(source, R.id.tv_clear_cache_label, "field 'mTvClearCacheLabel'");
    target.autoOptimizeFilenameLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_auto_optimize_filename, "field 'mLayoutAutoOptimizeFilename'");
    target.autoOptimizeFilenameSwitch = (CheckBox) finder.findRequiredView(source, R.id.cb_auto_optimize_filename_switch, "field 'mCbAutoOptimizeFilenameSwitch'");
    target.autoScanNearbyTvDeviceLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_auto_scan_nearby_tv_device, "field 'mLayoutAutoScanNearbyTvDevice'");
    target.autoScanNearbyTvDeviceSwitch = (CheckBox) finder.findRequiredView(source, R.id.cb_auto_scan_nearby_tv_device_switch, "field 'mCbAutoScanNearbyTvDeviceSwitch'");
    target.aboutLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_about, "field 'mLayoutAbout'");
    target.logoutLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_logout, "field 'mLayoutLogout'");
    // captionLayout is looked up last but is required like all the others; clicking it opens the
    // caption settings screen.
    target.captionLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_caption, "field 'mLayoutCaption'");
  }

  /**
   * Drops every reference that inject took, so the fragment no longer holds the old view tree;
   * until inject runs again, any SettingFragment update method would throw NullPointerException on
   * these fields.
   */
  public static void reset(SettingFragment target) {
    target.privacyProtectLayout = null;
    target.privacyProtectSwitch = null;
    target.modifyPrivacyPasswordLayout = null;
    target.flowProtectLayout = null;
    target.flowProtectSwitch = null;
    target.downloadTotalLimitLayout = null;
    target.downloadTotalLimitResult = null;
    target.downloadPathLayout = null;
    target.downloadPathLabel = null;
    target.downloadSpeedLimitLayout = null;
    target.downloadSpeedLimitLabel = null;
    target.priorVideoDownloadFormatLayout = null;
    target.priorVideoDownloadFormatResult = null;
    target.downloadCompleteVoiceLayout = null;
    target.downloadCompleteVoiceSwitch = null;
    target.radarVoiceShakeLayout = null;
    target.radarVoiceShakeSwitch = null;
    target.priorVideoPlayQualityLayout = null;
    target.priorVideoPlayQualityResult = null;
    target.clearCacheLayout = null;
    target.clearCacheLabel = null;
    target.autoOptimizeFilenameLayout = null;
    target.autoOptimizeFilenameSwitch = null;
    target.autoScanNearbyTvDeviceLayout = null;
    target.autoScanNearbyTvDeviceSwitch = null;
    target.aboutLayout = null;
    target.logoutLayout = null;
    target.captionLayout=null;
  }
}
