/*
 * Mutable snapshot handed to listeners: a numeric state code and its source.
 */
package com.zentania.android.component.audio;

public class PlaybackState {
	public int state;
	public AudioSource source;
}
