/*
 * Turns the lines of an ASS/SSA file into captions. Only lines inside the [Events] section count.
 * A "Format:" line there sets which comma-separated field holds each value. Each "Dialogue:" line
 * becomes one caption with its start, end, cleaned text and, when the format has a Style field,
 * its style name.
 */
package com.cyvolio.video.business.caption.subtitleFile;

import com.cyvolio.video.business.caption.data.CaptionPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SubStation Alpha / Advanced SSA: the [Events] section's "Format:" line names the fields of each
 * "Dialogue:" line; Text is the last field and may hold commas. Override tags {...} are dropped,
 * \N and \n are line breaks.
 */
public class FormatASS extends TimedTextFileFormat {

    @Override
    public List<CaptionPo> parse(List<String> lines, String scid) {
        List<CaptionPo> out = new ArrayList<CaptionPo>();
        // The standard field order, used when the section has no Format line of its own.
        List<String> format = Arrays.asList("Layer", "Start", "End", "Style", "Name", "MarginL",
                "MarginR", "MarginV", "Effect", "Text");
        boolean events = false;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("[")) {
                // Any later section header switches reading off again, so only lines from
                // "[Events]" up to the next header are used.
                events = line.equalsIgnoreCase("[Events]");
                continue;
            }
            if (!events) {
                continue;
            }
            if (line.startsWith("Format:")) {
                format = new ArrayList<String>();
                for (String f : line.substring(7).split(",")) {
                    format.add(f.trim());
                }
            } else if (line.startsWith("Dialogue:")) {
                // The split limit keeps commas in the last field: with ten fields,
                // "0,0:00:01.00,0:00:02.50,Default,,0,0,0,,Hi, there" gives ten parts, the last
                // being "Hi, there"; lines with fewer parts are skipped.
                String[] f = line.substring(9).trim().split(",", format.size());
                if (f.length < format.size()) {
                    continue;
                }
                Time start = Time.parseClock(f[format.indexOf("Start")]);
                Time end = Time.parseClock(f[format.indexOf("End")]);
                String text = f[format.size() - 1].replaceAll("\\{[^}]*\\}", "")
                        .replace("\\N", "\n").replace("\\n", "\n").replace("\\h", " ");
                CaptionPo c = caption(scid, start, end, text);
                int style = format.indexOf("Style");
                if (style >= 0) {
                    c.style = new Style(f[style].trim());
                }
                out.add(c);
            }
        }
        return out;
    }
}
