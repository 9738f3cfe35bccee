package com.commonsware.cwac.cam2;

/** Stand-in for the camera library's zoom styles. */
public enum ZoomStyle {
	PINCH
}
