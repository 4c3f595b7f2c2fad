package com.cyvolio.video.business.caption.subtitleFile;

import com.cyvolio.video.business.caption.data.CaptionPo;

import java.util.ArrayList;
import java.util.List;

/**
 * Spruce STL text: "hh:mm:ss:ff , hh:mm:ss:ff , text" at 25 frames a second; '|' breaks a line;
 * lines starting with '$' (settings) or "//" (comments) carry no caption.
 */
public class FormatSTL extends TimedTextFileFormat {

    private static final double FPS = 25;

    @Override
    public List<CaptionPo> parse(List<String> lines, String scid) {
        List<CaptionPo> out = new ArrayList<CaptionPo>();
        for (String raw : lines) {
            String line = raw.trim();
            if (line.length() == 0 || line.startsWith("$") || line.startsWith("//")) {
                continue;
            }
            String[] f = line.split(",", 3);
            if (f.length < 3) {
                continue;
            }
            out.add(caption(scid, Time.parseFrames(f[0], FPS), Time.parseFrames(f[1], FPS),
                    f[2].trim().replace('|', '\n')));
        }
        return out;
    }
}
