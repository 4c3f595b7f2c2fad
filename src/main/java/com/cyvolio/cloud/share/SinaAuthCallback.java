/*
 * Receives Sina Weibo authorization results for a ShareController. On success it records bind
 * statistic (2, 0), builds an AccessToken from the bundle's access_token and expires_in, and keeps
 * the token and secret both on the controller fields and through statistics.putString under
 * sina_token and sina_secret, leaving the activity open. Cancel, error and exception each close
 * the controller's activity after a toast; error and exception also record bind statistic (2, 1).
 */
package com.cyvolio.cloud.share;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvolio.cloud.share.sina.net.AccessToken;
import com.cyvolio.cloud.share.sina.net.DialogError;
import com.cyvolio.cloud.share.sina.net.WeiboAuthListener;
import com.cyvolio.cloud.share.sina.net.WeiboException;

//新浪微博授权结果回调
//实现微博授权接口
public final class SinaAuthCallback implements WeiboAuthListener {
	
    final ShareController activity;
    private Context context;
    
    public SinaAuthCallback(ShareController activity2, Context context) {
    	activity = activity2;
    	this.context = context;
    }


    //授权被取消
    @Override
    public final void onAuthCancel() {
    	Toast.makeText(context, context.getString(R.string.weibo_auth_cancelled), Toast.LENGTH_LONG).show();
    	activity.activity.finish();//把当前的activity结束，退出当前的activity
    }

    // 授权成功，保存令牌
    @Override
    public final void onAuthComplete(Bundle bundle) {
        ShareStatistics.getInstance(activity.activity).sendBindStatistics(2, 0);// 成功
    	String accessToken = bundle.getString("access_token");//认证得到的token
        String expiresIn = bundle.getString("expires_in");//该token的过期时间
                
        AccessToken weiboToken = new AccessToken(accessToken, "YOUR_SINA_APP_SECRET");
        // expires_in is handed to setExpiresIn as the string taken from the bundle.
        weiboToken.setExpiresIn(expiresIn);
        // The controller fields and the stored strings both come from the same AccessToken, so
        // they match.
        activity.sinaSecret = weiboToken.getSecret();
        activity.sinaToken = weiboToken.token;
        activity.statistics.putString("sina_token", weiboToken.token);
        activity.statistics.putString("sina_secret", weiboToken.getSecret());
      
        
    }

    //授权错误
    @Override
    public final void onAuthError(DialogError error) {
    	error.getErrorCode();
    	ShareStatistics.getInstance(activity.activity).sendBindStatistics(2, 1);// 失败
    	
    	Toast.makeText(context,"",1).show();
    	activity.activity.finish();
    }

    //认证异常
    @Override
    public final void onAuthException(WeiboException exception) {
    	ShareStatistics.getInstance(activity.activity).sendBindStatistics(2, 1);// 2代表bind action
    	// The exception's message is shown before the activity closes.
    	Toast.makeText(context, "Auth exception : " + exception.getMessage(), Toast.LENGTH_LONG).show();
    	activity.activity.finish();
    }

    
}
