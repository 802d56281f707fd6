/*
 * Shows a single image full-screen, with an optional caption. The image address comes from the
 * "prourl" intent extra and the caption from "desc", and the caption is set only when that extra
 * is present.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

/**
 * 查看大图
 */
public class BigPictureActivity extends WCBaseActivity implements View.OnClickListener
{
	private static final String TAG = "BigPictureActivity";
	private ImageLoader imageLoader = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_picture);
		ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
		TextView tvdesc = (TextView) findViewById(R.id.tv_desc);
		imageLoader = BianlichengClientAplication.getImageLoader(BigPictureActivity.this);
		if(this.getIntent()!= null)
		{
			String url = this.getIntent().getStringExtra("prourl");
			String desc = this.getIntent().getStringExtra("desc");
			// 加载图片
			imageLoader.displayImage(url, ivLogo);
			if(desc!= null)
			{
				tvdesc.setText("" + desc);
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		
		
	}

	
}
