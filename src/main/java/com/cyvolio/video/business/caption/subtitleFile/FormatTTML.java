/*
 * Joins the lines back into one XML document and parses it with the platform DOM parser. Every p
 * element with a begin attribute becomes a caption; its end comes from end, or else from begin
 * plus dur, and its text gathers all nested text with br as line breaks. Any parse or time error
 * is rethrown as an IllegalArgumentException.
 */
package com.cyvolio.video.business.caption.subtitleFile;

import com.cyvolio.video.business.caption.data.CaptionPo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Timed Text Markup Language: each &lt;p&gt; with begin and end (or dur) is a caption; &lt;br/&gt;
 * breaks a line. Times are clock values ("00:00:01.500") or offsets ("1.5s", "1500ms").
 */
public class FormatTTML extends TimedTextFileFormat {

    @Override
    public List<CaptionPo> parse(List<String> lines, String scid) {
        List<CaptionPo> out = new ArrayList<CaptionPo>();
        StringBuilder xml = new StringBuilder();
        for (String l : lines) {
            xml.append(l).append('\n');
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            try {
                // These features turn off external entities and loading of an external DTD before
                // the builder is made.
                f.setFeature("http://xml.org/sax/features/external-general-entities", false);
                f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // Android自带的解析器不认识这些特性，它本就不加载外部实体，照常解析
            }
            Document doc = f.newDocumentBuilder().parse(
                    new ByteArrayInputStream(xml.toString().getBytes("UTF-8")));
            NodeList ps = doc.getElementsByTagName("p");
            for (int i = 0; i < ps.getLength(); i++) {
                Element p = (Element) ps.item(i);
                if (!p.hasAttribute("begin")) {
                    continue;
                }
                Time begin = time(p.getAttribute("begin"));
                // Without end the caption lasts dur from begin: begin "1s" and dur "1500ms" give
                // an end of 2500 ms.
                Time end = p.hasAttribute("end") ? time(p.getAttribute("end"))
                        : new Time(begin.seconds + time(p.getAttribute("dur")).seconds);
                out.add(caption(scid, begin, end, text(p).trim()));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not a TTML document", e);
        }
        return out;
    }

    /**
     * Walks the children depth-first: runs of whitespace in text collapse to one space, and every
     * element other than br contributes its own text recursively.
     */
    private static String text(Node node) {
        StringBuilder sb = new StringBuilder();
        NodeList kids = node.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node k = kids.item(i);
            if (k.getNodeType() == Node.TEXT_NODE) {
                sb.append(k.getNodeValue().replaceAll("\\s+", " "));
            } else if ("br".equals(k.getNodeName())) {
                sb.append('\n');
            } else {
                sb.append(text(k));
            }
        }
        return sb.toString();
    }

    static Time time(String v) {
        String t = v.trim();
        // "ms" must be checked before "s", since "1500ms" also ends with "s"; it gives 1500, and
        // "1.5s" gives 1500 as well.
        if (t.endsWith("ms")) {
            return new Time(Math.round(Double.parseDouble(t.substring(0, t.length() - 2))));
        }
        if (t.endsWith("s")) {
            return new Time(Math.round(Double.parseDouble(t.substring(0, t.length() - 1)) * 1000));
        }
        // Four colon-separated parts are read as hh:mm:ss:ff at 30 frames a second.
        if (t.split(":").length == 4) {
            return Time.parseFrames(t, 30);
        }
        return Time.parseClock(t);
    }
}
