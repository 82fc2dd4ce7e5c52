package com.cylalix.util.image;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Packs a bitmap for the slip printer: width in bytes (1), height (2, high byte first), then one
 * bit a pixel, rows top down, a set bit for a dark pixel (luminance under half).
 */
public class BitmapCompressor {
	private static BitmapCompressor instance;

	public static synchronized BitmapCompressor getInstance() {
		if (instance == null) {
			instance = new BitmapCompressor();
		}
		return instance;
	}

	public byte[] compress(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int rowBytes = (width + 7) / 8;
		byte[] out = new byte[3 + rowBytes * height];
		out[0] = (byte) rowBytes;
		out[1] = (byte) (height >> 8);
		out[2] = (byte) height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = bitmap.getPixel(x, y);
				int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (Color.alpha(c) >= 128 && luminance < 128) {
					out[3 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return out;
	}
}
