/*
 * Shows a web page inside a WebView and passes the logged-in user's id, session id and jump key as
 * query parameters. Links open in the same view, downloads go to an external app, and back steps
 * through page history before leaving. On leaving, session cookies, cache and history are cleared.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.util.Logger;

public class ApplicationCenterActivity extends Activity {

    private WebView mainwebView1 ;
    private Logger log = new Logger(ApplicationCenterActivity.class);

    public static final String BOX_PAGE="http://boxpage.example/mobile/yb.html?userid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center);

        View top_bar_back_btn=findViewById(R.id.top_bar_back_btn);
        top_bar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        MemberInfo info=UserManager.getInstance().getMemberInfo();

        StringBuilder urlBuild=new StringBuilder(BOX_PAGE);

        // The base address ends in "userid=", so the user id is appended directly and the other
        // values follow as extra parameters.
        urlBuild.append(UserManager.getInstance().getUserId());
        urlBuild.append("&sessionid=").append(UserManager.getInstance().getSessionId());
        // Member info may be null here, and the jump key is then sent empty.
        urlBuild.append("&jumpkey=").append(info!=null?info._jumpkey:"");

        mainwebView1=(WebView)findViewById(R.id.mainwebView1);

        // session id and jump key are not written to the log
        log.debug("ApplicationCenterActivity="+BOX_PAGE);

        mainwebView1.loadUrl(urlBuild.toString());

        // Downloads are not handled in the view: the URL goes to whatever app handles ACTION_VIEW
        // for it.
        mainwebView1.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                log.debug("url="+url+",userAgent="+userAgent);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        WebSettings webSettings = mainwebView1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // No-cache mode makes every load go to the network; the second call below sets the same
        // mode.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true) ;
        webSettings.setLoadWithOverviewMode(true);
        // Form entries and passwords typed into the page are not stored by the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mainwebView1.setWebChromeClient(new WebChromeClient()
        {

        });

        mainwebView1.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this view and returning true keeps navigation inside the
                // activity instead of opening a browser.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; cleanup runs and the activity closes only when
        // there is no earlier page.
        if (mainwebView1.canGoBack()) {
            mainwebView1.goBack();
        } else {
            CookieManager manager = CookieManager.getInstance();
            // Drops session cookies, the cache including its disk files, and the navigation
            // history before the activity closes.
            manager.removeSessionCookie();
            mainwebView1.clearCache(true);
            mainwebView1.clearHistory();
            super.onBackPressed();
        }
    }


}
