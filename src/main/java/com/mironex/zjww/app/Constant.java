package com.mironex.zjww.app;

import android.os.Environment;

import java.io.File;

/**
 * 拍摄图片与从相册中选图片相关常量
 * 
 */
public class Constant {
	/** 照片缓存路径 **/
	public static final String cachePath = "/data/data/com.mironex.zjww/cache";
	/** 照片名称 **/
	public static String picName;
	/** 照片所在的位置 **/
	public final static String picFilePath = new StringBuilder(Environment
			.getExternalStorageDirectory().toString()).append(File.separator)
			.append("zhaojiuwanwu").append(File.separator).append("zhaojiuwanwu").toString();
}
