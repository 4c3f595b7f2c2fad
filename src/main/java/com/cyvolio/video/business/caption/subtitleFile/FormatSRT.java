/*
 * Scans the lines for timing lines holding "-->". Each one starts a caption whose text is the
 * following non-blank lines, joined by line breaks with markup tags removed, so index numbers and
 * stray lines are passed over.
 */
package com.cyvolio.video.business.caption.subtitleFile;

import com.cyvolio.video.business.caption.data.CaptionPo;

import java.util.ArrayList;
import java.util.List;

/**
 * SubRip: blocks of a number, "start --> end", then text lines up to a blank line.
 */
public class FormatSRT extends TimedTextFileFormat {

    @Override
    public List<CaptionPo> parse(List<String> lines, String scid) {
        List<CaptionPo> out = new ArrayList<CaptionPo>();
        int i = 0;
        while (i < lines.size()) {
            String line = lines.get(i).trim();
            int arrow = line.indexOf("-->");
            if (arrow < 0) {
                i++;
                continue;
            }
            Time start = Time.parseClock(line.substring(0, arrow));
            String rest = line.substring(arrow + 3).trim();
            int sp = rest.indexOf(' ');
            // Only the part before the first space is the end time: for "00:00:01,500 -->
            // 00:00:03,000 X1:10" it is "00:00:03,000", which is 3000 ms.
            Time end = Time.parseClock(sp > 0 ? rest.substring(0, sp) : rest);
            StringBuilder text = new StringBuilder();
            i++;
            // A blank line or the end of the list closes the block.
            while (i < lines.size() && lines.get(i).trim().length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(lines.get(i).trim().replaceAll("<[^>]+>", ""));
                i++;
            }
            out.add(caption(scid, start, end, text.toString()));
        }
        return out;
    }
}
