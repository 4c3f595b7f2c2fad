/*
 * Parses union login XML into the static loginInfos list shared by all instances: parse clears it,
 * endElement builds one UnionLoginInfo per entry, and endDocument makes the list the result.
 */
package com.cyvolio.cloud.member.login.net;

import java.util.ArrayList;
import java.util.List;

import com.cyvolio.cloud.net.http.XmlParser;

/**
 * 解析服务端获取的联合登陆的配置信息
 * */
public final class UnionLoginXmlParser extends XmlParser {
	public static List<UnionLoginInfo> loginInfos = new ArrayList<UnionLoginInfo>();
	private UnionLoginInfo current;
    public static boolean loading;
    
    public UnionLoginXmlParser() {
    	loading = false;
	}

	@Override
	public Object parse(byte[] data) {
		loginInfos.clear();
		return super.parse(data);
	}


	@Override
	public void endDocument() {
		super.endDocument();
		result = loginInfos;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// A title element starts each entry, so it must close before that entry's other fields;
		// otherwise current is null and they throw NullPointerException.
		if (localName.equals("title")) {
			current = new UnionLoginInfo();
			
			current.title = buffer.toString().trim();
		} else if (localName.equals("mobile_support")) {
			current.mobileSupport = buffer.toString().trim();
		} else if (localName.equals("image_b")) {
			current.imageBig = buffer.toString().trim();
		} else if (localName.equals("image_m")) {
			current.imageMedium = buffer.toString().trim();
		} else if (localName.equals("image_s")) {
			current.imageSmall = buffer.toString().trim();
		} else if (localName.equals("url")) {
			current.url = buffer.toString().trim();
		} else if (localName.equals("redirect_key")) {
			current.redirectKey = buffer.toString().trim();
		} else if (localName.equals("redirect_url")) {
			current.redirectUrl = buffer.toString().trim();

			// mobile_support must already be set here or this throws; only entries with "1" are
			// kept, and type is their index among kept entries, so flags 1, 0, 1 give types 0 and
			// 1.
			if (current.mobileSupport.equals("1")) {
				current.type = loginInfos.size();
				loginInfos.add(current);
			}
			current = null;
		}

		super.endElement(uri, localName, qName);
	}

}
