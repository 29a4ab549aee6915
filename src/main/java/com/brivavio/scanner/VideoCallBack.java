package com.brivavio.scanner;

/**
 * Receives the imager's video frames while video runs.
 */
public interface VideoCallBack {
	boolean onVideoCallBack(int width, int height, byte[] buffer);
}
