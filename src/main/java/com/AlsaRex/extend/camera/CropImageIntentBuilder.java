/*
 * Builds the intent for the system crop activity. The constructor fixes the aspect ratio, output
 * size and save uri, setSourceImage names the image to crop, and getIntent copies them all into
 * one intent. Call setSourceImage before getIntent, because the intent's data is whatever
 * sourceImage holds at that moment.
 */
package com.AlsaRex.extend.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 裁剪图片的Intent
 */
public class CropImageIntentBuilder {

	private final int aspectX;
	private final int aspectY;
	private final int outputX;
	private final int outputY;
	private final Uri saveUri;
	/**
	 * This is the only field set after construction, and it stays null until setSourceImage runs.
	 */
	private Uri sourceImage;

	/** The aspect ratio follows the output size. */
	public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
		// For example, 400 by 400 also gives an aspect of 400:400, so the crop is square.
		this(outputX, outputY, outputX, outputY, saveUri);
	}

	public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		this.saveUri = saveUri;
	}

	public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
		this.sourceImage = sourceImage;
		return this;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceImage, "image/*");
		// 输出设置
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The crop writes to saveUri instead of returning bitmap data, since return-data is false.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		return intent;
	}
}
