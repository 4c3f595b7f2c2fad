/*
 * Feeds each caption parser (SRT, ASS, SCC) a list of file lines and an id, then checks the
 * captions it returns: how many, start and end in milliseconds, the text without markup, the id
 * kept as scid, and for ASS the style name.
 */
package com.cyvolio.video.business.caption.subtitleFile;

import static org.junit.Assert.assertEquals;

import com.cyvolio.video.business.caption.data.CaptionPo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The subtitle formats a downloaded caption file may have, parsed into timed captions. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleFormatsTest {

    @Test
    public void srtBlocksGiveTimedCaptions() {
        // A blank line ends the first block and the second has none after it, so the parser must
        // close the last block at end of input; the <i> tags go and the two text lines join with a
        // newline.
        List<CaptionPo> c = new FormatSRT().parse(Arrays.asList("1",
                "00:00:01,500 --> 00:00:03,000", "你好", "<i>world</i>", "", "2",
                "00:01:00,000 --> 00:01:02,250", "bye"), "s1");
        assertEquals(2, c.size());
        assertEquals(1500, c.get(0).getStartSeconds());
        assertEquals("你好\nworld", c.get(0).content);
        // 00:01:02,250 is 60000 + 2000 + 250 = 62250 ms.
        assertEquals(62250, c.get(1).getEndSeconds());
        assertEquals("s1", c.get(1).scid);
    }

    @Test
    public void assDialoguesFollowTheirFormatLine() {
        // Only the Dialogue line yields a caption, its fields read in the order the Format line
        // names. Text is the last field and keeps its comma, so "Hi, there" is not split; the
        // {\b1} override is dropped and \N becomes a newline.
        List<CaptionPo> c = new FormatASS().parse(Arrays.asList("[Script Info]", "Title: x",
                "[Events]", "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text",
                "Dialogue: 0,0:00:02.00,0:00:04.50,Default,,0,0,0,,{\\b1}Hi, there\\Nnext"), "s2");
        assertEquals(1, c.size());
        assertEquals(2000, c.get(0).getStartSeconds());
        assertEquals(4500, c.get(0).getEndSeconds());
        assertEquals("Hi, there\nnext", c.get(0).content);
        assertEquals("Default", c.get(0).style.id);
    }

    @Test
    public void sccShowsTheBufferFromEndOfCaptionUntilErase() {
        // Timecodes are hours:minutes:seconds:frames; the caption built from the first line's
        // codes ends at the second line's 00:00:03:00, which is 3000 ms.
        List<CaptionPo> c = new FormatSCC().parse(Arrays.asList("Scenarist_SCC V1.0", "",
                "00:00:01:00\t94ae 94ae 9420 9420 c8e9 942f 942f", "",
                "00:00:03:00\t942c 942c"), "s3");
        assertEquals(1, c.size());
        assertEquals("Hi", c.get(0).content);
        assertEquals(3000, c.get(0).getEndSeconds());
    }
}
