/*
 * Adds up the byte size of a file, or of a whole folder recursively, and converts the total to B,
 * KB or MB rounded to two decimals.
 */
package com.obrazo.station.utils;

import java.io.File;

/**
 * 文件(夹)大小
 */
public class FileSizeUtil {
	public static final int SIZETYPE_KB = 2;// KB
	public static final int SIZETYPE_MB = 3;// MB

	/**
	 * 获取文件或文件夹大小, sizeType: 1=B, 2=KB, 3=MB, 保留两位小数
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		double value = size;
		if (sizeType == SIZETYPE_KB) {
			value = size / 1024d;
		} else if (sizeType == SIZETYPE_MB) {
			value = size / 1048576d;
		}
		// Rounds to two places: 1500 bytes as KB is 1.46484375, times 100 rounds to 146, which
		// gives 1.46.
		return Math.round(value * 100) / 100d;
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			// A path that does not exist is not a directory, and File.length reports 0 for it.
			return file.length();
		}
		long size = 0;
		// listFiles can return null for a folder it cannot read, and such a folder then counts as
		// zero.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
