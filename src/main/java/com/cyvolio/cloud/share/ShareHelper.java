/*
 * Builds Weibo share requests and starts WeiboShareActivity. sendWeiboShare turns a task-info map
 * into share text by walking a JSON template array (buildShareContent), shortens the file name
 * when the text passes 140 characters (truncateContent), and passes the text and options as
 * extras; launchShare starts the same activity with ready-made text. refreshTemplateIfStale asks
 * WeiboConfigLoader for a new template at most once a day, and TemplateSaveCallback stores the
 * result and its time in the same weibo_pref preferences that getPrefs opens.
 */
package com.cyvolio.cloud.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.cloud.device.ApkParser;
import com.cyvolio.cloud.device.SharedPrefs;
import com.cyvolio.cloud.share.weibo.WeiboConfigLoader;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareHelper {

	
	//分享文字模板，%s 为待替换的参数
	static String shareTemplates = "{'shareall':[{'head': '%s '},{'allhispeed':'\u6211\u7684ExampleApp\u4e0b\u8f7d\u5feb\u5230\u7206\uff1a\u6700\u5feb\u8fbe\u5230%s\uff0c'},{'exceed':'\u8d85\u8fc7\u4e86%s\u7684\u7528\u6237\uff0c'},{'downcounts':'\u5171\u4e0b\u8f7d%s\u4e2a\u6587\u4ef6\uff0c'},{'curhispeed': '\u5f53\u524d\u6b63\u5728\u4e0b\u8f7d\u6700\u9ad8\u901f\u5ea6%s\uff0c'},{'static': '\u4f60\u4e5f\u6765\u8bd5\u8bd5\u3002 http://m.app.example/app.html'}]," 
		    + "'sharetask':[{'head': '\u6211\u6b63\u5728\u53c2\u52a0%s #\u6652\u4e00\u6652\uff0c\u8c01\u4e0b\u5f97\u66f4\u5feb# \u6d3b\u52a8\uff0c'},{'filename':'%s\uff0c'},{'filesize': '%s\uff0c'},{'taskhispeed':'\u6211\u7684\u4e0b\u8f7d\u901f\u5ea6\u8fbe\u5230%s\uff0c'},{'static':'\u4f60\u4e5f\u6765\u8bd5\u8bd5\u5427\uff01\u6709\u603b\u88c1\u7b7e\u540d\u8702\u9e1f\u3001ExampleApp\u767d\u91d1\u793c\u5305\u5e74\u5361\u4f1a\u5458\u3001ExampleApp\u4f1a\u5458\u5927\u5956\u54e6\u3002 http://m.app.example/app.html'}]}";
	
	//任务分享模板
	static String taskTemplate = 
			"{'sharetask':[{'head': '%s \u6211\u5728\u7528ExampleApp\u4e0b\u8f7d:'},{'filename':'%s'},{'taskhispeed':'\uff0c%s\u7684\u6700\u9ad8\u901f\u5ea6'},{'accelerate':'\uff0c\u5171\u52a0\u901f%s'},{'save':'\uff0c\u8282\u7701\u4e86%s'},{'good':'\uff0c\u5b9e\u5728\u662f\u592a\u7ed9\u529b\u4e86\uff01'},{'static':'\uff0c\u7528ExampleApphttp://m.app.example/ \u626b\u63cf\u4e8c\u7ef4\u7801\u4e0b\u8f7d\u3002'}]}";

		
	/**
	 * Opens a new SharedPrefs wrapper over weibo_pref on each call; the template refresh and its
	 * callback both use lastts there.
	 */
	public static SharedPrefs getPrefs(Context context) {
		return new SharedPrefs(context, "weibo_pref");
	}
	

	//内容超过140字时，截短文件名
	private static String truncateContent(String combinedShareText, String shareObjectName){
		new StringBuilder("总长度是:").append(combinedShareText.length());
		// Only text over 140 chars is changed: the file name is cut so the whole text drops by
		// exactly the excess, keeping any extension. Example: text 150, name abcdefghijklmnop.txt
		// (20): the cut starts at 20-4-3-10=3 and ends at 16, so defghijklmnop becomes ..., giving
		// abc....txt, 10 shorter, total 140.
		if (combinedShareText.length() > 140) {
			String shortName = null;
			int dotIndex = shareObjectName.lastIndexOf('.');
	
			int truncatePos = 0;
			try {
				int truncateEnd;
				if (-1 != dotIndex) {//保留扩展名
					    
					// Start of the cut is the name length minus the extension length, minus room
					// for the three dots, minus the excess over 140.
					truncatePos = shareObjectName.length()-shareObjectName.substring(shareObjectName.lastIndexOf("."), shareObjectName.length()).length()-"...".length()-(combinedShareText.length() - 140);
					// The cut ends where the extension begins, so the dot and extension are kept.
					truncateEnd = shareObjectName.length()-shareObjectName.substring(shareObjectName.lastIndexOf("."), shareObjectName.length()).length();
				} else {
					// Without a dot the cut runs to the end of the name.
					truncatePos = shareObjectName.length()-"...".length() -(combinedShareText.length() - 140);
					truncateEnd = shareObjectName.length();
				}
				shortName = shareObjectName.replace(shareObjectName.substring(truncatePos,truncateEnd),"...");
			} catch (StringIndexOutOfBoundsException exception) {
				// A name too short for the excess makes truncatePos negative and substring throws;
				// the text is then returned without shortening.
				shortName = null;
				exception.printStackTrace();
			}
	
			// Every place the full name appears in the text gets the shortened form.
			if (!TextUtils.isEmpty(shortName)) {
				combinedShareText = combinedShareText.replace(shareObjectName, shortName);
			}
		}
		return combinedShareText;
	}

	/**
	 * For the array under shareWhat, each element holds one key. static entries are appended as
	 * they are; good is appended only when taskInfo has a non-empty good value; any other key is
	 * formatted with its taskInfo value, or skipped when absent. Without a QR code the last
	 * element is left out. Example with taskTemplate, sharetask, taskInfo {head, filename} and no
	 * QR code: only the head and filename parts are appended. A JSON error, such as an unknown
	 * shareWhat, returns null.
	 */
	private static String buildShareContent(String templateJson, HashMap<String, String> taskInfo, String shareWhat, boolean hasQRCode){//处理分享的文字内容

        new StringBuilder("createShareContent jsonStr=").append(templateJson).append(",shareWhat=").append(shareWhat).append(",hasQrcode=").append(hasQRCode);
		String shareString = null;
        try{
            StringBuilder stringBuilder = new StringBuilder();
            // The templates use single quotes, which the org.json parser accepts.
            JSONArray jsonArray = (new JSONObject(templateJson)).getJSONArray(shareWhat);
            int count = jsonArray.length();
            
            if(count>0){
                int iterCount = count;
                if(!hasQRCode){
                	iterCount --;
                }
            	for(int index = 0; index < iterCount;index++){
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    Iterator<String> iterator = jsonObject.keys();
                    // Only the first key of each element is read.
                    if(iterator.hasNext()){
                        String key = iterator.next();
                        if("static".equals(key)){
                        	stringBuilder.append(jsonObject.getString(key));
                        }else if("good".equals(key)){
                            String value = taskInfo.get(key);
                            if(value != null && value.length() != 0)
                            	stringBuilder.append(jsonObject.getString(key));
                        }else{
                            String value = taskInfo.get(key);
                            if(value != null){
                                String template = jsonObject.getString(key);
                                // Leaves out the part whose template equals this literal when its
                                // value is 0B/s, so a zero speed is not shared.
                                if(!template.equals("当前正在下载最高速度%s，") || !value.equals("0B/s"))
                                	stringBuilder.append(String.format(template, value));
                            }
                        }
                    }
                }
            }

            shareString = stringBuilder.toString();
        }catch(JSONException exception){
            
        }

		return shareString;
	}

	/**
	 * Starts WeiboShareActivity with ready text, the target in sharetowhere and an explicit null
	 * file_path.
	 */
	public static void launchShare(Context context, int shareTo, String sharestr) {
		Intent intent = new Intent(context, WeiboShareActivity.class);
		intent.putExtra("sharetowhere", shareTo);
		intent.putExtra("content", sharestr);
		intent.putExtra("file_path", (String) null);
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
		// and refuses otherwise.
		if(!(context instanceof Activity)){
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Builds the text from taskTemplate with shareFrom as the array key, shortens it around
	 * taskInfo's filename, then starts WeiboShareActivity marked as started from the detail page.
	 * file_path holds the QR code path only when hasQRCode is set, and an empty string otherwise;
	 * has_qrcode and userId go along as extras.
	 */
	public static void sendWeiboShare(Context context, int weiboType,
			String qrcode, HashMap<String, String> taskInfo, String shareFrom,
			boolean hasQRCode, long userId) {
		String shareText = buildShareContent(taskTemplate, taskInfo, shareFrom, hasQRCode);

        
        new StringBuilder("sendWeibo weiboType=").append(weiboType).append(",filePath=").append(qrcode).append(",shareFrom=").append(shareFrom).append(",hasQrcode=").append(hasQRCode);
        shareText = truncateContent(shareText, taskInfo.get("filename"));

		Intent intent = new Intent(context, WeiboShareActivity.class);
		intent.putExtra("sharetowhere", weiboType);
		if(hasQRCode){
			intent.putExtra("file_path", qrcode);
		}
		else{
			intent.putExtra("file_path", "");
		}
		intent.putExtra("content", shareText);
		intent.putExtra("start_by", "start_by_detail_page");
		intent.putExtra("has_qrcode", hasQRCode);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	//距上次更新超过一天时，重新获取分享模板
	public static void refreshTemplateIfStale(Context context) {
		SharedPrefs prefs = getPrefs(context);
		long lastts = prefs.getLong("lastts");
		long currentTWToMillis = System.currentTimeMillis();
		// 86400000 ms is 24 hours. The time given to the callback is taken here before the load,
		// so the next check counts from when the request started.
		if (currentTWToMillis - lastts > 86400000L) {
			WeiboConfigLoader.load(new TemplateSaveCallback(prefs,currentTWToMillis), ApkParser.getVersionName(context,context.getPackageName()));
		}
	}

	
}
