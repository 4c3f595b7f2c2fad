/*
 * Builds analytics event strings of the form u=<event>&u1=...&uN=... and hands each one to
 * sendReport, which starts StatReportScheduler if it has no instance yet and stores the string in
 * StatDatabase. Most methods first return without reporting when DownloadService has no instance;
 * reportThirdPartyLogin, reportClick, reportQrClick, reportOpenWith, reportListDetail and
 * reportXlZjdl skip that check. Device fields come from DeviceInfo and the app's string resources,
 * or from ProtocolUtils in a few methods, and timestamps are in seconds or milliseconds depending
 * on the field. Every int-returning method returns 0 on every path.
 */
package com.cyvolio.cloud.model.protocol.playback;

import android.os.Build;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.platform.stat.StatDatabase;
import com.cyvolio.cloud.platform.stat.StatReportScheduler;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.FileUtil;

import java.net.URLEncoder;

public class StatReporter
{
	public static final String TAG = StatReporter.class.getSimpleName();
	
	/**
	 * Reports the shared TZYPAGE page with view type 5, where reportTzyClick sends the same page
	 * with view type 0; the result is reportPageClick's, which is always 0.
	 */
	static int reportTzyContent()
	{
		int ret = reportPageClick(TZYPAGE, 5);
		return ret;
	}
	
