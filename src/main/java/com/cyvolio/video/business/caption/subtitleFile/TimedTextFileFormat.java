package com.cyvolio.video.business.caption.subtitleFile;

import com.cyvolio.video.business.caption.data.CaptionPo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.sprinkles.ModelList;

/**
 * A subtitle file format: parses a file into captions of the caption list scid and saves them.
 */
public abstract class TimedTextFileFormat {

    /** Parses the file in the encoding and saves its captions; false when it held none. */
    public boolean parseFile(String path, String encoding, String scid) {
        List<String> lines = new ArrayList<String>();
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, encoding));
                String line;
                while ((line = r.readLine()) != null) {
                    lines.add(lines.isEmpty() && line.startsWith("\uFEFF") ? line.substring(1) : line);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        List<CaptionPo> captions;
        try {
            captions = parse(lines, scid);
        } catch (RuntimeException e) {
            return false;
        }
        if (captions.isEmpty()) {
            return false;
        }
        return new ModelList<CaptionPo>(captions).saveAll();
    }

    /** The captions of the file's lines. */
    public abstract List<CaptionPo> parse(List<String> lines, String scid);

    protected static CaptionPo caption(String scid, Time start, Time end, String content) {
        CaptionPo c = new CaptionPo(scid);
        c.start = start;
        c.end = end;
        c.content = content;
        return c;
    }
}
