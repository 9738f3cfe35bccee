package com.commonsware.cwac.cam2;

/** Stand-in for the camera library's lens choice. */
public enum Facing {
	BACK
}
