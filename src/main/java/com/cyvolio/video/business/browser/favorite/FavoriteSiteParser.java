/*
 * Turns site XML into FavoriteSitePo lists with a SAX handler. Each tab_info element becomes one
 * site; its type, title, icon, page_url and deletable children fill the site's fields, and the
 * site is marked as coming from the configuration. Both entry points return an empty list for
 * empty input. Any parse failure is printed and yields the sites completed before it.
 */
package com.cyvolio.video.business.browser.favorite;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 提供了xml字符串和字节流两种方式来解析
 */
public class FavoriteSiteParser {

    public static List<FavoriteSitePo> parseText(String response) {
        if (TextUtils.isEmpty(response))
            return new ArrayList<FavoriteSitePo>();
        // getBytes encodes the text with the platform default charset before parsing.
        return parseStream(new ByteArrayInputStream(response.getBytes()));
    }

    public static List<FavoriteSitePo> parseStream(InputStream is) {

        if (is == null)
            return new ArrayList<FavoriteSitePo>();

        ParserHandler handler = new ParserHandler();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // the handler matches elements by their local name, which a parser fills only when namespace-aware
        spf.setNamespaceAware(true);
        try {
            SAXParser parser = spf.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // 不加载外部实体
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty content instead of being fetched.
                    return new InputSource(new StringReader(""));
                }
            });
            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(is));
        } catch (Exception e) {
            // Any failure, including a non-numeric type, ends parsing here; sites already added
            // remain in the result.
            e.printStackTrace();
        } finally {
            // The stream is closed here even on failure, so callers must not reuse it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return handler.sites;
    }

    private static class ParserHandler extends DefaultHandler {

        /**
         * sites collects finished entries, and currentSite is the tab_info being built. textBuffer
         * is non-null only inside one of the five field elements.
         */
        private List<FavoriteSitePo> sites = new ArrayList<FavoriteSitePo>();
        private FavoriteSitePo currentSite = null;
        // 读取每个xml节点的数据
        private StringBuilder textBuffer;

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            if ("tab_info".equals(localName)) {
                currentSite = new FavoriteSitePo();
            }

            if ("type".equals(localName) ||
                    "title".equals(localName) ||
                    "icon".equals(localName) ||
                    "page_url".equals(localName) ||
                    "deletable".equals(localName)) {
                textBuffer = new StringBuilder();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if ("type".equals(localName)) {
                // type must be an integer after trimming; for example " 2 " becomes 2. Any other
                // text throws NumberFormatException and stops the parse.
                currentSite.type = Integer.parseInt(textBuffer.toString().trim());
                textBuffer = null;
            } else if ("title".equals(localName)) {
                currentSite.title = textBuffer.toString().trim();
                textBuffer = null;
            } else if ("icon".equals(localName)) {
                currentSite.icon_url = textBuffer.toString().trim();
                textBuffer = null;
            } else if ("page_url".equals(localName)) {
                currentSite.url = textBuffer.toString().trim();
                textBuffer = null;
            } else if ("deletable".equals(localName)) {
                // Only the exact text 1 after trimming means deletable; 0, true or an empty value
                // gives false.
                currentSite.deletable = textBuffer.toString().trim().equals("1");
                textBuffer = null;
            } else if ("tab_info".equals(localName)) {
                // A site is added only when its closing tab_info arrives, so an entry cut off by a
                // failure is dropped.
                currentSite.web_config = true; // 设定收藏来源于配置
                sites.add(currentSite);
            }

        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);

            // SAX may split one text node over several calls, so the chunks are appended. Text
            // outside the five fields is ignored because the buffer is null there.
            String characters = new String(ch, start, length);
            if (textBuffer != null) textBuffer.append(characters);
        }

        @Override
        public void error(SAXParseException e) throws SAXException {
            // DefaultHandler.error ignores recoverable errors, so parsing continues past them.
            super.error(e);
        }
    }

}
