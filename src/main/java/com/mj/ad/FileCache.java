/*
 * Keeps downloaded bytes as files in one fixed folder, one file per url named by
 * StringHasher.hash(url). Because exists, save and load hash the url the same way, they all
 * resolve to the same path. save creates the folder and file when needed; load returns null when
 * the file is absent.
 */
package com.mj.ad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public final class FileCache {

	private static String rootDir = "/sdcard/";
	private static String folderName = "eldato/";

	public static void save(String url, byte[] bytes) throws IOException {
		String name = StringHasher.hash(url);

		String path = FileCache.rootDir + FileCache.folderName;
		File file = new File(path + name);

		File pathFile = new File(path);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		// FileOutputStream truncates the file, so saving the same url again replaces the earlier
		// bytes.
		FileOutputStream outStream = new FileOutputStream(file);
		outStream.write(bytes);
		outStream.close();
	}

	public static byte[] load(String url) throws IOException {
		String name = StringHasher.hash(url);
		return FileCache.readFile(FileCache.rootDir + FileCache.folderName,
				name);
	}

	private static byte[] readFile(String dir, String name) throws IOException {
		String path = dir + name;
		File file = new File(path);
		if (file.exists()) {
			InputStream inputStream = new FileInputStream(file);

			// The file is copied in 1024-byte chunks until read returns -1, and the buffer grows
			// as chunks are appended.
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(1024);
			byte[] buf = new byte[1024];
			int read;
			while ((read = inputStream.read(buf)) != -1) {
				byteArrayBuffer.append(buf, 0, read);
			}
			inputStream.close();
			return byteArrayBuffer.toByteArray();
		} else {
			return null;
		}
	}

	public static boolean exists(String url) {
		// 检查缓存文件是否存在
		String name = StringHasher.hash(url);
		String path = FileCache.rootDir + FileCache.folderName + name;
		File file = new File(path);
		return file.exists();
	}

}
