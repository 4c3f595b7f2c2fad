/*
 * Runs the user-center page, drawing it in one of three states (logged in, logging in or logged
 * out) from what the shared LoginManager reports, and offering login, registration, user info,
 * payment, play-record and logout actions. onCreateView inflates the page once, keeps the root for
 * later view recreations, wires the clicks and registers the login listeners; onDestroyView
 * removes those registrations and any queued handler messages. refreshUserInfo redraws the page
 * and is called from onResume and from a successful onLoginStateResult. The asked flag, reset in
 * onResume, limits each showing to one membership refresh and one points query.
 */
package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.commonview.AnimationDot;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.core.LevelIcons;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.settings.ui.SettingsItem;
import com.cyvolio.cloud.member.login.CapacityListener;
import com.cyvolio.cloud.member.login.ErrorListener;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.member.login.StateListener;
import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.member.login.ui.UserInfoActivity;
import com.cyvolio.cloud.member.pay.ui.PaymentWayActivity;
import com.cyvolio.cloud.member.register.ui.RegisterActivity;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.http.AsyncHttpClient;
import com.cyvolio.cloud.util.BitmapUtils;
import com.cyvolio.cloud.util.DialogHelper;
import com.cyvolio.cloud.vod.playrecord.PlayRecordActivtiy;

public class UserFragment extends BaseFragment {
   /**
    * Points line; when logged out it shows the points hint, and hintText beside it is hidden.
    */
   TextView tipText;
   TextView hintText;
   final String TAG = this.getClass().getSimpleName();
   /**
    * Handler message codes.
    */
   private final int MSG_REFRESH_USER = 3000;
   private final int MSG_SET_STATE = 3001;
   private final int MSG_SHOW_DIALOG = 3002;
   /**
    * MSG_UPDATE_FLOW is also cleared in onPause, not only in onDestroyView.
    */
   private final int MSG_UPDATE_FLOW = 3003;
   private final String flowTotalKey = "key_flow_total";
   private final String flowUsedKey = "key_flow_used";
   /**
    * The title bar's title view, used for the user name. When logged in it shows the name with the
    * level badge as its right-hand drawable; otherwise it shows the not-logged-in text.
    */
   TextView userNameText;
   /**
    * Visible in both non-logged-in states and hidden once a user is logged in.
    */
   View loggedOutView = null;
   View levelLayout;
   private View avatarArea;
   private View logoutButton = null;
   private TextView nameText = null;
   private AnimationDot progressDots = null;
   private Button loginButton = null;
   private View avatarLayer;
   private ImageView avatarView = null;
   private View vipInfoView = null;
   private SettingsItem settingsItem = null;
   private View accountEntry = null;
   private TextView subText = null;
   private View infoArea = null;
   private LinearLayout historyLayout = null;
   private LinearLayout orderLayout = null;
   private LinearLayout friendLayout;
   private View bottomEntry;
   private View.OnClickListener viewClickListener = null;
   /**
    * These four are created once in onCreateView and kept so that onDestroyView can remove the
    * very same instances from LoginManager.
    */
   private NetworkListener loginStateListener = null;
   private StateListener dataListener = null;
   private ErrorListener levelListener = null;
   private FlagListener logoutListener = null;
   private CapacityListener stateListener = null;
   /**
    * The LoginManager singleton, fetched once when the fragment is built and read by every redraw.
    */
   final LoginManager loginManager = LoginManager.getInstance();
   /**
    * The confirmation built by the last call to showLogoutDialog; each call dismisses and replaces
    * it.
    */
   ConfirmDialog logoutDialog = null;
   boolean paused = false;
   /** Whether this showing of the page asked for the membership and the points; the redraws their answers bring ask no more. */
   private boolean asked = false;
   /**
    * Field initializers run before the constructor body, so this callback already exists when the
    * constructor wraps it in the handler.
    */
   private final MessageListener handlerCallback = new HandlerMessageCallback(this);
   /**
    * Carries the MSG_* codes to handlerCallback. onCreateView also registers it with
    * LoginNetManager, and onDestroyView removes it.
    */
   final WeakListenerHandler handler;

