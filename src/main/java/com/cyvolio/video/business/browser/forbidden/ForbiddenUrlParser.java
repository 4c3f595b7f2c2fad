/*
 * Parses the XML with SAX, taking the text of every element named url at any depth, trimmed. Blank
 * entries are dropped.
 */
package com.cyvolio.video.business.browser.forbidden;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the list of forbidden sites: one url element per site, e.g.
 * {@code <forbidden_urls><url>http://a.example/</url></forbidden_urls>}. Never null; a broken
 * document gives the sites read before the fault.
 */
class ForbiddenUrlParser {

    static List<ForbiddenUrlPo> parse(String xml) {
        final List<ForbiddenUrlPo> urls = new ArrayList<ForbiddenUrlPo>();
        // Null or empty input returns the empty list without creating a parser.
        if (TextUtils.isEmpty(xml)) {
            return urls;
        }
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setContentHandler(new DefaultHandler() {
                private StringBuilder text;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // Both names are checked because a parser that is not namespace-aware may pass
                    // an empty localName. Any other element's start drops the text gathered so
                    // far.
                    text = "url".equals(localName) || "url".equals(qName) ? new StringBuilder() : null;
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (text != null) {
                        text.append(ch, start, length);
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Whitespace-only text adds nothing, and every end tag resets text so later
                    // character data is ignored until the next url element.
                    if (text != null && text.toString().trim().length() > 0) {
                        ForbiddenUrlPo po = new ForbiddenUrlPo();
                        po.url = text.toString().trim();
                        urls.add(po);
                    }
                    text = null;
                }
            });
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }
}
