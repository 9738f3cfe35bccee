package com.commonsware.cwac.cam2;

/** Stand-in for the camera library's flash modes. */
public enum FlashMode {
	ALWAYS, AUTO
}
