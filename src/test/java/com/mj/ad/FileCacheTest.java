/*
 * Checks that FileCache stores the bytes for a URL in an "eldato" folder under its root, in a file
 * named by the lowercase hex MD5 of the URL's UTF-8 bytes, and that it reads them back. setUp uses
 * reflection to point the private static rootDir at a fresh temporary folder, and tearDown
 * restores the old value, so each test starts with an empty cache.
 */
package com.mj.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Field rootDir;
	private Object oldRoot;

	// the cache root is "/sdcard/": the test points it at a temporary folder of this machine
	@Before
	public void setUp() throws Exception {
		rootDir = FileCache.class.getDeclaredField("rootDir");
		rootDir.setAccessible(true);
		oldRoot = rootDir.get(null);
		// The new value ends in "/", like the default root it replaces.
		rootDir.set(null, tmp.getRoot().getPath() + "/");
	}

	@After
	public void tearDown() throws Exception {
		rootDir.set(null, oldRoot);
	}

	@Test
	public void savesAndLoadsUnderTheHashedName() throws Exception {
		String url = "http://127.0.0.1/files/a.png?x=1";
		byte[] bytes = new byte[3000];
		// The cast wraps i to a byte, so the 3000 bytes repeat the 256 byte values in order.
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		assertFalse(FileCache.exists(url));
		assertNull(FileCache.load(url));

		FileCache.save(url, bytes);
		// "%032x" pads the hex to 32 digits, so a digest whose first byte is below 0x10 keeps its
		// leading zeros.
		String md5 = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
		File file = new File(tmp.getRoot(), "eldato/" + md5);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		assertTrue(FileCache.exists(url));
		assertArrayEquals(bytes, FileCache.load(url));

		// a shorter save replaces the whole file
		FileCache.save(url, new byte[] {7, 8});
		assertArrayEquals(new byte[] {7, 8}, FileCache.load(url));
	}
}
