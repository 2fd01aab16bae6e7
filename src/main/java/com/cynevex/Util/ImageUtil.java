/*
 * Bitmap file helpers: a downsampled decode used by the picture grids and viewers, and a JPEG save
 * that creates missing folders first.
 */
package com.cynevex.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * 按比例缩小读入图片，长边不超过 1000 像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		// Doubles the sample size until the longer side fits. For a 4000x3000 picture: 4000/1 and
		// 4000/2 are both over 1000, 4000/4 is not, so scale is 4 and the bitmap comes out
		// 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * 以 JPEG 保存图片，目录不存在时先建好
	 */
	public static void savePicToSdcard(Bitmap bitmap, String path) {
		File file = new File(path);
		// Creates every missing folder on the path before the file is opened.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality is 90 out of 100. An IOException while writing is printed and not rethrown.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