   public UserFragment() {
      this.handler = new WeakListenerHandler(this.handlerCallback);
   }

   /**
    * Supplies the payment screen's nowdate extra: the raw expiry value from LoginManager goes
    * through DialogHelper.valueOrDefault, with "-" as the default.
    */
   final String getExpireDate() {
      return DialogHelper.valueOrDefault(this.loginManager.getExpireDateRaw(), "-");
   }

   /**
    * Result 0 redraws the whole page through refreshUserInfo. Any other result switches only the
    * title, the level row and the logged-out panel, and leaves the rest of the page as it was.
    */
   void onLoginStateResult(int result) {
      if(result == 0) {
         this.refreshUserInfo();
      } else {
         this.userNameText.setText(R.string.user_not_logged_in);
         this.levelLayout.setVisibility(View.GONE);
         this.loggedOutView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Sets the membership row for a logged-in user; with false it changes nothing. The checks run
    * in this order: a non-VIP gets the open title with the indicator shown; an expired VIP gets
    * the expired title; a monthly VIP gets the open title if paid and renew-monthly if not; any
    * other paid VIP gets open; the rest get upgrade. openPayment follows the same order.
    */
   private void applyVipState(boolean loggedIn) {
      if(loggedIn) {
         // VIP info is refreshed once per showing: asked is reset in onResume and set later in
         // refreshUserInfo.
         if(!this.asked) {
            this.loginManager.refreshVipInfo();
         }
         this.settingsItem.setIconSize(DensityUtil.dpToPx(getApplicationContext(), 64.0F));
         if(!this.loginManager.isVip()) {
            this.settingsItem.setTitle(R.string.user_vip_open);
            // Indicator values 0 and 8 equal View.VISIBLE and View.GONE.
            this.settingsItem.setIndicatorVisibility(0);
         } else if(this.loginManager.isExpired()) {
            this.settingsItem.setTitle(R.string.user_vip_expired);
            this.settingsItem.setIndicatorVisibility(8);
         } else if(this.loginManager.isMonthly()) {
            if(this.loginManager.isPaid()) {
               this.settingsItem.setTitle(R.string.user_vip_open);
               this.settingsItem.setIndicatorVisibility(0);
            } else {
               this.settingsItem.setTitle(R.string.user_vip_renew_monthly);
               this.settingsItem.setIndicatorVisibility(8);
            }
         } else if(this.loginManager.isPaid()) {
            this.settingsItem.setTitle(R.string.user_vip_open);
            this.settingsItem.setIndicatorVisibility(0);
         } else {
            this.settingsItem.setTitle(R.string.user_vip_upgrade);
            this.settingsItem.setIndicatorVisibility(8);
         }
      }

   }

   /**
    * Redraws the page from LoginManager in one of three branches. Logged in: name, avatar, level
    * badge, membership row and, once per showing, a points query. Logging in: animated dots, login
    * button hidden, logoutButton disabled. Logged out: login button, points hint, badge cleared.
    * Each branch sets the shared views itself, so a view added to one branch needs a matching
    * setting in the others.
    */
   final void refreshUserInfo() {
      int levelIcon = -1;
      String tag = this.TAG;
      if(this.loginManager.isLoggedIn()) {
         this.userNameText.setText(R.string.user_not_logged_in);
         this.levelLayout.setVisibility(View.VISIBLE);
         this.nameText.setText(R.string.user_login);
         this.progressDots.stopDots();
         this.loggedOutView.setVisibility(View.GONE);
         this.vipInfoView.setVisibility(View.VISIBLE);
         this.userNameText.setText(this.loginManager.getUserName());
         // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, and
         // that selects the default avatar.
         Bitmap avatar = BitmapFactory.decodeFile(this.loginManager.getAvatarPath());
         if(avatar == null) {
            this.avatarView.setBackgroundResource(R.drawable.user_center_default_avatar);
         } else {
            // The avatar is combined with the album resource through BitmapUtils.toBadgedDrawable
            // and set as the view's background.
            Drawable avatarDrawable = BitmapUtils.toBadgedDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.user_center_avatar_album), avatar, this.getResources());
            this.avatarView.setBackgroundDrawable(avatarDrawable);
         }

         int vipType = this.loginManager.getVipType();
         int vipLevel = this.loginManager.getVipLevel();
         boolean isVip = this.loginManager.isVip();
         // pick the level badge matching the VIP type
         if(isVip) {
            // Type 4 levels start at 1: level 3 gives icons[2], the third diamond badge, while
            // level 0 or anything above 8 leaves -1.
            if(vipType == 4) {
               int[] icons = new int[]{R.drawable.vip_diamond_01_small, R.drawable.vip_diamond_02_small, R.drawable.vip_diamond_03_small, R.drawable.vip_diamond_04_small, R.drawable.vip_diamond_05_small, R.drawable.vip_diamond_06_small, R.drawable.vip_diamond_07_small, R.drawable.vip_diamond_08_small};
               if(vipLevel > 0 && vipLevel <= icons.length) {
                  levelIcon = icons[vipLevel - 1];
               }
            } else if(vipType == 3) {
               // Types 3 and 2 index from 0, where level 0 is the experience badge. Type 3 accepts
               // levels 0 to 7 and type 2 accepts 0 to 6, so type 2 at level 7 leaves -1.
               int[] icons = new int[]{R.drawable.vip_experience_small, R.drawable.vip_platinum_01_small, R.drawable.vip_platinum_02_small, R.drawable.vip_platinum_03_small, R.drawable.vip_platinum_04_small, R.drawable.vip_platinum_05_small, R.drawable.vip_platinum_06_small, R.drawable.vip_platinum_07_small};
               if(vipLevel >= 0 && vipLevel < icons.length) {
                  levelIcon = icons[vipLevel];
               }
            } else if(vipType == 2) {
               int[] icons = new int[]{R.drawable.vip_experience_small, R.drawable.vip_normal_01_small, R.drawable.vip_normal_02_small, R.drawable.vip_normal_03_small, R.drawable.vip_normal_04_small, R.drawable.vip_normal_05_small, R.drawable.vip_normal_06_small};
               if(vipLevel >= 0 && vipLevel < icons.length) {
                  levelIcon = icons[vipLevel];
               }
            } else if(vipType == 1) {
               // Type 1 badges come from LevelIcons; a VIP of any other type gets upgrade_vip0,
               // just as a non-VIP does.
               levelIcon = LevelIcons.getLevelIcon(vipLevel);
            } else {
               levelIcon = R.drawable.upgrade_vip0;
            }
         } else {
            levelIcon = R.drawable.upgrade_vip0;
         }

         tag = this.TAG;
         StringBuilder log = (new StringBuilder("level=")).append(vipLevel).append(",logoid=").append(levelIcon).append(",userId=");
         log.append(LoginManager.getInstance().getUserId());
         // Any id of 0 or below left for a VIP, such as the -1 from type 2 at level 7, falls back
         // to vip_0, so getDrawable gets a real resource.
         if(levelIcon <= 0 && isVip) {
            levelIcon = R.drawable.vip_0;
         }

         Drawable levelDrawable = this.getResources().getDrawable(levelIcon);
         // setCompoundDrawables shows nothing for a drawable without bounds, so the bounds are set
         // here from its minimum size.
         levelDrawable.setBounds(0, 0, levelDrawable.getMinimumWidth(), levelDrawable.getMinimumHeight());
         this.userNameText.setCompoundDrawables((Drawable)null, (Drawable)null, levelDrawable, (Drawable)null);
         this.userNameText.setCompoundDrawablePadding(20);
         // applyVipState runs before asked is set just below. The first redraw of a showing
         // therefore both refreshes VIP info and sends the points query, and later redraws until
         // the next onResume do neither.
         this.applyVipState(true);
         tag = this.TAG;
         if(LoginManager.getInstance().isLoggedIn() && !this.asked) {
            this.asked = true;
            String userId = "" + LoginManager.getInstance().getUserId();
            UserManager userManager = UserManager.getInstance();
            UserCountCallback callback = new UserCountCallback(this);
            String pointsUrl = userManager.pointsUrl;
            new StringBuilder("getUserCounts userId=").append(userId);
            String query = "userId=" + userId;
            // The points query is a GET whose only parameter is the user id. Its response goes to
            // a PointsRequest built from the UserManager singleton and a UserCountCallback holding
            // this fragment.
            AsyncHttpClient.getInstance().get("http://points.m.vendor.example/cgi-bin/integra_inquiry?" + query, new PointsRequest(userManager, callback));
         }
      } else if(this.loginManager.isLoggingIn()) {
         this.userNameText.setText(R.string.user_not_logged_in);
         this.levelLayout.setVisibility(View.GONE);
         this.loggedOutView.setVisibility(View.VISIBLE);
         this.logoutButton.setEnabled(false);
         this.nameText.setText(R.string.user_logging_in);
         this.progressDots.startDots();
         this.loginButton.setVisibility(View.GONE);
         this.vipInfoView.setVisibility(View.GONE);
         this.applyVipState(false);
      } else {
         this.userNameText.setText(R.string.user_not_logged_in);
         this.levelLayout.setVisibility(View.GONE);
         this.logoutButton.setEnabled(true);
         this.loginButton.setVisibility(View.VISIBLE);
         this.nameText.setText(R.string.user_login);
         this.progressDots.stopDots();
         this.loggedOutView.setVisibility(View.VISIBLE);
         this.vipInfoView.setVisibility(View.GONE);
         // Clears the level badge set in the logged-in branch, because the title view is shared
         // between states.
         this.userNameText.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
         this.applyVipState(false);
         this.tipText.setText(this.getString(R.string.user_points_hint));
         this.hintText.setVisibility(View.GONE);
      }

   }

