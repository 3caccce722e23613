/*
 * Recursively deletes the temporary picture directory named by Constant.picFilePath and only logs
 * any failure.
 */
package com.mironex.zjww.utils;

import com.mironex.zjww.app.Constant;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 删除拍照/选图的临时目录（Constant.picFilePath）及其中的文件
	 */
	public static void deleteDir() {
		try {
			delete(new File(Constant.picFilePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete fails on a directory that is not empty;
		// the false result of that call is ignored.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					delete(f);
				}
			}
		}
		file.delete();
	}
}
