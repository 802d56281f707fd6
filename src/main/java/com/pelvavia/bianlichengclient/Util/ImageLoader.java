package com.pelvavia.bianlichengclient.Util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows pictures from the server in image views, through Universal Image Loader: a default picture
 * while loading and when the picture can't be had.
 */
public class ImageLoader {

	private int defaultImageId;

	public ImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void setDefaultImageId(int defaultImageId) {
		this.defaultImageId = defaultImageId;
	}

	private DisplayImageOptions options(boolean scaled) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId)
				.cacheInMemory(true)
				.considerExifParams(!scaled)
				.imageScaleType(scaled ? com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2
						: com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
				.build();
	}

	/** The picture, scaled down to the view. */
	public void displayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options(true));
	}

	/** The picture at its own size. */
	public void displayOrignlImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options(false));
	}
}
