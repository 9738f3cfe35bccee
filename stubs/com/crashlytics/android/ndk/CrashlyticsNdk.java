package com.crashlytics.android.ndk;

/** Stand-in for the Crashlytics NDK kit (crash reporting is not rebuilt here). */
public class CrashlyticsNdk {
}
