/*
 * Wraps a "path#version" spec. For example, "issue.bin#3" gives path "issue.bin" and version 3,
 * "issue.bin" alone gives version 1, and a non-numeric suffix throws NumberFormatException.
 * openStream returns a stream decrypted by ObfUtility, or null when the file is missing or reading
 * fails.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.obf.ObfUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedFileSource {
	private final String path;
	private final int version;
	public EncryptedFileSource(String spec) {
		String[] parts = spec.split("#");
		path = parts[0];
		if (parts.length > 1) {
			version = Integer.parseInt(parts[1]);
		} else {
			version = 1;
		}
	}
	public String getPath() {
		return path;
	}
	public InputStream openStream() {
		InputStream openStream = null; 
		try {
			File f = new File(path);
			if (f.exists()) {
				ObfUtility obf = new ObfUtility();
				openStream = obf.decrypt(f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return openStream;
	}
	public int getVersion() {
		return version;
	}
}
