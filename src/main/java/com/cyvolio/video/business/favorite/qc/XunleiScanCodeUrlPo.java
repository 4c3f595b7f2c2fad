/*
 * Recognizes scan-code URLs by a fixed prefix and splits their query into key/value pairs.
 */
package com.cyvolio.video.business.favorite.qc;

import java.util.HashMap;

/**
 * 扫码链接的参数解析
 */
public class XunleiScanCodeUrlPo {
    /**
     * 参数 b 的值
     */
    public String url;
    /**
     * 参数 c 的值
     */
    public String name;
    
    /**
     * 解析成对象
     * @param url 扫描出来的url
     * @return 前缀不符或缺少参数 s 时返回null，否则返回解析出的对象
     */
    public static XunleiScanCodeUrlPo parseFromUrl(String url){
        if (null == url) {
            return null;
        }
        String baseUrl = "http://u.scan.example/d?";
        if(!url.startsWith(baseUrl)){
            return null;
        }
        try {
            url = url.substring(baseUrl.length());
            HashMap<String,String> params = new HashMap<String,String>();
            // Example: a suffix of b=x&c=y&s=1 gives url x and name y. A pair without exactly one
            // "=", such as k= or k=a=b, is dropped. A repeated key keeps its last value, and
            // values are not URL-decoded.
            String[] paramArray = url.split("&");
            for(int i = 0; i < paramArray.length; i++){
                String param = paramArray[i];
                String[] keyAndValue = param.split("=");
                if(keyAndValue.length == 2){//delete null value  
                    params.put(keyAndValue[0], keyAndValue[1]);
                }
            }

            String name = params.get("c");
            String eMagnet = params.get("b");
            String e = params.get("s");
            
            // Only the presence of s is checked; its value is ignored, and b or c may still be
            // null.
            if(e != null){
            	XunleiScanCodeUrlPo po = new XunleiScanCodeUrlPo();
                po.name = name;
                po.url = eMagnet;
                return po;
            }

        } catch (Exception e) {
        }

        return null;
    }
}
