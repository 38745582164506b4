package com.gi.touchybooksmotor.subtitle;

import android.util.Log;

import com.gi.touchybooksmotor.subtitle.model.Cue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a song in the MIDI text format (the "MFile"/"MTrk" listing of mf2t, file extension .mtx)
 * into one cue per note of its first track.
 */
public class MidiTextParser {

	/**
	 * Cues come out in start order. A cue that is never closed keeps end time -1.
	 */
	public List<Cue> parse(String path) throws NumberFormatException, IOException{
		
		List<Cue> cues = new ArrayList<Cue>();
		InputStream result = null;
		Exception err = null;
		try {
			result = SubtitleReader.openStream(path);
		} catch (IOException e) {
			err = e;
		}
		
		// When opening fails, the result is an empty list.
		if (err != null || result == null) {
			Log.w(this.getClass().getSimpleName(), String.format("Error opening MIDI text file %s: %s", path, err.getMessage()));
			err.printStackTrace();
		} else {
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(result,"UTF8"));
			String line = null;
		    Integer divisions = null;
		    Integer qpm = null;
		    boolean inTrack = false;
			
			int lineNum = 0;
		    while ((line = reader.readLine()) != null ) {
		    	
		    	// Fields are split on single spaces, so the last field of each line is what the
		    	// header lines are read from.
		    	String[] values = line.split(" ");
		    	
		        // The first line's last field is the division count used to scale event times.
		        if (lineNum == 0) divisions = Integer.parseInt(values[values.length-1]);
		        else if (lineNum == 1 || lineNum == 2 || lineNum == 3) {
		            // the remaining header lines are skipped
		        }
		        else if (lineNum == 4) {
		            // Converts the last field of the fifth line with 60000000 divided by it, e.g.
		            // 500000 gives 120; a zero value throws ArithmeticException.
		            qpm = 60000000 / Integer.valueOf(Integer.parseInt(values[values.length-1]));
		        }
		        else {
		            // Only events after the TrkName line are read, and reading stops at the
		            // following TrkEnd, so later tracks are never parsed.
		            if (line.startsWith("0 Meta TrkName ")) {
		                inTrack = true;
		            } else if (values[values.length-1].equalsIgnoreCase("TrkEnd") && inTrack) {
		                break;
		            } else if (inTrack) {
		                
		                // in milliseconds: ticks / divisions quarter notes of 60000 / qpm ms each
		                final long time = Long.parseLong(values[0]) * 60000 / (divisions * qpm);
		                Integer octave = null;
		                String note = "";
		                // The fourth field holds key=value, and the note is read from the text
		                // after the last '='.
		                String data[] = values[3].split("=");
		                String value = data[data.length-1];
		                // A two-character value splits after one character and longer values after
		                // two, e.g. "C4" gives note "C" and octave 4, "C#4" gives "C#" and 4.
		                final Integer cutpoint = ( 2 == value.length()) ? 1 : 2;
		                octave = Integer.parseInt(value.substring(cutpoint));
		                note = value.substring(0,cutpoint).toUpperCase();
		                
		                
		                // Only a second field of "ON" opens a cue; any other value tries to close
		                // one.
		                if (values[1].equalsIgnoreCase("ON")) {
		                    Cue newCue = new Cue();
		                    newCue.setStartTime(time);
		                    // An end time of -1 marks a cue still waiting for its matching close
		                    // event.
		                    newCue.setEndTime(-1);
		                    newCue.setNote( note );
		                    newCue.setOctave( octave );
		                    cues.add( newCue );
		                }
		                else {
		                    final int size = cues.size();
		                    // Searches from the newest cue backwards so the most recent open cue
		                    // on the same note and octave is closed.
		                    for (int i = size-1; i >= 0; i--) {
		                        Cue cue = cues.get(i);
		                        if ( cue.getEndTime() == -1 && cue.getNote().equalsIgnoreCase(note) && cue.getOctave() == octave ) {
		                            cue.setEndTime(time);
		                            break;
		                        }
		                    }
		                }
		            }
		        }
		        lineNum+=1;
		    }
		
	    }
		
		return cues;
	}
	
}
