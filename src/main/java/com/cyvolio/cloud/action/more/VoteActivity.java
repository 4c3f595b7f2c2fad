/*
 * Hosts a WebView with two tabs, a previous and a current vote page, whose URLs come from
 * preferences under VOTE_PAGE_LAST and VOTE_PAGE_CURRENT, defaulting to about:blank. Tab clicks
 * load the stored URL; the web client records the shown page in currentPage, highlights the
 * matching tab and counts loads in pageCount. A loading dialog shows as each page starts and
 * closes at full progress or finish. After the forum login page finishes, the chosen tab is
 * reloaded, and the back key walks history except from the first page or a tab page.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

public class VoteActivity extends Activity implements View.OnClickListener {
    Logger log = new Logger(VoteActivity.class);

    private WebView web;
    private LoadingDialog dialog;
    private ProgressBar progressBar;
    private ImageView backBtn;
    private TextView lastBtn;
    private TextView currentBtn;
    private String lastUrl;
    private String currentUrl;
    private String currentPage;
    /**
     * Incremented at each page start, including redirects, and decremented on each back step; at
     * 1, back leaves the activity.
     */
    private int pageCount = 0;
    private boolean isLoadPageFinish;

    /**
     * A finished URL with this prefix and turnUrlTail as suffix counts as the login result; the
     * hash between them varies.
     */
    private final String turnUrlPre = "http://bbs.example/member.php?mod=logging&action=login&loginsubmit=yes&loginhash=";
    private final String turnUrlTail = "&mobile=yes";
    private final String turnToUrl = "http://bbs.example/?mobile=yes";
    /**
     * 0 for the previous tab, 1 for the current tab; onPageFinished reloads this tab after login.
     */
    private int whichTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_layout);

        this.initView();

        lastUrl = PreferenceHelper.getInstance(this).getString("VOTE_PAGE_LAST", "about:blank");
        currentUrl = PreferenceHelper.getInstance(this).getString("VOTE_PAGE_CURRENT", "about:blank");

        whichTab = 1;
        changeBtnBg(lastBtn, false);
        changeBtnBg(currentBtn, true);
        // Runs onClick for the current tab; currentPage is still null, so the already-on-page
        // check cannot skip the load.
        currentBtn.performClick();


    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        dialog = createProgressDialog();
        backBtn = (ImageView) findViewById(R.id.vote_back);
        backBtn.setOnClickListener(this);

        lastBtn = (TextView) findViewById(R.id.last_vote_text);
        lastBtn.setOnClickListener(this);
        currentBtn = (TextView) findViewById(R.id.current_vote_text);
        currentBtn.setOnClickListener(this);

        web = (WebView) findViewById(R.id.vote_web_view);
        //init webView
        web.getSettings().setJavaScriptEnabled(true);
        web.requestFocus();

        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setSupportZoom(true);

        web.setWebViewClient(new PageWebViewClient());
        web.setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_back:
                finish();
                break;
            case R.id.last_vote_text:
                if (checkNetwork()) {
                    // Clicking the tab already shown does nothing. The URL is re-read from
                    // preferences on each click.
                    if (null != currentPage && currentPage.equals(lastUrl)) {
                        break;
                    }
                    whichTab = 0;
                    changeBtnBg(lastBtn, true);
                    changeBtnBg(currentBtn, false);
                    lastUrl = PreferenceHelper.getInstance(this)
                            .getString("VOTE_PAGE_LAST", "about:blank");
                    web.loadUrl(lastUrl);
                }
                break;
            case R.id.current_vote_text:
                if (checkNetwork()) {
                    if (null != currentPage && currentPage.equals(currentUrl)) {
                        break;
                    }
                    whichTab = 1;
                    changeBtnBg(lastBtn, false);
                    changeBtnBg(currentBtn, true);
                    currentUrl = PreferenceHelper.getInstance(this).getString(
                            "VOTE_PAGE_CURRENT", "about:blank");
                    web.loadUrl(currentUrl);
                }
                break;
        }

    }

    private void changeBtnBg(TextView target, boolean isSel) {
        if (isSel) {
            target.setBackgroundResource(R.drawable.current_select_tab);
            target.setTextColor(getResources().getColor(R.color.white));
        } else {
            target.setBackgroundResource(0);
            target.setTextColor(getResources().getColor(R.color.share_text_color));
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                dialog.dismiss();
            }
        }
    }

    class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            log.debug("shouldOverrideUrlLoad" + "ing" + url);
            view.loadUrl(url);
            dialog.show();
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            dialog.show();
            currentPage = url;
            log.debug("onPageStarted");
            pageCount++;

            log.debug("go back curl:" + url);
            // Re-highlights a tab when navigation, such as going back, lands on its stored URL;
            // other URLs leave the highlight unchanged.
            if (url.equals(lastUrl)) {
                log.debug("url.equals(lastUrl)");
                changeBtnBg(lastBtn, true);
                changeBtnBg(currentBtn, false);


            } else if (url.equals(currentUrl)) {
                log.debug("url.equals(currentUrl)");
                changeBtnBg(lastBtn, false);
                changeBtnBg(currentBtn, true);

            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // after the forum login page, reload the selected tab
            if (url.startsWith(turnUrlPre) && url.endsWith(turnUrlTail)) {
                // currentPage is now the login URL, so the already-on-page check does not block
                // this reload.
                if (whichTab == 0) {
                    lastBtn.performClick();
                } else {
                    currentBtn.performClick();
                }
                dialog.dismiss();
            } else {
                dialog.dismiss();

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves when one page has loaded, history is empty, or a tab page is shown, so
            // it never steps back past a tab page.
            if (pageCount == 1 || !web.canGoBack()) {
                hideSoftInput();
                return super.onKeyDown(keyCode, keyEvent);
            }

            if (lastUrl.equals(currentPage) || currentUrl.equals(currentPage)) {
                hideSoftInput();
                return super.onKeyDown(keyCode, keyEvent);
            }


            // Without a network the toast appears but the key is still consumed, so the activity
            // stays.
            if (web.canGoBack()) {
                if (checkNetwork()) {
                    web.goBack();
                    dialog.show();
                    pageCount--;
                }
                return true;
            }
        }
        hideSoftInput();
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Dismisses the loading dialog when offline so no spinner remains over a load that never
     * started.
     */
    private boolean checkNetwork() {
        if (!ToastUtil.isNetworkAvailable()) {
            log.debug("Util.isNetworkAvailable() == false");
            ToastUtil.show(this, "当前网络不可用！", 1);
            dialog.dismiss();
            return false;
        }
        return true;
    }

    /**
     * Cancelable by back but not by touching outside; the key listener returns false so default
     * handling continues.
     */
    public LoadingDialog createProgressDialog() {
        LoadingDialog dialog = new LoadingDialog(this);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.setMessage("正在加载网页，请稍候...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void setSoftInputTypeByBrand() {
        if (Build.BRAND.startsWith("Meizu")) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(web.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
