/*
 * Keeps the shared list of chosen picture paths and their decoded bitmaps in static fields, so
 * every caller sees the same selection. It also offers bitmap helpers: a size-bounded decode from
 * a file, a centred circular crop, and a scale-and-crop to a target size.
 */
package com.mironex.zjww.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片（发表、上传照片共用）及图片处理
 */
public class Bimp {

	/** 已解码到 bmp 的 drr 条数 */
	public static int max = 0;

	/** 已选图片的位图 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/** 已选图片的文件路径 */
	public static List<String> drr = new ArrayList<String>();

	/** 上传图片的最大边长 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 按文件解码图片，边长缩小到不超过 1000 像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Doubles the sample size until both sides fit. For example, a 4000x3000 image reaches
		// sample 4 because 4000/4 is 1000, giving a 1000x750 decode.
		while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		// A fresh Options object clears inJustDecodeBounds, so this second pass decodes the
		// pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// A file that is not a decodable image yields null, which is turned into an IOException.
		if (bitmap == null) {
			throw new IOException("无法解码图片: " + path);
		}
		return bitmap;
	}

	/**
	 * 圆形图片（取中间的正方形）；图片加载器对空地址回调 null，原样返回
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Gets the side of the largest centred square. For example, 300x200 gives size 200, left
		// 50 and top 0.
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, which leaves the
		// corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0,
				size, size), paint);
		return output;
	}

	/**
	 * 缩放并居中裁剪为 width x height
	 */
	public static Bitmap cutterBitmap(Bitmap bitmap, int width, int height) {
		// A non-positive target size returns the input bitmap itself, not a copy.
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The larger of the two ratios fills the target, so one side gets cropped. For example,
		// 400x200 into 100x100 gives scale 0.5 and a 200x200 source window starting at left 100.
		float scale = Math.max((float) width / w, (float) height / h);
		float srcW = width / scale;
		float srcH = height / scale;
		float left = (w - srcW) / 2;
		float top = (h - srcH) / 2;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Bitmap filtering smooths the scaled result.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, new Rect((int) left, (int) top, (int) (left + srcW),
				(int) (top + srcH)), new RectF(0, 0, width, height), paint);
		return output;
	}
}
