package com.cyvolio.cloud.net.http;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses an XML body with SAX. The text of the element being read collects in {@link #buffer};
 * subclasses read it in {@link #endElement} and leave what they built in {@link #result}.
 */
public abstract class XmlParser extends HttpResponseListenerBase {

    /** Text of the current element; cleared when an element starts and after it ends. */
    protected final StringBuilder buffer = new StringBuilder();

    /** What the parse built; returned by {@link #parse(byte[])}. */
    protected Object result;

    public void startDocument() {
        buffer.setLength(0);
    }

    public void endDocument() {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        buffer.setLength(0);
    }

    public void endElement(String uri, String localName, String qName) {
        buffer.setLength(0);
    }

    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);
    }

    /** Runs the SAX parse over the body; null with errorCode 1000 when it is no well-formed XML. */
    public Object parse(byte[] data) {
        if (data == null) {
            errorCode = 1000;
            return null;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            reader.setContentHandler(new DefaultHandler() {
                @Override
                public void startDocument() {
                    XmlParser.this.startDocument();
                }

                @Override
                public void endDocument() {
                    XmlParser.this.endDocument();
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    XmlParser.this.startElement(uri, localName, qName, attributes);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    XmlParser.this.endElement(uri, localName, qName);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    XmlParser.this.characters(ch, start, length);
                }
            });
            reader.parse(new InputSource(new ByteArrayInputStream(data)));
            return result;
        } catch (Exception e) {
            errorCode = 1000;
            return null;
        }
    }

    @Override
    public Object parseResponse(byte[] content) {
        return parse(content);
    }
}
