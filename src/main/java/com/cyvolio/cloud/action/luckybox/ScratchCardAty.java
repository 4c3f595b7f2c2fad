/*
 * Runs a single scratch-card draw as a state machine held in mStatus. It requests a card from
 * FriendService, shows the result under a scratchable cover, and on a win lets the user claim the
 * prize. A normal claim is followed by a re-login and a success dialog; a type-2 prize instead
 * collects name, ID and phone in a form. Service replies come back through MessageHandler to
 * handleMessage, and each enterX method checks the current state first, so late replies or
 * repeated taps that no longer fit the state are ignored. Each network step reports its result
 * code and duration to StatsReporter.
 */
package com.cyvolio.cloud.action.luckybox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.UserinfoActivity;
import com.cyvolio.cloud.action.resource.ExtensionActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.CustomDialog.AlertDialogBuilder;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.view.RubblerTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for four things: back presses on the loading dialog, header button
 * clicks, FriendService replies and the end of scratching.
 */
public class ScratchCardAty extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
        MessageHandler.MessageCallback, RubblerTextView.OnRubblerFinishListener {

    /**
     * States of one draw. Every enterX method moves to its own state only from the states it lists
     * and returns otherwise. Back-key handling and header-back handling also switch on this value.
     */
    private static enum ScratchCardStatus {
        INIT, GET_CARD_LOADING, GET_CARD_DONE, GET_CARD_ERROR, SCRATCH_DOING, SCRATCH_WON, SCRATCH_LOST, OBTAIN_LOADING, OBTAIN_ERROR, RELOGIN_LOADING, RELOGIN_ERROR, RELOGIN_DONE,GET_XIAOMIROUTER_OK
    }

    /**
     * The same loading text is used for the obtain request and the re-login after it, so the
     * dialog reads the same across both steps.
     */
    private final static String LOADING_DIALOG_OBTAIN = "领取奖品…";

    private Logger log = new Logger(ScratchCardAty.class);

    private RubblerTextView mScratchAeraTv;
    private TextView mScratchTipTv;
    private Button mObtainBtn;
    private RelativeLayout mScratchBodyll;

    /**
     * Parsed draw reply, set in handleGetCardReturn. It is read later by onFinish (win or loss),
     * by the obtain path (prize type 2 or not) and by the success dialog (prize title and type).
     */
    private ScratchCardDrawLotteryResq mScratchCard;

    private LoadingDialog mDialog;

    /**
     * Delivers FriendService replies back into handleMessage on this activity.
     */
    protected MessageHandler mHandler;
    private RelativeLayout.LayoutParams mTextLayoutParams;

    /**
     * Request start times, kept at -1 until the request is sent. The reply handlers subtract them
     * from the current time to get the durations they report.
     */
    private long mStartTimeGetCard = -1l;
    private long mStartTimeObtain = -1l;
    private long mStartTimeRelogin = -1l;
    /**
     * Set after a type-2 claim succeeds, so that tapping obtain again only shows a toast and does
     * not open the form a second time.
     */
    private boolean hasSubmitXiaomiScratch=false;
    /**
     * Current step of the draw. Only the enterX methods and the type-2 branches write it.
     */
    private ScratchCardStatus mStatus = ScratchCardStatus.INIT;

    /**
     * Several of the builders below are set to null in their button handlers, so the next show
     * builds them again with fresh text.
     */
    private AlertDialogBuilder mScratchDialog = null;

    private AlertDialogBuilder mObtainBuilder = null;
    private CustomDialog mObtainDialog = null;
    /**
     * Set by the retry button just before it dismisses the dialog. The dismiss listener reads it
     * to choose between retrying and going back to SCRATCH_WON.
     */
    private boolean mObtainDialogRetry = false;

    private AlertDialogBuilder mSubAccountDialog = null;

    private AlertDialogBuilder mReloginErrorBuilder = null;
    private CustomDialog mReloginErrorDialog = null;
    private boolean mReloginErrorDialogRetry = false;

    private AlertDialogBuilder mReloginDialog = null;

    private AlertDialogBuilder mHasNotScratch = null;

    private AlertDialogBuilder mForgetObtain = null;

    /**
     * Form dialog for the type-2 prize. It is kept in a field so that a successful submit reply
     * can dismiss it.
     */
    CustomDialog mXiaomiScratchCardAlertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scratch_card_aty);

        mObtainBtn = (Button) findViewById(R.id.scratch_card_header_bar_obtained_btn);

        mScratchBodyll = (RelativeLayout) findViewById(R.id.scratch_card_body_ll);
        mScratchTipTv = (TextView) findViewById(R.id.scratch_card_tip_tv);
        mScratchAeraTv = (RubblerTextView) findViewById(R.id.scratch_card_scratch_area_tv);

        // The card body is sized from the screen width and the four margin dimensions rather than
        // from the layout.
        int margine_left = getResources().getDimensionPixelSize(R.dimen.luckybox_margine_left);
        int margine_right = getResources().getDimensionPixelSize(R.dimen.luckybox_margine_right);
        int margine_top = getResources().getDimensionPixelSize(R.dimen.luckybox_margine_top);
        int margine_bottom = getResources().getDimensionPixelSize(R.dimen.luckybox_margine_bottom);
        int width = ToastUtil.getScreenWidth(this) - margine_left - margine_right;// px
        // The height keeps a fixed ratio to the width. For example, a 1080 px screen with 40 px
        // left and right margins gives width 1000 and height (int)(1000 × 0.578571429) = 578.
        int height = (int) (width * 0.578571429);// px
        mTextLayoutParams = new RelativeLayout.LayoutParams(width, height);
        mTextLayoutParams.addRule(RelativeLayout.BELOW, R.id.scratch_card_header_fl);
        mTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mTextLayoutParams.setMargins(margine_left, margine_top, margine_right, margine_bottom);

        mScratchBodyll.setLayoutParams(mTextLayoutParams);

        findViewById(R.id.scratch_card_top_bar_back_btn).setOnClickListener(this);
        mObtainBtn.setOnClickListener(this);
        mScratchAeraTv.setOnRubblerFinishListener(this);

        mDialog = new LoadingDialog(this);
        mDialog.setOnKeyListener(this);

        mHandler = new MessageHandler(this);
        // mStatus is INIT here, so enterInit passes its guard and goes straight on to request a
        // card.
        enterInit(true);// 进入时获取数据

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lets the scratch view free its resources when the activity goes away.
        mScratchAeraTv.release();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.scratch_card_top_bar_back_btn:
                handleHeaderBackPartly();
                break;
            case R.id.scratch_card_header_bar_obtained_btn:
                enterObtainLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

        // Replies can arrive after finish(); dropping them stops dialogs from being shown on a
        // dying activity.
        if (this.isFinishing()) {
            return; // Activity will be destroyed
        }
        switch (msg.what) {
            case FriendService.MSG_SCRATCH_CARD:// 抽奖
                handleGetCardReturn(msg);
                break;
            case FriendService.MSG_SCRATCH_PRIZE:// 领取
                handleObtainReturn(msg);
                break;
            default:
                break;
        }
    }

    private void handleGetCardReturn(Message msg) {
        // mStartTimeGetCard was set when the request was sent in enterGetCardLoading.
        Long duration = System.currentTimeMillis() - mStartTimeGetCard;
        StatsReporter reporter = StatsReporter.getInstance();
        // Report ids: 0 is the draw, 1 is the obtain request and 2 is the re-login. On failure the
        // reports pass -1, -2 and an empty title in place of result fields.
        Integer scratchReportFroTaId = 0;// 抽奖统计

        Integer retNum = 0;

        // arg1:返回码 obj:JSON字符串
        if (msg.arg1 != 0) {
            // A non-zero arg1 is a request-level error. It is shown with its code, because
            // errorDlg is true.
            enterGetCardError(true, msg.arg1);

            reporter.report(scratchReportFroTaId, msg.arg1, duration, -1, -2, "");
            log.debug("[handleGetCardReturn] msg.arg1 = " + msg.arg1);
        } else {
            if (msg.obj == null) {
                // The codes 1024 (no body) and 1025 (unparseable body) are local error codes. They
                // go through the same error dialog and report as server codes.
                enterGetCardError(true, 1024);

                reporter.report(scratchReportFroTaId, 1024, duration, -1, -2, "");
                log.debug("[handleGetCardReturn] msg.obj == null");
            } else {
                String strJson = (String) msg.obj;

                if (strJson != null) {
                    // newInstance returns null when the JSON cannot be parsed; that case is
                    // handled as 1025 just below.
                    mScratchCard = ScratchCardDrawLotteryResq.newInstance(strJson);
                    if (mScratchCard == null) {// 解析失败
                        enterGetCardError(true, 1025);

                        reporter.report(scratchReportFroTaId, 1025, duration, -1, -2, "");

                        log.debug("[handleGetCardReturn] STATUS_JSON_EXCEPTION");
                    } else if (mScratchCard.rtn_code != 0) {// 协议返回错误码
                        enterGetCardError(true, mScratchCard.rtn_code);

                        reporter.report(scratchReportFroTaId, mScratchCard.rtn_code, duration, -1, -2, "");
                        log.debug("[handleGetCardReturn] mScratchCard.rtn_code = " + mScratchCard.rtn_code);
                    } else {// 返回成功

                        // When is_qualified is 0 and the reply holds a prize, its type and title go
                        // into the report. Otherwise is_qualified is reported instead of the prize.
                        if (mScratchCard.is_qualified == 0 && mScratchCard.prize != null) {
                            reporter.report(scratchReportFroTaId, 0, duration, 0, mScratchCard.prize.type, mScratchCard.prize.title);
                        }else{
                            retNum=mScratchCard.is_qualified;
                            reporter.report(scratchReportFroTaId, 0, duration, retNum, -2, "");
                        }

                        // Only a reply with rtn_code 0 reaches this line. It reveals the card and
                        // starts the scratching step.
                        enterGetCardDone();
                    }
                } else {
                    enterGetCardError(true, 1024);

                    reporter.report(scratchReportFroTaId, 1024, duration, -1, -2, "");
                    log.debug("[handleGetCardReturn] strJson == null");
                }
            }
        }

    }

    /**
     * Reverses the same way as handleGetCardReturn, with report id 1. Error codes go to
     * enterObtainError, which only acts while mStatus is OBTAIN_LOADING.
     */
    private void handleObtainReturn(Message msg) {

        Long duration = System.currentTimeMillis() - mStartTimeObtain;
        StatsReporter reporter = StatsReporter.getInstance();
        Integer scratchReportFroTaId = 1;// 领取统计

        if (msg.arg1 != 0) {
            // 请求失败
            enterObtainError(true, msg.arg1);

            reporter.report(scratchReportFroTaId, msg.arg1, duration, -1, -2, "");
            log.debug("[handleObtainReturn] msg.arg1 =" + msg.arg1);
        } else {
            if (msg.obj == null) {
                enterObtainError(true, 1024);

                reporter.report(scratchReportFroTaId, 1024, duration, -1, -2, "");
                log.debug("[handleObtainReturn] msg.obj == null");
            } else {
                String strJson = (String) msg.obj;
                if (strJson != null) {
                    ScratchCardObtainPrizeResp mScratchPrize = ScratchCardObtainPrizeResp.newInstance(strJson);// 领取
                    if (mScratchPrize == null) {// 解析失败
                        enterObtainError(true, 1025);

                        reporter.report(scratchReportFroTaId, 1025, duration, -1, -2, "");

                        log.debug("[handleObtainReturn] STATUS_JSON_EXCEPTION");
                    } else if (mScratchPrize.rtn_code != 0) {// 协议返回错误码
                        enterObtainError(true, mScratchPrize.rtn_code);

                        reporter.report(scratchReportFroTaId, mScratchPrize.rtn_code, duration, -1, -2, "");

                        log.debug("[handleObtainReturn] mScratchPrize.rtn_code = " + mScratchPrize.rtn_code);
                    } else {// 返回成功
                        // The request worked, but the server refused the claim. The generic
                        // message without a code is shown, and no stats report is made.
                        if (mScratchPrize.obtain_prize_status != 0) {// 领取失败
                            enterObtainError(false, 0);

                            log.debug("[handleObtainReturn] mScratchPrize.obtain_prize_status = "
                                    + mScratchPrize.obtain_prize_status);
                        } else {

                            // A successful claim is reported before the branch, so both the type-2
                            // submit and the normal claim are counted.
                            reporter.report(scratchReportFroTaId, 0, duration, mScratchPrize.obtain_prize_status, -2, "");
                            //小米路由器抽奖码抽中特殊照顾直接成功
                            if (mScratchCard!=null && mScratchCard.prize!=null && mScratchCard.prize.type==2 ) {
                                ToastUtil.dismissDialog(mDialog);
                                
                                if(msg.arg1 == 0){
                                    if (mXiaomiScratchCardAlertDialog!=null && mXiaomiScratchCardAlertDialog.isShowing()) {
                                        mXiaomiScratchCardAlertDialog.dismiss();
                                    }
                                    hasSubmitXiaomiScratch=true;
                                    ToastUtil.showToast(ScratchCardAty.this, "提交成功，我们将尽快与您联系！", Toast.LENGTH_LONG);
                                    mStatus=ScratchCardStatus.GET_XIAOMIROUTER_OK;
                                }else{
                                    ToastUtil.showToast(ScratchCardAty.this, "提交失败，请确认当前网络连接正常后，再次点击提交；若持续失败，请维持当前界面，电话联系客服：400-0000-000", Toast.LENGTH_LONG);
                                }
                                
                            }else{
                                // 领取成功
                                enterReloginLoading();// 再次登录
                            }
                            
                        }
                    }
                } else {
                    enterObtainError(true, 1024);

                    reporter.report(scratchReportFroTaId, 1024, duration, -1, -2, "");

                    log.debug("[handleObtainReturn] strJson == null");
                }
            }
        }
    }

    @Override
    public void onFinish() {
        log.debug("mScratchAeraTv  You can see the result!");
        // Called by the scratch view once enough of the cover is removed. hasWon decides whether
        // the obtain button appears (won) or nothing more happens (lost).
        if (mScratchCard.hasWon()) {
            enterScratchWon();
        } else {
            enterScratchLost();
        }
    }

    private void enterInit(boolean getCard) {

        // Accepts INIT (first entry) and GET_CARD_LOADING (back pressed while loading). Going from
        // GET_CARD_LOADING back to INIT makes a late reply fall through, because enterGetCardError
        // and enterGetCardDone both require GET_CARD_LOADING.
        if (mStatus != ScratchCardStatus.INIT && mStatus != ScratchCardStatus.GET_CARD_LOADING) {
            return;
        }
        mStatus = ScratchCardStatus.INIT;
        log.debug("enterInit() INIT");

        // Hides every part of the card until a card has actually loaded.
        mObtainBtn.setVisibility(View.INVISIBLE);

        mScratchBodyll.setVisibility(View.INVISIBLE);
        mScratchTipTv.setVisibility(View.INVISIBLE);

        ToastUtil.dismissDialog(mDialog);

        if (getCard) {
            enterGetCardLoading();
        }
    }

    private void enterGetCardLoading() {
        // Accepts INIT for the first load and GET_CARD_ERROR for the retry button in the error
        // dialog.
        if ((mStatus != ScratchCardStatus.INIT && mStatus != ScratchCardStatus.GET_CARD_ERROR)) {
            return;
        }
        mStatus = ScratchCardStatus.GET_CARD_LOADING;
        log.debug("enterGetCardLoading() GET_CARD_LOADING");

        if (!ToastUtil.isNetworkAvailable(this)) {
            // With no network the request is never sent. errorDlg false gives the message without
            // a code, and nothing is reported because no duration exists.
            enterGetCardError(false, 0);
        } else {
            ToastUtil.showDialog(mDialog,"获取刮刮卡…");
            mStartTimeGetCard = System.currentTimeMillis();
            // The reply comes back as MSG_SCRATCH_CARD and is handled in handleGetCardReturn.
            FriendService.getScratchCard(mHandler);
        }

    }

    private void enterGetCardError(boolean errorDlg, int errCode) {

        // Only a pending load can fail. This also covers the case where back was pressed first and
        // the state went back to INIT.
        if (mStatus != ScratchCardStatus.GET_CARD_LOADING) {
            return;
        }
        mStatus = ScratchCardStatus.GET_CARD_ERROR;
        log.debug("enterGetCardError() GET_CARD_ERROR");

        ToastUtil.dismissDialog(mDialog);

        showGetCardErrorDlg(errorDlg, errCode);

    }

    private void enterGetCardDone() {
        log.debug("enterGetCardDone mStatus = " + mStatus);
        if (mStatus != ScratchCardStatus.GET_CARD_LOADING) {
            return;
        }

        mStatus = ScratchCardStatus.GET_CARD_DONE;
        log.debug("enterGetCardDone() GET_CARD_DONE");

        ToastUtil.dismissDialog(mDialog);

        // The prize text goes under the cover, so the user reveals it by scratching.
        mScratchAeraTv.setText(mScratchCard.getScratchAeraText());

        // 在 setText 之后调用
        mScratchAeraTv.showCover();// 展示刮层

        mScratchBodyll.setVisibility(View.VISIBLE);
        mScratchTipTv.setVisibility(View.VISIBLE);
        // The state was set to GET_CARD_DONE just above, so this moves on at once to
        // SCRATCH_DOING.
        enterScratchDoing();

    }

    private void enterScratchDoing() {
        if (mStatus != ScratchCardStatus.GET_CARD_DONE) {
            return;
        }

        mStatus = ScratchCardStatus.SCRATCH_DOING;
        log.debug("enterScratchDoing() SCRATCH_DOING");
    }

    /**
     * Also serves as the fallback when obtain or re-login is cancelled by back or its error dialog
     * is dismissed without retry. It restores the visible obtain button so the user can try to
     * claim again.
     */
    private void enterScratchWon() {
        /*
         * SCRATCH_DOING OBTAIN_LOADING RELOGIN_LOADING OBTAIN_ERROR RELOGIN_ERROR
         */
        if (mStatus != ScratchCardStatus.SCRATCH_DOING && mStatus != ScratchCardStatus.OBTAIN_LOADING
                && mStatus != ScratchCardStatus.RELOGIN_LOADING && mStatus != ScratchCardStatus.OBTAIN_ERROR
                && mStatus != ScratchCardStatus.RELOGIN_ERROR ) {
            return;
        }

        mStatus = ScratchCardStatus.SCRATCH_WON;
        log.debug("enterScratchWon() SCRATCH_WON");

        ToastUtil.dismissDialog(mDialog);

        mObtainBtn.setVisibility(View.VISIBLE);

    }

    private void enterScratchLost() {

        // A loss only changes the state. The obtain button stays invisible and header-back then
        // simply finishes the activity.
        if (mStatus != ScratchCardStatus.SCRATCH_DOING ) {
            return;
        }

        mStatus = ScratchCardStatus.SCRATCH_LOST;
        log.debug("enterScratchLost() SCRATCH_LOST");
    }

    private void enterObtainLoading() {

        // Claiming starts from the first win, or from OBTAIN_ERROR when retrying after a failure.
        if (mStatus != ScratchCardStatus.SCRATCH_WON && mStatus != ScratchCardStatus.OBTAIN_ERROR) {
            return;
        }

        log.debug("enterObtainLoading() OBTAIN_LOADING");

        //小米路由器抽中
        if (mScratchCard!=null && mScratchCard.prize!=null && mScratchCard.prize.type==2) {
            enterXiaomiScratchCard();
            return;
        }
        
        if (!ToastUtil.isNetworkAvailable(this)) {
            // The state must be OBTAIN_LOADING before enterObtainError is called, because that
            // method only acts from that state.
            mStatus = ScratchCardStatus.OBTAIN_LOADING;
            enterObtainError(false, 0);
        } else {
            ToastUtil.showDialog(mDialog,LOADING_DIALOG_OBTAIN);
            mStartTimeObtain = System.currentTimeMillis();
            // The state is set before the request goes out, so that the reply and the back-key
            // handlers see OBTAIN_LOADING.
            mStatus = ScratchCardStatus.OBTAIN_LOADING;
            // Normal prizes send no personal fields. The reply comes back as MSG_SCRATCH_PRIZE.
            FriendService.obtainScratchPrize(mHandler, null, null, null);
        }
    }
    
    private void enterXiaomiScratchCard() {
        // After a successful type-2 submit, only the toast is shown and the form is not opened
        // again.
        if (hasSubmitXiaomiScratch) {
            ToastUtil.showToast(ScratchCardAty.this, "领取信息已提交，我们将尽快与您联系！", Toast.LENGTH_LONG);
            return ;
        }
        //截图并保存到用户本地
        Bitmap screenShot = takeScreenShot();
        if(null!=screenShot) {
            savePic(screenShot);
        }
        if (null!=screenShot && !screenShot.isRecycled()) {
            screenShot.recycle();
        }
        
        AlertDialogBuilder dialogBuilder=new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.xiaomi_title);
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.xiaomi_router_enter_userinfo,null);   
        final EditText nameEdit=(EditText) textEntryView.findViewById(R.id.editText1_personname);
        final EditText idEdit=(EditText) textEntryView.findViewById(R.id.editText2_personid);
        final EditText phoneEdit=(EditText) textEntryView.findViewById(R.id.editText3_personphone);
        final Button submitBtn=(Button) textEntryView.findViewById(R.id.button_submit);
        
        // The text watcher is shared by all three fields. The submit button is enabled and styled
        // as active only while none of the fields is empty.
        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (nameEdit.getText().length() > 0 && idEdit.getText().length() > 0 && phoneEdit.getText().length() > 0) {
                    submitBtn.setClickable(true);
                    submitBtn.setBackgroundResource(R.drawable.btn_blue_click);
                } else {
                    submitBtn.setClickable(false);
                    submitBtn.setBackgroundResource(R.drawable.btn_download_toolbar_pressed);
                }
                
            }
        };
        submitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Checks the ID and phone formats before anything is sent. Each failure shows a
                // toast and keeps the form open.
                if (!isPersonIdNum(idEdit.getText()
                        .toString())) {
                    ToastUtil.showToast(ScratchCardAty.this, "身份证号不合法，请重新输入！", Toast.LENGTH_LONG);
                    return;
                }
                if (!isMobileNum(phoneEdit.getText().toString())) {
                    ToastUtil.showToast(ScratchCardAty.this, "手机号码不合法，请重新输入！", Toast.LENGTH_LONG);
                    return;
                }
                // OBTAIN_LOADING lets handleObtainReturn and enterObtainError act on this submit's
                // reply.
                mStatus = ScratchCardStatus.OBTAIN_LOADING;
                ToastUtil.showDialog(mDialog, "正在提交信息...");
                mStartTimeObtain = System.currentTimeMillis();
                // The three trimmed field values go out with the obtain request. The reply follows
                // the same MSG_SCRATCH_PRIZE path as a normal claim.
                FriendService.obtainScratchPrize(mHandler, nameEdit.getText().toString()
                        .trim(), idEdit.getText()
                        .toString()
                        .trim(),
                        phoneEdit.getText()
                        .toString()
                        .trim());
            }
        });
        
        nameEdit.addTextChangedListener(textWatcher);
        
        idEdit.addTextChangedListener(textWatcher);
        
        phoneEdit.addTextChangedListener(textWatcher);
        
        dialogBuilder.setView(textEntryView);
        
        mXiaomiScratchCardAlertDialog=dialogBuilder.create();
        mXiaomiScratchCardAlertDialog.show();
    }
    
    /**
     * Accepts 15 digits, or 18 digits, or 17 digits followed by X or x. Any other length or
     * character fails.
     */
    public boolean isPersonIdNum(String idNum) {
        String regexIdNum = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
        Pattern p = Pattern.compile(regexIdNum);
        Matcher m = p.matcher(idNum);
        return m.matches();
    }
    
    /**
     * Accepts 11 digits starting with 13, 15 or 18. For example, 15012345678 matches and
     * 17012345678 does not.
     */
    public  boolean isMobileNum(String mobiles) {  
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");  
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
    }
    
    /**
     * Builds the decor view's drawing cache, then crops away the status bar: it starts at the top
     * of the visible frame and reduces the height by the same amount. For example, a 1920 px tall
     * cache with a top of 72 gives rows 72 to 1919 (1848 rows).
     */
    private Bitmap takeScreenShot() {
        View view=getWindow().getDecorView();
        
        view.setDrawingCacheEnabled(true);
        
        view.buildDrawingCache(); 
        
        Bitmap bitmap=view.getDrawingCache();
        
        Rect statusBarHeight = new Rect();
        
        getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarHeight);
        
        int statusBarHeights = statusBarHeight.top;
        
        int  width=getWindowManager().getDefaultDisplay().getWidth();
        
        int height= getWindowManager().getDefaultDisplay().getHeight();
        
        log.debug("x = "+0+" y = "+statusBarHeights+" width = "+width+" height = "+(height - statusBarHeights));
        
        // The crop is taken before destroyDrawingCache below, while the cached bitmap is still
        // available.
        Bitmap bp=Bitmap.createBitmap(bitmap, 0, statusBarHeights, width,bitmap.getHeight() - statusBarHeights);  
        
        view.destroyDrawingCache();
        
        return bp;
    }

    private void savePic(Bitmap photo) {
        // The folder is made with mkdir, which creates only one level. Each save writes the same
        // file name, so an older screenshot is overwritten.
        String path=ToastUtil.getSdcardPath() + "CLOUDPLAY";
        File f=new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path + File.separator + "xiaomirouter_screenshot.png");
            if (null != fileOutputStream) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                photo.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            // The toast is reached only if writing did not throw. closeQuietly in finally also
            // closes the stream when compress or flush throws.
            Toast.makeText(ScratchCardAty.this, "屏幕截图已保存在：" + path + File.separator + "xiaomirouter_screenshot.png",Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fileOutputStream);
        }
    }
    
    private void enterObtainError(boolean errorDlg, int errCode) {

        // Only a pending obtain can fail; a reply that arrives after back returned the state to
        // SCRATCH_WON is ignored.
        if (mStatus != ScratchCardStatus.OBTAIN_LOADING) {
            return;
        }
        mStatus = ScratchCardStatus.OBTAIN_ERROR;
        log.debug("enterObtainError() OBTAIN_ERROR");

        ToastUtil.dismissDialog(mDialog);

        // Server code 6 gets its own dialog, whose only button finishes the activity. Every other
        // failure gets the retry dialog.
        if (errorDlg && errCode == 6) {
            showSubAccountError();// 子账号错误
        } else {
            showObtainErrorDlg(errorDlg, errCode);
        }

    }

    private void enterReloginLoading() {

        // Entered from OBTAIN_LOADING after a successful claim, or from RELOGIN_ERROR when its
        // retry is chosen.
        if (mStatus != ScratchCardStatus.OBTAIN_LOADING && mStatus != ScratchCardStatus.RELOGIN_ERROR) {
            return;
        }

        mStatus = ScratchCardStatus.RELOGIN_LOADING;
        log.debug("enterReloginLoading() RELOGIN_LOADING");

        if (!ToastUtil.isNetworkAvailable(this)) {
            enterReloginError();
        } else {
            mStartTimeRelogin = System.currentTimeMillis();
            // 重新登录
            UserManager.getInstance().relogin(new UserManager.MemberCallback() {
                @Override
                public void onResult(int status) {
                    Long duration = System.currentTimeMillis() - mStartTimeRelogin;
                    StatsReporter reporter = StatsReporter.getInstance();
                    Integer scratchReportFroTaId = 2;// 重新登录统计

                    Integer retNum = 0;
                    MemberInfo user = UserManager.getInstance().getMemberInfo();
                    if (status == 0) {
                        enterReloginDone(user);

                        retNum = 0;
                        reporter.report(scratchReportFroTaId, retNum, duration, -1, -2, "");
                    } else {
                        enterReloginError();

                        retNum = 1;
                        reporter.report(scratchReportFroTaId, retNum, duration, -1, -2, "");

                        log.debug("[onRelogin] relogin failed");
                    }
                }
            });

            // The loading dialog from the obtain step is usually still showing, so it is only
            // shown again after a retry, when enterReloginError had dismissed it.
            if (!mDialog.isShowing()) {
                ToastUtil.showDialog(mDialog,LOADING_DIALOG_OBTAIN);
            }
        }
    }

    private void enterReloginError() {

        if (mStatus != ScratchCardStatus.RELOGIN_LOADING) {
            return;
        }

        mStatus = ScratchCardStatus.RELOGIN_ERROR;
        log.debug("enterReloginError() RELOGIN_ERROR");

        ToastUtil.dismissDialog(mDialog);

        // Its dismiss listener either retries the re-login or falls back to SCRATCH_WON.
        showReloginErrorDlg();
    }

    private void enterReloginDone(MemberInfo user) {

        if (mStatus != ScratchCardStatus.RELOGIN_LOADING) {
            return;
        }

        mStatus = ScratchCardStatus.RELOGIN_DONE;
        log.debug("enterReloginDone() RELOGIN_DONE");

        ToastUtil.dismissDialog(mDialog);

        // The user comes from the re-login, so the dialog shows the refreshed member info.
        showReloginSuccessDlg(user);
    }

    /**
     * With errorDlg true the code goes into the message, for example 1025 gives the message with
     * (1025). The text is set only when the builder is first made; both buttons null it so the
     * next error builds it again. Cancel finishes the activity, and retry re-enters loading from
     * GET_CARD_ERROR.
     */
    public void showGetCardErrorDlg(boolean errorDlg, int errCode) {

        String tip;

        if (errorDlg) {
            String messg = "网络不给力（%d），请重新试试！";
            tip = String.format(messg, errCode);
        } else {
            tip = "网络不给力，请重新试试！";
        }

        if (mScratchDialog == null) {
            mScratchDialog = new AlertDialogBuilder(this);
            mScratchDialog.setCancelable(false);
            mScratchDialog.setTitle("网络不给力");
            mScratchDialog.setMessage(tip);
            mScratchDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();

                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mScratchDialog = null;
                    }
                }

            });
            mScratchDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        enterGetCardLoading();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mScratchDialog = null;
                    }
                }
            });
            mScratchDialog.create();
        }

        if (!this.isFinishing()) {
            mScratchDialog.show();
        }
    }

    public void showObtainErrorDlg(boolean errorDlg, int errCode) {

        String tip;

        if (errorDlg) {
            String messg = "网络不给力（%d），请重新试试！";
            tip = String.format(messg, errCode);
        } else {
            tip = "网络不给力，请重新试试！";
        }

        // A new dialog is built whenever either field is null. Both the retry click and the
        // non-retry dismiss clear mObtainDialog, so each error shows a fresh message.
        if (mObtainBuilder == null || mObtainDialog == null) {
            mObtainBuilder = new AlertDialogBuilder(this);
            mObtainBuilder.setTitle("开通失败");
            mObtainBuilder.setMessage(tip);
            mObtainBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    log.debug("showObtainErrorDlg() onClick()");
                    mObtainDialogRetry = true;
                    try {
                        mObtainDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mObtainDialog = null;
                    }

                }
            });
            mObtainDialog = mObtainBuilder.create();
            mObtainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    // The retry flag means the button was used, so the obtain request runs again
                    // from OBTAIN_ERROR. Any other dismissal returns to SCRATCH_WON, leaving the
                    // obtain button to try again.
                    if (mObtainDialogRetry) {
                        log.debug("showObtainErrorDlg() onDismiss() retry");
                        mObtainDialogRetry = false;
                        enterObtainLoading();
                    } else {
                        log.debug("showObtainErrorDlg() onDismiss() not retry, go to won");
                        mObtainDialog = null;
                        enterScratchWon();
                    }
                }
            });
        }

        // Cleared before every show, so that a flag left over from an earlier dialog cannot turn a
        // plain dismissal into a retry.
        mObtainDialogRetry = false;
        if (!this.isFinishing()) {
            mObtainDialog.show();
        }
    }

    /**
     * Built once and reused. Its only button closes the activity, since the claim cannot succeed
     * for this account.
     */
    public void showSubAccountError() {

        if (mSubAccountDialog == null) {
            mSubAccountDialog = new AlertDialogBuilder(this);
            mSubAccountDialog.setCancelable(false);
            mSubAccountDialog.setTitle("领取失败");
            mSubAccountDialog.setMessage("抱歉，子帐号暂不支持领取");
            mSubAccountDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }

            });
        }

        if (!this.isFinishing()) {
            mSubAccountDialog.show();
        }
    }

    public void showReloginErrorDlg() {

        // Works like the obtain error dialog. Here only the retry click clears
        // mReloginErrorDialog; a plain dismissal keeps the cached dialog for the next re-login
        // failure.
        if (mReloginErrorBuilder == null || mReloginErrorDialog == null) {
            mReloginErrorBuilder = new AlertDialogBuilder(this);
            mReloginErrorBuilder.setTitle("开通失败");
            mReloginErrorBuilder.setMessage("网络不给力");
            mReloginErrorBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    log.debug("showReloginErrorDlg() onClick()");
                    mReloginErrorDialogRetry = true;
                    try {
                        mReloginErrorDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mReloginErrorDialog = null;
                    }

                }
            });
            mReloginErrorDialog = mReloginErrorBuilder.create();
            mReloginErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Retry runs the re-login again from RELOGIN_ERROR. Otherwise the state goes
                    // back to SCRATCH_WON, so the user can claim again with the obtain button.
                    if (mReloginErrorDialogRetry) {
                        log.debug("showReloginErrorDlg() onDismiss() retry");
                        mReloginErrorDialogRetry = false;
                        enterReloginLoading();
                    } else {
                        log.debug("showReloginErrorDlg() onDismiss() not retry, go to won");
                        enterScratchWon();
                    }
                }
            });
        }

        mReloginErrorDialogRetry = false;
        if (!this.isFinishing()) {
            mReloginErrorDialog.show();
        }
    }

    /**
     * Built once per activity. A type-0 prize gets a membership message with the user name
     * highlighted; every other type gets a short message with the prize title.
     */
    public void showReloginSuccessDlg(MemberInfo user) {

        if (mReloginDialog == null) {              
            if (mScratchCard.prize.type == 0) {
                
                String name = user._nickname;
                // The nickname is used when it is set; otherwise the username is shown.
                if (name == null || TextUtils.isEmpty(name)) {
                    name = user._username;
                }
                String message;
                
                // vas_type 2 selects a different second sentence. The first sentence with the name
                // and prize title is the same in both cases.
                if(user.vas_type==2){
                    message="您的帐号“ " + name
                    + " ”，已成功开通" + mScratchCard.prize.title
                            + " 。\n"+"温馨提示：你的云帆会员到期后，白金会员才会生效。更多特权介绍，请点击了解详情。";
                }else{
                    message="您的帐号“ " + name
                            + " ”，已成功开通" + mScratchCard.prize.title
                                    + " 。\n"+"会员特权：支持雷达关注附近的人，云帆下载加速等，更多特权请点击了解详情。";
                }
                
                SpannableString info = new SpannableString(message);
                
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(
                        R.color.luckybox_scratchcar_relogin_text_highlight));
                // The highlight covers only the name. The prefix is 6 characters long, so a name
                // of 3 characters is coloured from index 6 up to 9.
                int start = "您的帐号“ ".length();
                int end = "您的帐号“ ".length() + name.length();
                info.setSpan(foregroundColorSpan, start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                
                mReloginDialog = new AlertDialogBuilder(this);
                mReloginDialog.setCancelable(false);
                mReloginDialog.setTitle("开通成功");                 
                mReloginDialog.setMessage(info);
                mReloginDialog.setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The member info is read again at click time. The referfrom value starts
                        // at its default and is replaced only for VIP users whose vas_type is 2, 3
                        // or 4.
                        MemberInfo user = UserManager.getInstance().getMemberInfo();
                        String referfrom = "YBA-003";
                        if (user.isVip) {
                            switch (user.vas_type) {
                                case 2:
                                    referfrom = "YBA-004";
                                    break;
                                case 3:
                                    referfrom = "YBA-005";
                                    break;

                                case 4:
                                    referfrom = "YBA-006";
                                    break;

                                default:
                                    break;
                            }
                        }                        
                        // The extras tell ExtensionActivity where the user came from. This
                        // activity then finishes instead of staying in the back stack.
                        Intent intent=new Intent(ScratchCardAty.this, ExtensionActivity.class);
                        intent.putExtra("isFinishToUserInfo", true);
                        intent.putExtra("referfrom", referfrom);
                        startActivity(intent);
                        finish();
                        
                        // Sends message 0 to LuckyBoxHomeAty's static handler, if one exists.
                        if (LuckyBoxHomeAty.handler != null)
                            LuckyBoxHomeAty.handler.sendEmptyMessage(0);
                    }

                });
            } else {    
                SpannableString info = new SpannableString("恭喜！你获得了" + mScratchCard.prize.title);
               
                mReloginDialog = new AlertDialogBuilder(this);
                mReloginDialog.setCancelable(false);
                mReloginDialog.setTitle("领取成功");
                mReloginDialog.setMessage(info);
                // For non-membership prizes the details button opens UserinfoActivity and then
                // finishes this activity, in the same way as the type-0 branch.
                mReloginDialog.setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ScratchCardAty.this, UserinfoActivity.class);
                        startActivity(intent);
                        finish();
                        if (LuckyBoxHomeAty.handler != null)
                            LuckyBoxHomeAty.handler.sendEmptyMessage(0);
                    }

                });
            }

        }

        if (!this.isFinishing()) {
            mReloginDialog.show();
        }
    }

    /**
     * Shown when leaving before the cover has been scratched. Exit finishes the activity; the
     * other button only closes the dialog. Both buttons null the builder, so it is rebuilt next
     * time.
     */
    public void showHastNotScratchDlg() {

        if (mHasNotScratch == null) {
            mHasNotScratch = new AlertDialogBuilder(this);
            mHasNotScratch.setCancelable(false);
            mHasNotScratch.setTitle("确定要退出吗？");
            mHasNotScratch.setMessage("一旦退出，本次刮刮乐就会作废哦，还是试试手气吧!");
            mHasNotScratch.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();

                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mHasNotScratch = null;
                    }
                }

            });
            mHasNotScratch.setPositiveButton("试试手气", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mHasNotScratch = null;
                    }
                }

            });
            mHasNotScratch.create();
        }

        if (!this.isFinishing()) {
            mHasNotScratch.show();
        }
    }

    /**
     * Shown when leaving after a win that has not been claimed. The claim button starts the obtain
     * request, which SCRATCH_WON allows.
     */
    public void showForgetObtainDlg() {

        if (mForgetObtain == null) {
            mForgetObtain = new AlertDialogBuilder(this);
            mForgetObtain.setCancelable(false);
            mForgetObtain.setTitle("确定要退出吗？");
            mForgetObtain.setMessage("你还未领取本次中奖哦，退出该刮刮乐就会作废，还是先领取吧!");
            mForgetObtain.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();

                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mForgetObtain = null;
                    }
                }

            });
            mForgetObtain.setPositiveButton("立刻领取", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();

                        enterObtainLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mForgetObtain = null;
                    }
                }

            });
            mForgetObtain.create();
        }

        if (!this.isFinishing()) {
            mForgetObtain.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed, so the activity never finishes by default. Loading
        // states cancel back to an earlier state, and a late reply is then dropped by the state
        // guards. Error and done states ignore back because their dialogs decide what happens
        // next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            switch (mStatus) {
                case GET_CARD_LOADING:
                    enterInit(false);// 取消获取
                    break;
                case OBTAIN_LOADING:
                    enterScratchWon();
                    break;
                case RELOGIN_LOADING:
                    enterScratchWon();
                    break;
                case GET_CARD_ERROR:
                case OBTAIN_ERROR:
                case RELOGIN_ERROR:
                case RELOGIN_DONE:
                    break;
                default:
                    handleHeaderBackPartly();
                    break;
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the header back button and by back presses in states that are not otherwise
     * handled.
     */
    private void handleHeaderBackPartly() {
        log.debug("handleHeaderBackPartly mStatus = " + mStatus);
        switch (mStatus) { // scratch
            case GET_CARD_DONE:
            case SCRATCH_DOING:
                // An unscratched card asks for confirmation first, because leaving forfeits the
                // draw. Once scratching has started, leaving is immediate.
                if (mScratchAeraTv.isNotScratched()) {// 检测未刮开
                    showHastNotScratchDlg();
                } else {// 已刮开
                    finish();
                }
                break;
            // After a win that has not been claimed, the user is asked whether to claim before
            // leaving.
            case SCRATCH_WON:
                showForgetObtainDlg();
                break;
            case INIT:
            case SCRATCH_LOST:// 未中奖
            case GET_XIAOMIROUTER_OK://小米路由器抽中后用户点击提交返回成功
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * While the loading dialog is showing, back reaches this listener rather than onKeyDown. Here
     * a pending card load closes the whole activity, whereas obtain and re-login fall back to
     * SCRATCH_WON. Returning false leaves any other key to the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mStatus) {
                case GET_CARD_LOADING:
                    ToastUtil.dismissDialog(mDialog);
                    finish();
                    break;
                case OBTAIN_LOADING:
                    enterScratchWon();
                    break;
                case RELOGIN_LOADING:
                    enterScratchWon();
                    break;

                default:
                    return false;
            }
            return true;
        }
        return false;
    }

}