   /**
    * Drops any queued MSG_SET_STATE first, so only the newest state is delivered.
    */
   void sendStateMessage(int state) {
      this.handler.removeMessages(MSG_SET_STATE);
      this.handler.obtainMessage(MSG_SET_STATE, state, 0).sendToTarget();
   }

   /**
    * Builds a new ConfirmDialog on every call. Any earlier dialog is dismissed first; an exception
    * while dismissing is only printed, and the new dialog replaces the old one anyway. Confirm and
    * cancel go to LogoutConfirmListener and LogoutCancelListener.
    */
   void showLogoutDialog() {
      if(this.logoutDialog != null) {
         try {
            if(this.logoutDialog.isShowing()) {
               this.logoutDialog.dismiss();
            }
            this.logoutDialog = null;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.logoutDialog = new ConfirmDialog(this.getActivity());
      this.logoutDialog.setConfirmButtonText("\u9000\u51fa\u767b\u5f55");
      this.logoutDialog.setCancelButtonText("\u53d6\u6d88");
      this.logoutDialog.setContent("\u4f60\u786e\u5b9a\u8981\u9000\u51fa\u767b\u5f55\u5417\uff1f");
      Drawable icon = this.getResources().getDrawable(R.drawable.dlg_icon_fail);
      this.logoutDialog.setIcon(icon);
      this.logoutDialog.setConfirmListener(new LogoutConfirmListener(this));
      this.logoutDialog.setCancelListener(new LogoutCancelListener(this));
      this.logoutDialog.show();
   }

   void startLogin() {
      this.loginManager.login(this.getActivity(), null, 1);
   }

   void openUserInfo() {
      this.startActivity(new Intent(this.getActivity(), UserInfoActivity.class));
   }

   void openRegister() {
      this.startActivity(new Intent(this.getActivity(), RegisterActivity.class));
   }

   /**
    * Does nothing unless a user is logged in. paystyle follows applyVipState's order: non-VIP 2;
    * expired 3; monthly and paid 2; monthly and unpaid 1; other paid 2; otherwise 0. Styles 3, 1
    * and 0 also carry nowdate, so an expired VIP gets paystyle 3 with the expiry date or "-". The
    * screen starts for a result with request code 1 and from set to 2.
    */
   void openPayment() {
      if(this.loginManager.isLoggedIn()) {
         Intent intent = new Intent();
         if(!this.loginManager.isVip()) {
            intent.putExtra("paystyle", 2);
         } else if(this.loginManager.isExpired()) {
            intent.putExtra("paystyle", 3);
            intent.putExtra("nowdate", this.getExpireDate());
         } else if(this.loginManager.isMonthly()) {
            if(this.loginManager.isPaid()) {
               intent.putExtra("paystyle", 2);
            } else {
               intent.putExtra("paystyle", 1);
               intent.putExtra("nowdate", this.getExpireDate());
            }
         } else if(this.loginManager.isPaid()) {
            intent.putExtra("paystyle", 2);
         } else {
            intent.putExtra("paystyle", 0);
            intent.putExtra("nowdate", this.getExpireDate());
         }

         intent.setClass(this.getActivity(), PaymentWayActivity.class);
         intent.putExtra("from", 2);
         this.startActivityForResult(intent, 1);
      }
   }

   void openPlayRecord() {
      StatReporter2.reportTwoText(8015, "vodRecord", null);
      this.startActivity(new Intent(this.getActivity(), PlayRecordActivtiy.class));
   }

   /**
    * Drops any queued MSG_REFRESH_USER first, so repeated requests collapse into one refresh.
    */
   void sendRefreshMessage() {
      this.handler.removeMessages(MSG_REFRESH_USER);
      this.handler.obtainMessage(MSG_REFRESH_USER).sendToTarget();
   }

   /**
    * Inflates and wires the page only on the first call. mPageRoot is kept, so later calls return
    * the same root and register nothing again. On that first call LoginNetManager is started and
    * given the handler, and four listeners are added to LoginManager.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if(this.mPageRoot == null) {
         this.mPageRoot = (ViewGroup)inflater.inflate(R.layout.user_center_fragment, container, false);
         LoginNetManager.getInstance().start();
         LoginNetManager.getInstance().addHandler(this.handler);
         this.viewClickListener = new ViewClickListener(this);
         this.loginStateListener = new NetworkChangeListener(this);
         this.logoutListener = new UserFlagListener(this);
         this.dataListener = new UserStateListener(this);
         this.levelListener = new UserErrorListener(this);
         this.stateListener = new UserCapacityListener(this);
         ((ImageView)this.findViewById(R.id.titlebar_left)).setVisibility(View.GONE);
         this.userNameText = (TextView)this.findViewById(R.id.titlebar_title);
         this.loggedOutView = this.findViewById(R.id.user_center_login_ly);
         this.avatarArea = this.findViewById(R.id.user_center_login);
         this.avatarArea.setOnClickListener(this.viewClickListener);
         this.logoutButton = this.findViewById(R.id.user_center_login_btn_ly);
         this.nameText = (TextView)this.findViewById(R.id.user_center_login_tv);
         this.progressDots = (AnimationDot)this.findViewById(R.id.user_center_login_btn);
         this.loginButton = (Button)this.findViewById(R.id.user_center_register_btn);
         this.levelLayout = this.findViewById(R.id.user_center_member_ly);
         this.avatarLayer = this.findViewById(R.id.user_center_info);
         this.avatarLayer.setOnClickListener(this.viewClickListener);
         this.avatarView = (ImageView)this.findViewById(R.id.user_center_avatar_img);
         this.avatarView.setOnClickListener(this.viewClickListener);
         this.vipInfoView = this.findViewById(R.id.user_center_pay_member_ly);
         this.settingsItem = (SettingsItem)this.findViewById(R.id.user_center_pay_member_item);
         this.accountEntry = this.findViewById(R.id.user_center_vodrecord_click_ly);
         this.subText = (TextView)this.findViewById(R.id.user_center_vod_record_tv);
         this.infoArea = this.findViewById(R.id.user_center_other_ly);
         this.historyLayout = (LinearLayout)this.findViewById(R.id.user_center_setting_ly);
         this.historyLayout.setOnClickListener(this.viewClickListener);
         this.orderLayout = (LinearLayout)this.findViewById(R.id.user_center_fuli_center_ly);
         this.orderLayout.setOnClickListener(this.viewClickListener);
         this.settingsItem.init();
         // Fixes the dots view's width to the width of "..." measured with its own paint.
         int dotsWidth = (int)this.progressDots.getPaint().measureText("...");
         this.progressDots.setWidth(dotsWidth);
         this.avatarView.setOnClickListener(this.viewClickListener);
         this.logoutButton.setOnClickListener(this.viewClickListener);
         this.loginButton.setOnClickListener(this.viewClickListener);
         this.settingsItem.setOnClickListener(this.viewClickListener);
         this.accountEntry.setOnClickListener(this.viewClickListener);
         this.friendLayout = (LinearLayout)this.findViewById(R.id.user_center_remote_download_ly);
         this.friendLayout.setOnClickListener(new FriendEntryClickListener(this));
         this.bottomEntry = this.findViewById(R.id.user_center_counts_layout);
         this.tipText = (TextView)this.findViewById(R.id.user_center_counts);
         this.hintText = (TextView)this.findViewById(R.id.user_center_counts_unfinished);
         this.bottomEntry.setOnClickListener(this.viewClickListener);
         this.loginManager.addNetworkListener(this.loginStateListener);
         this.loginManager.addFlagListener(this.logoutListener);
         this.loginManager.addStateListener(this.dataListener);
         this.loginManager.addErrorListener(this.levelListener);
      }

      // A reused root may still hang from an earlier container, and Android refuses to add a view
      // that already has a parent, so the root is detached before it is returned.
      ViewParent parent = this.mPageRoot.getParent();
      if(parent != null && parent instanceof ViewGroup) {
         ((ViewGroup)parent).removeView(this.mPageRoot);
      }

      return this.mPageRoot;
   }

   @Override
   public void onDestroyView() {
      // 3000, 3001 and 3003 are MSG_REFRESH_USER, MSG_SET_STATE and MSG_UPDATE_FLOW; dropping them
      // stops queued messages from running after the view is torn down.
      this.handler.removeMessages(1716850698);
      this.handler.removeMessages(3000);
      this.handler.removeMessages(3001);
      this.handler.removeMessages(1716858880);
      this.handler.removeMessages(3003);
      // Undoes the registrations made in onCreateView, using the same handler and listener
      // instances.
      LoginNetManager.getInstance().removeHandler(this.handler);
      LoginNetManager.getInstance().stop();
      this.loginManager.removeNetworkListener(this.loginStateListener);
      this.loginManager.removeFlagListener(this.logoutListener);
      this.loginManager.removeStateListener(this.dataListener);
      this.loginManager.removeErrorListener(this.levelListener);
      super.onDestroyView();
   }

   @Override
   public void onPause() {
      // Queued MSG_UPDATE_FLOW messages are dropped while the page is paused.
      this.paused = true;
      new StringBuilder("onPause mPaused=").append(this.paused);
      this.handler.removeMessages(3003);
      super.onPause();
   }

   /**
    * Resetting asked lets this showing refresh VIP info and query points once more. When offline,
    * the page is redrawn only from what LoginManager already holds. When online, LoginManager
    * refreshes its user info, syncState runs for a logged-in user, and the page is redrawn at
    * once.
    */
   @Override
   public void onResume() {
      super.onResume();
      this.paused = false;
      this.asked = false;
      if(!NetworkUtil.isNetworkConnected(this.getActivity())) {
         this.refreshUserInfo();
      } else {
         LoginManager manager = LoginManager.getInstance();
         manager.refreshUserInfo();
         if(manager.isLoggedIn()) {
            LoginManager.syncState();
         }

         this.refreshUserInfo();
      }
   }
}
