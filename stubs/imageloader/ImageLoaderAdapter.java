/*
 * Stand-in for the obfuscated image loader the template was built with: a thin adapter that hands each
 * call on to Universal Image Loader, which reads assets:// and file:// pictures.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoaderAdapter {
	/**
	 * Told on the UI thread when a picture is shown
	 */
	public interface Listener {
		void a(String uri, View view, Bitmap bitmap);
	}

	public ImageLoaderAdapter(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void a(String uri, ImageView view, DisplayImageOptions options, final Listener listener) {
		ImageLoader.getInstance().displayImage(uri, view, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				listener.a(imageUri, view, bitmap);
			}
		});
	}
}
