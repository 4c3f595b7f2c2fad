package com.cyvolio.cloud.model;

/** The statistics record of a play flow: the action the user took (e.g. "play"). */
public class PlayStatInfo extends StatInfo {
	public String action;

	@Override
	public String toString() {
		return super.toString() + ",action=" + action;
	}
}
