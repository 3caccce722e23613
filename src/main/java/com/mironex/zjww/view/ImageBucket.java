/*
 * Plain holder for one folder: its name, its image list, and an image count starting at zero.
 */
package com.mironex.zjww.view;

import java.util.List;

public class ImageBucket {
	/**
	 * 文件夹下图片总数
	 * */
	public int count = 0;
	/**
	 * 文件夹名
	 * */
	public String bucketName;
	/**
	 * 图片列表
	 * */
	public List<ImageItem> imageList;

}
