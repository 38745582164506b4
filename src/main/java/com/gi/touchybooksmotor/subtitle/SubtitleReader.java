/*
 * Reads SRT subtitle files into timed text lines, opening the path from the app's assets or the
 * file system depending on the facade's data source. readCues parses blocks made of an index line,
 * a timestamp line and text lines up to a blank line, converting both timestamps to milliseconds.
 * openStream offers the same source choice as a raw stream, which MidiTextParser also uses.
 */
package com.gi.touchybooksmotor.subtitle;

import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.TBMFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.LinkedList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

public class SubtitleReader {

	/**
	 * Read as either an asset path or a file-system path when cues are read, not when the reader
	 * is constructed.
	 */
	private String path;
	
	public SubtitleReader(String path) {
		this.path = path;
	}

	/**
	 * Reads an srt file and returns a list of entries
	 * 
	 * @return the list of entries
	 * @throws Exception
	 */
	public List<SubtitleLine> readCues() throws Exception {
		InputStream fstream = null;
		if (TBMFacade.getInstance().getDataSource() == DataSource.In_assets) {
			fstream = CCDirector.sharedDirector().getActivity().getAssets().open(path);
		} else {
			File f = new File(path);
			fstream = new FileInputStream(f);
		}
		// The stream is decoded as UTF-8, and LineNumberReader supports the mark and reset used to
		// peek at the first character.
		LineNumberReader br = new LineNumberReader(new InputStreamReader(fstream, "UTF-8"));
		String strLine;
		List<SubtitleLine> lines = new LinkedList<SubtitleLine>();
		try {
			// A byte-order mark before the first block is skipped.
			br.mark(1);
			if (br.read() != '\uFEFF')
				br.reset();
			while ((strLine = br.readLine()) != null) {
				// Further blank lines between blocks are passed over.
				if (strLine.trim().equals(""))
					continue;
				String index = strLine;
				// The timestamp line must follow the index directly; if the file ends after the
				// index, this is null and the split below throws NullPointerException.
				String timestamps = br.readLine();
				String text = "";
				// Text lines are joined with newlines until a blank line or the end of the file;
				// trim below removes the trailing newline.
				while ((strLine = br.readLine()) != null && !strLine.trim().equals("")) {
					text += strLine + "\n";
				}
				// A non-numeric index line throws NumberFormatException.
				int idx = Integer.parseInt(index);
				// The first "-->" separates start from end, so "00:01:02,500 --> 00:01:04,000"
				// gives 62500 and 64000 ms.
				long startTime = parseTimestamp(timestamps.split("-->")[0]);
				long endTime = parseTimestamp(timestamps.split("-->")[1]);
				lines.add(new SubtitleLine(idx, startTime, endTime, text.trim()));
			}
		} finally {
			// The stream is closed even when parsing throws.
			fstream.close();
		}
		return lines;
	}
	
	/**
	 * Expects h:m:s,ms with a comma before the milliseconds, so "01:02:03,004" gives 3600000 +
	 * 120000 + 3000 + 4 = 3723004. A period in place of the comma makes the seconds part fail with
	 * NumberFormatException.
	 */
	private static long parseTimestamp(String ts) {
		long h = Long.parseLong(ts.split(":")[0].trim());
		long m = Long.parseLong(ts.split(":")[1].trim());
		long s = Long.parseLong(ts.split(":")[2].split(",")[0].trim());
		long ml = Long.parseLong(ts.split(":")[2].split(",")[1].trim());
		return 60*60*1000*h + 60*1000*m + 1000*s + ml;
	}
	
	/**
	 * Unlike readCues, this leaves closing the returned stream to the caller, and failures to open
	 * it surface as IOException.
	 */
	public static InputStream openStream(String path) throws IOException {
		InputStream result = null;
		if (TBMFacade.getInstance().getDataSource() == DataSource.In_assets) {
			result = CCDirector.sharedDirector().getActivity().getAssets().open(path);
		} else {
			File f = new File(path);
			result = new FileInputStream(f);
		}
		return result;
	}

	/**
	 * An inner, non-static class, so each instance belongs to a SubtitleReader. readCues creates
	 * one per block with its index, times in milliseconds and trimmed text.
	 */
	public class SubtitleLine {

		private Long startTime;

		@Override
		public String toString() {
			return "*INDEX->"+index+"***" + startTime + "-->" + endTime+"==>"+text;
		}

		private Long endTime;

		private Integer index;

		private String text;

		public SubtitleLine(Integer index, Long startTime, Long endTime, String text) {
			super();
			this.index = index;
			this.startTime = startTime;
			this.endTime = endTime;
			this.text = text;
		}

		public Long getStartTime() {
			return startTime;
		}

		public Long getEndTime() {
			return endTime;
		}

		public String getText() {
			return text;
		}

	}

}
