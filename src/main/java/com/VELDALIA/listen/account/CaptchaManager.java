/*
 * Makes a captcha picture of four random symbols and keeps its text as the key to check. Each call
 * draws a fresh 120×48 bitmap and overwrites the stored key, so getCaptchaKey only matches the
 * latest picture. Before the first picture the key is null.
 */
package com.VELDALIA.listen.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture captcha. Each getCaptchaBitmap() makes a new random key; getCaptchaKey()
 * returns the key of the last picture.
 */
public class CaptchaManager {
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;

	private static CaptchaManager instance;

	private final Random random = new Random();
	private String captchaKey;

	private CaptchaManager() {
	}

	public static synchronized CaptchaManager getInstance() {
		if (instance == null) {
			instance = new CaptchaManager();
		}
		return instance;
	}

	public Bitmap getCaptchaBitmap() {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			key.append(CHARS[random.nextInt(CHARS.length)]);
		}
		captchaKey = key.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The text size is 48 * 2 / 3 = 32 pixels.
		paint.setTextSize(HEIGHT * 2 / 3);
		paint.setFakeBoldText(true);
		// step = 120 / 5 = 24, so the characters start at x = 12, 36, 60 and 84, leaving room at
		// both edges.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// The baseline is 36 minus nextInt(8), so each character sits between y = 29 and 36.
			// Colour channels below 150 keep the text darker than the white background.
			canvas.drawText(String.valueOf(captchaKey.charAt(i)), step / 2 + i * step,
					HEIGHT * 3 / 4 - random.nextInt(HEIGHT / 6), paint);
		}
		// a few noise lines over the text
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCaptchaKey() {
		return captchaKey;
	}
}
