package com.cyvolio.cloud.openwith;

import android.os.Handler;
import android.os.Message;

import java.util.Locale;

final class FilterListHandler extends Handler {
	private FilterListHandler(AppFilterCache filterCache) {
		this.filterCache=filterCache;
	}

	FilterListHandler(AppFilterCache filterCache, byte marker) {
		this(filterCache);
	}
	final AppFilterCache filterCache;
	@Override
	public final void handleMessage(Message msg) {
		int errCode = msg.what;
		StringBuilder append = new StringBuilder("handleMessage errorCode=").append(errCode);
		switch (errCode) {
			case 200:
			case 304:
				String xmlString = (String) msg.obj;
				if (xmlString != null && errCode == 200) {
					String original = xmlString.toLowerCase(Locale.getDefault());
					this.filterCache.writeStringToFile(original);
					this.filterCache.parseContent();
					if (this.filterCache.provider != null) {
						this.filterCache.provider.onListChanged();
					}
				}
				break;
		}
		super.handleMessage(msg);
	}
}
