/*
 * Holds an ad list; getAds returns the field itself, so callers fill it directly.
 */
package com.eldato.android.a;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {
	private List ads = new ArrayList();

	public List getAds() {
		return ads;
	}
}
