/*
 * Builds the cache's filterMap from the filter XML. Any element other than list or item names the
 * current category, and each item element adds an entry holding only its name attribute. For
 * example, a pdf element holding items A and B yields pdf mapped to A, then B. Items that come
 * before any category element are ignored.
 */
package com.cyvolio.cloud.openwith;

import com.cyvolio.cloud.net.http.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;

final class FilterXmlParser extends XmlParser {
	private FilterXmlParser(AppFilterCache filterCache) {
		super();
		this.filterCache=filterCache;
	}

	FilterXmlParser(AppFilterCache filterCache, byte marker) {
		this(filterCache);
	}
	final AppFilterCache filterCache;
	private String currentCategory = null;
	@Override
	public final void endDocument() {
		// Reset so that a later parse does not file leading items under the previous document's
		// last category.
		this.currentCategory = null;
		super.endDocument();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attrs) {
		if (!localName.equals("list") && !localName.equals("item")) {
			this.currentCategory = localName;
		}
		if (localName.equals("item") && this.currentCategory != null) {
			ArrayList<AppFilterItem> category = this.filterCache.filterMap.get(this.currentCategory);
			if (category == null) {
				category = new ArrayList<AppFilterItem>();
				this.filterCache.filterMap.put(this.currentCategory, category);
			}
			AppFilterItem item = new AppFilterItem();
			item.name = attrs.getValue("name");
			category.add(item);
		}
		super.startElement(uri, localName, qName, attrs);
	}

	public final Object parse(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the stream into memory in 4096-byte chunks until read returns nothing more,
			// then parses the bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// XmlParser resolves external entities to empty input, so the list cannot pull in others.
			return parse(out.toByteArray());
		} catch (Exception e) {
			// A read or parse failure sets error code 1000 and a null result instead of throwing.
			this.errorCode = 1000;
			this.result = null;
		}
		return this.result;
	}
}
