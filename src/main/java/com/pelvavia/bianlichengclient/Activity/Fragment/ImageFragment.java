/*
 * Shows one image in a zoomable PhotoView with a caption under it, both read from the fragment's
 * arguments under "IMAGE" and "TEXT". A static helper scales a bitmap to the screen width.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.View.photovew.PhotoView;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

public class ImageFragment extends Fragment {
	private View view;
	 private String image;
		private String title;

		private TextView tv_bottom_text;
		private PhotoView iv_image_view;
		
		private ImageLoader imageLoader;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Arguments must be attached before the fragment is created. The values read here
			// replace whatever setImage or setTitle stored earlier.
			Bundle args = getArguments();
			image = args.getString("IMAGE");
			title = args.getString("TEXT");
			
			imageLoader = new ImageLoader(getActivity());
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.fragment_image, container, false);
			
			tv_bottom_text = (TextView) view.findViewById(R.id.tv_bottom_text);
			iv_image_view = (PhotoView) view.findViewById(R.id.iv_image_view);
			
			tv_bottom_text.setText(title);
			
			// The image string goes to ImageLoader.displayOrignlImage, which draws into the
			// PhotoView.
			imageLoader.displayOrignlImage(image, iv_image_view);
			
			return view;
		}
		/**
		 * Scales width and height by the same factor so the bitmap's width matches the screen's,
		 * keeping its aspect ratio. On a 1080-pixel-wide screen, a 540×300 bitmap gets scale 2.0
		 * and becomes 1080×600.
		 */
		public static Bitmap setImageSize(Activity context, Bitmap bm) {
			
			int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
			
			int bmO = bm.getWidth();
			float scale = screenWidth* 1.0f / bmO;
			
			int bmW = bm.getWidth();
			int bmH = bm.getHeight();
			
			Log.d("","bmWidth=="+bmW+"------bmheight=="+bmH);
			
			Matrix msize = new Matrix();
			//  设置缩放比例
			msize.postScale(scale, scale);
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), msize, true);
		}

		public String getImage() {
			return image;
		}


		/**
		 * Only affects the shown image if called after onCreate and before onCreateView, since
		 * onCreate overwrites the field and the view reads it once.
		 */
		public void setImage(String image) {
			this.image = image;
		}


		public String getTitle() {
			return title;
		}


		/**
		 * The same timing applies here: onCreate overwrites the title, and onCreateView copies it
		 * into the caption only once.
		 */
		public void setTitle(String title) {
			this.title = title;
		}


		public TextView getTv_bottom_text() {
			return tv_bottom_text;
		}


		public void setTv_bottom_text(TextView tv_bottom_text) {
			this.tv_bottom_text = tv_bottom_text;
		}


		public ImageView getIv_image_view() {
			return iv_image_view;
		}


		public void setIv_image_view(PhotoView iv_image_view) {
			this.iv_image_view = iv_image_view;
		}


		public ImageLoader getImageLoader() {
			return imageLoader;
		}


		public void setImageLoader(ImageLoader imageLoader) {
			this.imageLoader = imageLoader;
		}
}
