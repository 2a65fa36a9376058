package com.mj.scheduler;

import android.os.Build;

/**
 * Holds the values the SDK reads once per process, such as the device serial number.
 */
public class Initializer {
	private static Initializer instance = new Initializer();
	/**
	 * Build.SERIAL is read once, when the class loads.
	 */
	private String sn = Build.SERIAL;

	private Initializer() {
	}

	public static Initializer getInstance() {
		return instance;
	}

	public String getSn() {
		return sn;
	}
}
