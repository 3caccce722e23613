/*
 * Turns emoticon codes in text into inline images. Each regex match is looked up as a drawable
 * resource of the same name in the app's own package and, when found, is attached as an ImageSpan
 * over the matched characters, so the underlying text is unchanged.
 */
package com.mironex.zjww.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：把文字中的表情代码（如 f001）替换为表情图片
 */
public class ExpressionUtil {

	/** 表情图片的边长（dp） */
	private static final int FACE_SIZE_DP = 22;

	/**
	 * 把 text 中与 regex 匹配的表情代码换成同名的 drawable 图片，找不到图片的代码保持原样
	 * 
	 * @param text
	 *            可为 null（得到空文字）
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(text == null ? "" : text);
		if (text == null || regex == null) {
			return spannableString;
		}
		// Converts 22 dp to pixels with rounding. For example, density 2.0 gives 44 px and density
		// 1.5 gives 33 px.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		// The pattern is compiled on every call, and regex is used exactly as given.
		Matcher matcher = Pattern.compile(regex).matcher(spannableString);
		while (matcher.find()) {
			String name = matcher.group();
			int resId = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			if (drawable == null) {
				continue;
			}
			// Without bounds the drawable has zero size; every emoticon gets the same square.
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
