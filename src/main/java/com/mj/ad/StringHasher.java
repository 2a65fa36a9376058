package com.mj.ad;

import java.security.NoSuchAlgorithmException;

import com.json.config.StatsHelper;

/**
 * 缓存文件名: url 的 MD5 (StatsHelper.md5String)
 */
public final class StringHasher {

	/**
	 * The same URL always gives the same file name.
	 */
	public static String hash(String url) {
		try {
			return StatsHelper.md5String(url);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}
}
