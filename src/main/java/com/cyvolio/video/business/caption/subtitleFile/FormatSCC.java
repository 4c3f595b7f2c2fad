package com.cyvolio.video.business.caption.subtitleFile;

import com.cyvolio.video.business.caption.data.CaptionPo;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenarist SCC (CEA-608 pop-on captions at 29.97 frames a second): each line is a time code and
 * byte pairs in hex. Printable pairs add text to the buffer; "end of caption" (14 2f) shows the
 * buffer from that time, "erase displayed" (14 2c) ends what is shown, "erase buffer" (14 2e)
 * clears it; a preamble code starts a new line.
 */
public class FormatSCC extends TimedTextFileFormat {

    private static final double FPS = 29.97;

    @Override
    public List<CaptionPo> parse(List<String> lines, String scid) {
        List<CaptionPo> out = new ArrayList<CaptionPo>();
        StringBuilder buffer = new StringBuilder();
        String shown = null;
        Time shownAt = null;
        for (String raw : lines) {
            String[] parts = raw.trim().split("\\s+");
            if (parts.length < 2 || parts[0].split("[:;]").length != 4) {
                continue;
            }
            Time at = Time.parseFrames(parts[0], FPS);
            String lastControl = null;
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].length() != 4) {
                    continue;
                }
                int hi = Integer.parseInt(parts[i].substring(0, 2), 16) & 0x7f;
                int lo = Integer.parseInt(parts[i].substring(2), 16) & 0x7f;
                if (hi >= 0x10 && hi < 0x20) {
                    String control = parts[i];
                    if (control.equals(lastControl)) {
                        continue; // control codes are sent twice
                    }
                    lastControl = control;
                    int code = ((hi & 0x17) << 8) | lo;
                    if (code == 0x142f) {
                        if (shown != null) {
                            out.add(caption(scid, shownAt, at, shown));
                        }
                        shown = buffer.toString().trim();
                        shownAt = at;
                        buffer.setLength(0);
                    } else if (code == 0x142c) {
                        if (shown != null) {
                            out.add(caption(scid, shownAt, at, shown));
                            shown = null;
                        }
                    } else if (code == 0x142e) {
                        buffer.setLength(0);
                    } else if (lo >= 0x40 && buffer.length() > 0
                            && buffer.charAt(buffer.length() - 1) != '\n') {
                        buffer.append('\n');
                    }
                } else {
                    lastControl = null;
                    if (hi >= 0x20) {
                        buffer.append((char) hi);
                    }
                    if (lo >= 0x20) {
                        buffer.append((char) lo);
                    }
                }
            }
        }
        return out;
    }
}