	/**
	 * Queues an xl_accelerate event. u6 carries the caller's enterTimeInMs as given, while u10 is
	 * the current time in whole seconds; u8 is always 0 and u12 always 1. The two switches become
	 * 1 or 0, so vipAccSwitch=true with p2pAccSwitch=false gives u13=1&u14=0. The url is
	 * percent-encoded with the platform default charset before it goes into u5.
	 */
	static int reportAccelerate(int source, String url, long enterTimeInMs, long totalSize, long speedupSize, boolean vipAccSwitch, boolean p2pAccSwitch)
	{
	    int ret = 0;
	    if (DownloadService.getInstance() == null)
	        return ret;
	    
        String u1 = DeviceInfo.getPeerId();
        String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name1);
        String u11 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        // Integer division truncates toward zero, so 12345 ms becomes 12 s.
        long enterTime = System.currentTimeMillis()/1000;
        int flowSource = 1;
        int hasUsedVipSpeedup = vipAccSwitch?1:0;
        int hasUsedP2pSpeedup = p2pAccSwitch?1:0;
        StringBuilder sb = new StringBuilder("");
        sb.append("u=xl_accelerate");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u2);
        sb.append("&u3=").append(u3);
        sb.append("&u4=").append(source);
        sb.append("&u5=").append(URLEncoder.encode(url));
        sb.append("&u6=").append(enterTimeInMs);
        sb.append("&u7=").append(totalSize);
        sb.append("&u8=").append(0);
        sb.append("&u9=").append(speedupSize);
        sb.append("&u10=").append(enterTime);
        sb.append("&u11=").append(u11);
        sb.append("&u12=").append(flowSource);
        sb.append("&u13=").append(hasUsedVipSpeedup);
        sb.append("&u14=").append(hasUsedP2pSpeedup);
        sendReport(sb.toString());  
	    return ret;
	}
	  
    /**
     * Common body for the page-click helpers: builds a pgv_base_click_37_v string with the page
     * name in u5, the current time in milliseconds in u6 and the view type in u7. The u2 field
     * receives the platform_version string and u3 the platform_name2 string, the reverse of the
     * local variable names. Returns 0 both when skipped and after queuing.
     */
    private static int reportPageClick(String name, int viewtype)
    {
        if (DownloadService.getInstance() == null)
            return 0;
        
        String u1 = DeviceInfo.getPeerId();
        String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        String u5 = name;
        String u6 = Long.toString(System.currentTimeMillis());
        String u7 = Integer.toString(viewtype);
        StringBuilder sb = new StringBuilder("");
        sb.append("u=pgv_base_click_37_v");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u3);
        sb.append("&u3=").append(u2);
        sb.append("&u5=").append(u5);
        sb.append("&u6=").append(u6);
        sb.append("&u7=").append(u7);
        sendReport(sb.toString());   
        return 0;
    }
	 
	/**
	 * Queues an xl_logout event with the logout result code in u5 and the time in seconds in u6;
	 * u4 is whatever user id LoginManager holds at the moment this runs, so the caller's ordering
	 * relative to the logout decides which id is sent.
	 */
	static void reportLogout(int logoutRet)
	{
	    if ( DownloadService.getInstance() == null)
	        return ;
	    
        String u1 = DeviceInfo.getPeerId();
        String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name1);
        long u4 = LoginManager.getInstance().getUserId();//u4:cur_uin
        int u5 = logoutRet;
        long u6 = System.currentTimeMillis()/1000;//u6=unix_timestamp
        String u7 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        StringBuilder sb = new StringBuilder("");
        sb.append("u=xl_logout");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u2);
        sb.append("&u3=").append(u3);
        sb.append("&u4=").append(u4);
        sb.append("&u5=").append(u5);
        sb.append("&u6=").append(u6);
        sb.append("&u7=").append(u7);
        sendReport(sb.toString());
	}
	 
	/**
	 * Queues an xl_login event: u5 login type, u6 result, u7 block flag, u8 fixed at 0, u9 current
	 * time in seconds, u10 the platform version. u4 is read from LoginManager at call time rather
	 * than passed in.
	 */
	static void reportLogin(int type, int ret, int block)
    {
        if (DownloadService.getInstance() == null)
            return;
        
        String u1 = DeviceInfo.getPeerId();
        String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name1);
        long u4 = LoginManager.getInstance().getUserId();
        int u5 = type;
        int u6 = ret;
        int u7 = block;
        long u9 = System.currentTimeMillis()/1000;
        String u10 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        StringBuilder sb = new StringBuilder("");
        sb.append("u=xl_login");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u2);
        sb.append("&u3=").append(u3);
        sb.append("&u4=").append(u4);
        sb.append("&u5=").append(u5);
        sb.append("&u6=").append(u6);
        sb.append("&u7=").append(u7);
        sb.append("&u8=0");
        sb.append("&u9=").append(u9);
        sb.append("&u10=").append(u10);
        sendReport(sb.toString());
    }
	 
	 /**
	  * Queues an xl_pay2 event with type, channel, result, amount, path and error code in u5 to
	  * u8, u13 and u14. u11 and u12 are always 0; u9 is the time in seconds while rd is the clock
	  * in milliseconds, read separately, so at 12345678 ms rd would be 12345678 and u9 12345.
	  */
	 static void reportPay(int type, int chn, int result, int money, int path, int error)
	 {
        if (DownloadService.getInstance() == null)
            return;
        
         String u1 = DeviceInfo.getPeerId();
         String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
         String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name1);
         long u4 = LoginManager.getInstance().getUserId();
         int u5 = type;
         int u6 = chn;
         int u7 = result;
         int u8 = money;
         long u9 = System.currentTimeMillis()/1000;
         String u10 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
          int u11 = 0;
          int u12 = 0;
          int u13 = path;
          int u14 = error;
          long u15 = System.currentTimeMillis();
                
        StringBuilder sb = new StringBuilder("");
        sb.append("u=xl_pay2");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u2);
        sb.append("&u3=").append(u3);
        sb.append("&u4=").append(u4);
        sb.append("&u5=").append(u5);
        sb.append("&u6=").append(u6);
        sb.append("&u7=").append(u7);
        sb.append("&u8=").append(u8);
        sb.append("&u9=").append(u9);
        sb.append("&u10=").append(u10);
        sb.append("&u11=").append(u11);
        sb.append("&u12=").append(u12);
        sb.append("&u13=").append(u13);
        sb.append("&u14=").append(u14);
        sb.append("&rd=").append(u15);
        sendReport(sb.toString());
	 }

	 /**
	  * Queues a pgv_base_action_37_v event with action code 10045 and identity fields taken from
	  * ProtocolUtils rather than DeviceInfo; it runs even when DownloadService has no instance.
	  */
	 static void reportThirdPartyLogin(int login_ret, int platform, String userid) {

		  String u1 = ProtocolUtils.getClientInfo();
		  String u3 = ProtocolUtils.getDefaultSummary();
		  String u2 = ProtocolUtils.getDefaultTitle(); 
		  int u4 = 10045;
		  // login_ret 0 becomes "1", and any other value, negatives included, becomes "0".
		  String u5 = login_ret == 0 ? "1" : "0";
		  String u6; //第三方源
		  // Only platform 0 selects the first source tag; every other value, not just 1, falls to
		  // the second.
		  if (platform == 0) u6 = "xl_sina";
		  else u6 = "xl_renren";
		  String u7 = userid; //第三方id
		  long u9 = System.currentTimeMillis()/1000;
		  StringBuilder sb = new StringBuilder();
		  sb.append("u=pgv_base_action_37_v");
		  sb.append("&u1=").append(u1);
		  sb.append("&u2=").append(u2);
		  sb.append("&u3=").append(u3);
		  sb.append("&u4=").append(u4);
		  sb.append("&u5=").append(u5);
		  sb.append("&u6=").append(u6);
		  // The third-party id is appended as given, without URL encoding, unlike the optional
		  // fields in reportPageAction.
		  sb.append("&u7=").append(u7);
		  sb.append("&u9=").append(u9);
		  sendReport(sb.toString());
	}


    /**
     * Page name shared by reportTzyContent (view type 5) and reportTzyClick (view type
     * DEFAULT_VIEW_TYPE).
     */
    private static final String TZYPAGE = "TZY/DJNRTJ_NR";
     private static final int DEFAULT_VIEW_TYPE = 0;
     
    /**
     * Queues a pgv_base_action_37_v event with action code 10001 in u4 and params.eventType in u5;
     * the event type then picks which extra fields follow. Common fields come first, then optional
     * u7/u8, u9 in seconds and rd in milliseconds, and the per-type fields last.
     */
    static void reportPageAction(TaskParams params) {
        if (DownloadService.getInstance() == null) {
            return ;
        }

        String u1 = DeviceInfo.getPeerId();
        String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        int u4 = 10001;
        int u5 = params.eventType;

        StringBuilder sb = new StringBuilder();
        sb.append("u=pgv_base_action_37_v");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u3);
        sb.append("&u3=").append(u2);
        sb.append("&u4=").append(u4);
        sb.append("&u5=").append(u5);

        /**${可选参数}：产品自定义字段，产品根据实际情况进行填写，无则置空*/
        if (params.productId != null) {
            // productId and businessId are added only when non-null and UTF-8 encoding succeeds; a
            // failure drops just that field and the report still goes out.
            try {
                String tmp_string = URLEncoder.encode(params.productId, "UTF-8");
                sb.append("&u7=").append(tmp_string);
            } catch (Exception e) {
            }
        }

        if (params.businessId != null) {
            try {
                String tmp_string = URLEncoder.encode(params.businessId, "UTF-8");
                sb.append("&u8=").append(tmp_string);
            } catch (Exception e) {
            }
        }

        sb.append("&u9=").append(System.currentTimeMillis()/1000);
        sb.append("&rd=").append(System.currentTimeMillis());

        // Unlisted event types add nothing more. Type 1 sets u10 from the inverse of
        // params.disabled, 16 and 17 copy value or extraValue into u10 when present, 21 puts
        // params.code in u6, 22 puts jumpStatus in u6 and jumpPageId in u7, and 23 sends the
        // encoded fail URL in u6 with u8=1.
        switch (u5) {
            case 1:
            {
                if (!params.disabled) {
                    sb.append("&u10=");
                    sb.append("1");
                } else {
                    sb.append("&u10=");
                    sb.append("0");
                }
                break;
            }
            case 18:
            {
                // enabled may be null; only an explicit true yields u10=1, while null and false
                // both yield 0.
                if (params.enabled != null) {
                    if (params.enabled == true) {
                        sb.append("&u10=");
                        sb.append("1");
                    } else {
                        sb.append("&u10=");
                        sb.append("0");
                    }
                } else {
                    sb.append("&u10=");
                    sb.append("0");
                }

                if (params.pagePath != null) {
                    try {
                        String tmp_string = URLEncoder.encode(params.pagePath, "UTF-8");
                        sb.append("&u11=").append(tmp_string);
                    } catch (Exception e) {
                        // An encoding failure here abandons the whole report, whereas a failure on
                        // the other optional fields only skips that field.
                        return ;
                    }
                }
                break;
            }
            case 16:
            {
                if (params.value != null) {
                    sb.append("&u10=");
                    sb.append(params.value);
                }
                break;
            }
            case 17:
            {
                if (params.extraValue != null) {
                    sb.append("&u10=");
                    sb.append(params.extraValue);
                }
                break;
            }
            case 21:
            {
                sb.append("&u6=");
                sb.append(params.code);
                break;
            }
            case 22:
            {
                sb.append("&u6=");
                sb.append(params.jumpStatus);
                // If productId was set earlier, the string now carries two u7 keys; case 23 does
                // the same with u8 when businessId was set.
                sb.append("&u7=");
                sb.append(params.jumpPageId);
                break;
            }
            case 23:
            {
                if (params.failPageUrl != null) {
                    try {
                        String tmp_url = URLEncoder.encode(params.failPageUrl, "UTF-8");
                        sb.append("&u6=").append(tmp_url);
                    } catch (Exception e) {
                        // A null or unencodable URL still sends an empty u6, so this type always
                        // carries the key.
                        sb.append("&u6=");
                    }
                } else {
                    sb.append("&u6=");
                }
                sb.append("&u8=");
                sb.append("1");
                break;
            }
            default:
                break;
        }
        sendReport(sb.toString());
    }
     
    /**
     * Queues an xl_page_fail event: u2 is the platform version, u3 the platform_name2 string, u4
     * the failed URL as given without encoding, and u6 the time in milliseconds.
     */
    static void reportPageFail(String failUrl) {
        if ( DownloadService.getInstance() == null) {
            return ;
        }

        String u1 = DeviceInfo.getPeerId();//u1：peerid唯一值
        String u2 = Build.MODEL;//u2：机型
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u4 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        String u5 = failUrl;//u5：页面加载失败的URL
        long u7 = System.currentTimeMillis();//u7：创建tm时间

        StringBuilder sb = new StringBuilder("");
        sb.append("u=xl_page_fail");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u4);
        sb.append("&u3=").append(u3);
        sb.append("&u4=").append(u5);
        sb.append("&u6=").append(u7);
        sendReport(sb.toString());
    }
    
    /**
     * Queues a pgv_base_action_37_v event with action code 10031, the raw URL in u7, the state
     * string in u8 and u9 in milliseconds, whereas reportPageAction fills u9 with seconds.
     * reportDownloadAction builds exactly the same string.
     */
    static void reportDownloadEvent(String url, String state) {
        if ( DownloadService.getInstance() == null) {
            return ;
        }

        String u1 = DeviceInfo.getPeerId();//u1：peerid唯一值
        String u2 = Build.MODEL;//u2：机型
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u4 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        String u7 = url;
        String u8 = state;     //状态
        long u9 = System.currentTimeMillis();//u9：创建tm时间

        StringBuilder sb = new StringBuilder("");
        sb.append("u=pgv_base_action_37_v");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u4);
        sb.append("&u3=").append(u3);
        sb.append("&u4=").append(10031); // u4
        sb.append("&u7=").append(u7);
        sb.append("&u8=").append(u8);
        sb.append("&u9=").append(u9);
        sendReport(sb.toString());
    }

    /**
     * The first three fields come straight from the caller rather than from device info; u5 is a
     * fixed page tag, u6 the time in seconds and u7 view type 0. There is no DownloadService
     * check.
     */
    static void reportClick(String productId, String callerActivator, String page) {
        int u5 = 0;

        StringBuilder sb = new StringBuilder();
        sb.append("u=pgv_base_click_37_v");
        sb.append("&u1=").append(productId);
        sb.append("&u2=").append(callerActivator);
        sb.append("&u3=").append(page);
        sb.append("&u5=").append("ZHXX/YW");
        sb.append("&u6=").append(System.currentTimeMillis()/1000);
        sb.append("&u7=").append(u5);
        sendReport(sb.toString());
    }

    /**
     * Uses the same caller-supplied identity as reportClick, sent as action 10040 with u5 fixed to
     * QR, the caller's u6 value, and seconds in u9.
     */
    static void reportQrClick(String productId, String callerActivator, String page, int u6) {
        StringBuilder sb = new StringBuilder();
        sb.append("u=pgv_base_action_37_v");
        sb.append("&u1=").append(productId);
        sb.append("&u2=").append(callerActivator);
        sb.append("&u3=").append(page);
        sb.append("&u4=").append(10040);
        sb.append("&u5=").append("QR");
        sb.append("&u6=").append(u6);
        sb.append("&u9=").append(System.currentTimeMillis()/1000);
        sendReport(sb.toString());
    }

    /**
     * Queues an xl_openwith event. u6 is FileUtil.getExtensionOrDefault(fileName, fileName), so
     * the name itself is the fallback argument; u7 is openType and u8 the time in seconds. All
     * strings are appended unencoded.
     */
    static void reportOpenWith(String productName, String packageName,
                                 String callerActivator, String callerUrl, String library,
                                 int openType, String fileName) {

        // A null library is reported as openwith instead of the text null that StringBuilder would
        // append.
        if (library == null) {
            library = "openwith";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("u=xl_openwith");
        sb.append("&u1=").append(productName);
        sb.append("&u2=").append(packageName);
        sb.append("&u3=").append(callerActivator);
        sb.append("&u4=").append(callerUrl);
        sb.append("&u5=").append(library);
        String filetype  = FileUtil.getExtensionOrDefault(fileName, fileName);
        sb.append("&u6=").append(filetype);
        sb.append("&u7=").append(openType);
        sb.append("&u8=").append(System.currentTimeMillis()/1000);
        sendReport(sb.toString());
    }
    
    static int reportTzyClick() {
        return reportPageClick(TZYPAGE, DEFAULT_VIEW_TYPE);
    }

    /**
     * Same field layout as reportPageClick with the view type fixed to the string "0", but the
     * page name is the caller's type string and nothing is returned.
     */
    static void reportDownloadClick(String type) {

        if (DownloadService.getInstance() == null)
            return;

        String u1 = DeviceInfo.getPeerId();
        String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
        String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
        String u5 = type;
        String u6 = Long.toString(System.currentTimeMillis());
        String u7 = "0";
        StringBuilder sb = new StringBuilder("");
        sb.append("u=pgv_base_click_37_v");
        sb.append("&u1=").append(u1);
        sb.append("&u2=").append(u3);
        sb.append("&u3=").append(u2);
        sb.append("&u5=").append(u5);
        sb.append("&u6=").append(u6);
        sb.append("&u7=").append(u7);
        sendReport(sb.toString());
    }
     
     /**
      * Field for field identical to reportDownloadEvent; both report action code 10031.
      */
     static void reportDownloadAction(String url, String state) {
         if (DownloadService.getInstance() == null) {
             return ;
         }

         String u1 = DeviceInfo.getPeerId();//u1：peerid唯一值
         String u2 = Build.MODEL;//u2：机型
         String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
         String u4 = BrothersApplication.instance.getResources().getString(R.string.platform_version);
         String u7 = url;
         String u8 = state;     //状态
         long u9 = System.currentTimeMillis();//u9：创建tm时间

         StringBuilder sb = new StringBuilder("");
         sb.append("u=pgv_base_action_37_v");
         sb.append("&u1=").append(u1);
         sb.append("&u2=").append(u4);
         sb.append("&u3=").append(u3);
         sb.append("&u4=").append(10031); // u4
         sb.append("&u7=").append(u7);
         sb.append("&u8=").append(u8);
         sb.append("&u9=").append(u9);
         sendReport(sb.toString());
    }
     
     /**
      * Each of the page-click wrappers passes a fixed page name and view type to reportPageClick
      * and returns its result, 0.
      */
     static int reportListMore() {
         return reportPageClick("LIST/MORE/QBKS", DEFAULT_VIEW_TYPE);
     }
     /**
      * Queues an other_cooperation event with fixed u4=0 and u5=1, the product name and package in
      * u6 and u7 unencoded, and u8 in milliseconds; returns 0 on both paths.
      */
     static int reportOtherCooperation(String pname, String packagename){
         if ( DownloadService.getInstance() == null) {
             return 0;
         }
         String u1 = DeviceInfo.getPeerId();
         String u2 = BrothersApplication.instance.getResources().getString(R.string.platform_name2);
         String u3 = BrothersApplication.instance.getResources().getString(R.string.platform_name1);
         int u4 = 0;
         int u5 = 1;
         String u6 = pname;
         String u7 = packagename;
         long u8 = System.currentTimeMillis();
         
         StringBuilder sb = new StringBuilder("");
         sb.append("u=other_cooperation");
         sb.append("&u1=").append(u1);
         sb.append("&u2=").append(u2);
         sb.append("&u3=").append(u3);
         sb.append("&u4=").append(u4);
         sb.append("&u5=").append(u5);
         sb.append("&u6=").append(u6);
         sb.append("&u7=").append(u7);
         sb.append("&u8=").append(u8);
         sendReport(sb.toString());
         return 0;
     }
     
     // Starts the report scheduler on first use, then queues the stat url.
     private static void sendReport(String tmpUrl) {
         // A null string is dropped before the scheduler check, so it neither starts the scheduler
         // nor reaches the database.
         if (tmpUrl != null){
             if (StatReportScheduler.instance == null )
                 StatReportScheduler.start();
             StatDatabase.getInstance().insertStat(tmpUrl);
         }
     }

     static int reportListTopic() {
         return reportPageClick("LIST/MORE/QBZT", DEFAULT_VIEW_TYPE);
     }
     static int reportCckj() {
         return reportPageClick("CCKJBZ_NR", DEFAULT_VIEW_TYPE);
     }
     static int reportCckjCancel() {
         return reportPageClick("CCKJBZ_QX", DEFAULT_VIEW_TYPE);
     }
     /**
      * reportScTz and reportScTzZero report the same page and differ only in view type, 5 versus
      * 0.
      */
     static int reportScTz() {
         return reportPageClick("SC/TZ_NR", 5);
     }
     static int reportScTzZero() {
         return reportPageClick("SC/TZ_NR", 0);
     }

     static int reportScTzCancel() {
         return reportPageClick("SC/TZ_QX", DEFAULT_VIEW_TYPE);
     }
     static int reportDeleteRecord() {
         return reportPageClick("LIST/DEL_RECORD", DEFAULT_VIEW_TYPE);
     }
     
     /**
      * Like reportClick but with ProtocolUtils identity fields, page LIST/DETAIL, seconds in u6
      * and view type 0; there is no DownloadService check.
      */
     static void reportListDetail(){
    	 String u1 = ProtocolUtils.getClientInfo();
		 String u3 = ProtocolUtils.getDefaultSummary();
		 String u2 = ProtocolUtils.getDefaultTitle(); 
		 String u5 = "LIST/DETAIL";
		 long u6 = System.currentTimeMillis()/1000;
		 String u7 = String.valueOf(0);
		 StringBuilder sb = new StringBuilder();
		 sb.append("u=pgv_base_click_37_v");
		 sb.append("&u1=").append(u1);
		 sb.append("&u2=").append(u2);
		 sb.append("&u3=").append(u3);
		 sb.append("&u5=").append(u5);
		 sb.append("&u6=").append(u6);
		 sb.append("&u7=").append(u7);
		  sendReport(sb.toString());
     }

	 /**
	  * Same layout as reportListDetail plus action code 10052 in u4, which the other click reports
	  * omit; the page is XL/ZJDL.
	  */
	 static void reportXlZjdl() {
		  String u1 = ProtocolUtils.getClientInfo();
		  String u3 = ProtocolUtils.getDefaultSummary();
		  String u2 = ProtocolUtils.getDefaultTitle(); 
		  int u4 = 10052;
		  String u5 = "XL/ZJDL";
		  long u6 = System.currentTimeMillis()/1000;
		  String u7 = String.valueOf(0);
		  StringBuilder sb = new StringBuilder();
		  sb.append("u=pgv_base_click_37_v");
		  sb.append("&u1=").append(u1);
		  sb.append("&u2=").append(u2);
		  sb.append("&u3=").append(u3);
		  sb.append("&u4=").append(u4);
		  sb.append("&u5=").append(u5);
		  sb.append("&u6=").append(u6);
		  sb.append("&u7=").append(u7);
		  sendReport(sb.toString());
	}
}
