// Stand-in for the afinal library's FinalBitmap, written for this app: hands each display call
// on to Universal Image Loader (initialised with its default configuration when the app has not
// done so), with the configured loading and failure images.
package net.tsz.afinal;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class FinalBitmap {

	private final Context context;
	private int loadingImage;
	private int loadfailImage;

	public FinalBitmap(Context context) {
		this.context = context;
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	public void display(ImageView imageView, String uri) {
		DisplayImageOptions options = options().showImageOnLoading(loadingImage)
				.showImageOnFail(loadfailImage).showImageForEmptyUri(loadfailImage).build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** Decodes for a width x height target (the view's own size when either is 0); last argument unused. */
	public void display(ImageView imageView, String uri, int width, int height, int unused) {
		DisplayImageOptions options = options().showImageOnLoading(loadingImage)
				.showImageOnFail(loadfailImage).showImageForEmptyUri(loadfailImage).build();
		show(imageView, uri, width, height, options);
	}

	/** Decodes for a width x height target (the view's own size when either is 0), with the given placeholders (null for none). */
	public void display(ImageView imageView, String uri, int width, int height, Bitmap loadingBitmap,
			Bitmap loadfailBitmap) {
		DisplayImageOptions options = options()
				.showImageOnLoading(drawable(loadingBitmap))
				.showImageOnFail(drawable(loadfailBitmap))
				.showImageForEmptyUri(drawable(loadfailBitmap)).build();
		show(imageView, uri, width, height, options);
	}

	private void show(ImageView imageView, String uri, int width, int height, DisplayImageOptions options) {
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options, size, null, null);
	}

	private DisplayImageOptions.Builder options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	private BitmapDrawable drawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
