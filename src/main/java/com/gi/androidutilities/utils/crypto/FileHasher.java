/*
 * Computes a file's MD5 digest by streaming the file in 8 KB chunks.
 */
package com.gi.androidutilities.utils.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

	/** @return the file's MD5 as 32 lower-case hex digits. */
	public static String getMd5(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end of the file; only the bytes actually read go into the
			// digest.
			while ((read = in.read(buffer)) != -1)
				digest.update(buffer, 0, read);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest())
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 algorithm is turned into an IOException, so callers handle one
			// exception type.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
