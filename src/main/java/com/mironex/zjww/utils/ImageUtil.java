/*
 * Bitmap helpers for upload and display. comp shrinks an image to fit a bounding box and passes
 * the result to compressImage, which lowers JPEG quality step by step and decodes the bytes back
 * into a new bitmap. getRoundCornerImage masks a bitmap to rounded corners.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩与圆角
 */
public class ImageUtil {

	/** 压缩后的最大字节数 */
	private static final int MAX_BYTES = 100 * 1024;

	public ImageUtil() {
		super();
	}

	/**
	 * 按比例缩小到 maxWidth x maxHeight 以内，再压缩质量
	 */
	public static Bitmap comp(Bitmap image, float maxWidth, float maxHeight) throws IOException {
		if (image == null) {
			throw new IOException("图片为空");
		}
		int w = image.getWidth();
		int h = image.getHeight();
		// The smaller ratio preserves the aspect ratio. For example, 2000x1000 into 800x800 gives
		// scale 0.4 and an 800x400 result, while a scale of 1 or more leaves the image unscaled.
		float scale = Math.min(maxWidth / w, maxHeight / h);
		Bitmap scaled = image;
		if (scale < 1) {
			// Each side is at least 1 pixel, so a very thin image still scales.
			scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		return compressImage(scaled);
	}

	/**
	 * 降低 JPEG 质量直到不超过 100KB
	 */
	public static Bitmap compressImage(Bitmap image) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps through 100, 90 and so on down to 10. At 10 the loop stops even if the
		// bytes still exceed 100 KB, so the result may be over the limit.
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		baos.close();
		// The returned bitmap is decoded from the JPEG bytes, so it carries the compression loss,
		// and the size limit applies to those bytes, not to the bitmap in memory.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new IOException("图片压缩失败");
		}
		return bitmap;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// Only the pixels inside the rounded rectangle are kept; everything outside it becomes
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
