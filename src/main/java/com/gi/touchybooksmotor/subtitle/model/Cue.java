package com.gi.touchybooksmotor.subtitle.model;

/**
 * A timed span on one channel and track; an end time of -1 means the span has not been closed yet.
 */
public class Cue {

	private long startTime, endTime;
	private String channel;
	private Integer track;
	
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
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public Integer getTrack() {
		return track;
	}
	public void setTrack(Integer track) {
		this.track = track;
	}
	
}
