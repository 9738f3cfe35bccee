package ch.ellevio.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads remote images into CustomImageView, whose spinner shows until the image has arrived. The
 * loading itself is universal-image-loader's, set up by the application.
 */
public class ImageLoader {

	private static ImageLoader instance;

	public static ImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void displayImage(String url, final CustomImageView view) {
		view.viewLoader();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View unused, Bitmap image) {
				view.setImageBitmap(image);
			}
		});
	}
}
