/*
 * Turns a JSON reply into a FlowResult that holds a status code, a flow amount and a message,
 * mapping the "c" field onto fixed codes. The parser only does this when built with the byte
 * constructor. The no-argument constructor leaves mode at 0, and in that mode parse returns null
 * for every input.
 */
package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.net.http.JsonParser;
import org.json.JSONObject;

public final class PromotionInfoParser extends JsonParser{

	
	
	/**
	 * 解析结果： 					   <br>
	 * {"c":0,"a":11,"b":"10G"}		   <br>
	 * {"c":-1,"a":0,"b":""}		   <br>
	 * {"c":$errorCode,"a":0,"b":""}   <br>
	 * @param json
	 * @return FlowResult，解析失败时为null
	 */
	private Object parseResult(JSONObject json) {
		FlowResult nr = null;
		if (json != null) {
			try {
				String retCodeStr = json.optString("c","");
				int retCode = -1;
				long errorCode = 0l;
				int netflow = 0;
				String flowMsg = "--";
				// Only code "0" reads "a" and "b"; codes -1 and -2 keep the defaults of 0 and
				// "--".
				if("0".equals(retCodeStr)){
					retCode = 0;
					netflow = json.optInt("a", 0);
					flowMsg = json.optString("b", "--");
				}else if("-1".equals(retCodeStr)){
					retCode = -1;
				}else if("-2".equals(retCodeStr)){
					retCode = -2;
				}else{
					long parsedCode = 0;
					try {
						parsedCode = Long.valueOf(retCodeStr);
					} catch (Exception e) {
						// 非数字按0处理
					}
					// A positive code outside the known set, such as "503", is kept as errorCode
					// 503 with retCode -3. A non-numeric string parses to 0 and so gives retCode
					// 0, and "-7" gives retCode -7.
					if(parsedCode > 0){
						errorCode = parsedCode;
						retCode = -3;
					}else{
						retCode = (int) parsedCode;
					}
				}
				nr = new FlowResult( retCode,netflow,flowMsg,errorCode,"");
			} catch (Exception e) {
				errorCode = 1000;
				nr = null;
			}
		}
		return nr;
	}
	private int mode = 0;
	public PromotionInfoParser(){
		mode = 0;
	}
	/**
	 * The argument's value is ignored; any byte selects mode 1.
	 */
	public PromotionInfoParser(byte m){
		mode = 1;
	}
	@Override
	public final Object parse(JSONObject json) {
		switch (mode) {
		case 1:
			return parseResult(json);
		default:
			break;
		}
		return null;
	}
	
}
