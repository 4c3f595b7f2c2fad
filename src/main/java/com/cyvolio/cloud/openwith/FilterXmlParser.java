package com.cyvolio.cloud.openwith;

import com.cyvolio.cloud.net.parser.BaseXmlHandler;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

final class FilterXmlParser extends BaseXmlHandler {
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
		SAXParserFactory sax=SAXParserFactory.newInstance();
		try {
			XMLReader xr=sax.newSAXParser().getXMLReader();
			xr.setContentHandler(this);
			// External entities resolve to empty input so the list cannot pull in other resources.
			xr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.parse(new InputSource(in));
			StringBuilder append = new StringBuilder("parseFile is=").append(in.toString());
		} catch (Exception e) {
			this.errorCode = 1000;
			this.result = null;
		}
		return this.result;
	}
}
