package com.cyvolio.cloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The caption line over the video. It is given a caption file (SRT text) and shows the line whose
 * time covers the play time it is told.
 */
public class CaptionTextView extends TextView {
	private static final Pattern TIME = Pattern
			.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	/** One line of the file: shown from start to end (milliseconds). */
	static final class Line {
		final long start;
		final long end;
		final String text;

		Line(long start, long end, String text) {
			this.start = start;
			this.end = end;
			this.text = text;
		}
	}

	private final List<Line> lines = new ArrayList<Line>();

	public CaptionTextView(Context context) {
		super(context);
	}

	public CaptionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The caption file to show, as SRT text. */
	public void setCaption(String srt) {
		lines.clear();
		if (srt != null) {
			lines.addAll(parse(srt));
		}
		setText("");
	}

	public void clearCaption() {
		lines.clear();
		setText("");
	}

	/** The play time (seconds): the line covering it is shown, nothing between lines. */
	public void updateTime(int seconds) {
		long ms = seconds * 1000L;
		String shown = "";
		for (Line line : lines) {
			if (ms >= line.start && ms <= line.end) {
				shown = line.text;
				break;
			}
		}
		if (!shown.contentEquals(getText())) {
			setText(shown);
		}
	}

	public void updateCaption(int seconds) {
		updateTime(seconds);
	}

	static List<Line> parse(String srt) {
		List<Line> out = new ArrayList<Line>();
		String[] blocks = srt.replace("\r", "").split("\n\\s*\n");
		for (String block : blocks) {
			String[] rows = block.trim().split("\n");
			for (int i = 0; i < rows.length; i++) {
				Matcher m = TIME.matcher(rows[i]);
				if (m.find()) {
					StringBuilder text = new StringBuilder();
					for (int j = i + 1; j < rows.length; j++) {
						if (text.length() > 0) {
							text.append('\n');
						}
						text.append(rows[j].trim());
					}
					out.add(new Line(ms(m, 1), ms(m, 5), text.toString()));
					break;
				}
			}
		}
		return out;
	}

	private static long ms(Matcher m, int group) {
		return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
				+ Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
	}
}
