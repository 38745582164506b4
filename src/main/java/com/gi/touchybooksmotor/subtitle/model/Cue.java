package com.gi.touchybooksmotor.subtitle.model;

/**
 * A timed span on one note and octave; an end time of -1 means the span has not been closed yet.
 */
public class Cue {

	private long startTime, endTime;
	private String note;
	private Integer octave;
	
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public Integer getOctave() {
		return octave;
	}
	public void setOctave(Integer octave) {
		this.octave = octave;
	}
	
}
