/*
 * Lists the users attached to one post, fetched as records from a talk-note query, and opens a
 * user's home screen when their avatar is tapped. loadMethod creates the handler first and only
 * then starts queryZan, because the worker thread posts its result through that handler. The
 * handler swaps zanList on the main thread and refreshes the adapter, which draws each record's
 * logo and nick.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.TalkRecord;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与人员
 */
public class AttendeeActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "AttendeeActivity";
	private ImageView back_btn;
	private static final int DATA_QUERY_SUCCESS = 1;
	private ListView list_view;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private static final int ZAN_SUCCESS = 4;
	protected static final int NO_MORE_DATA = 3;
	/**
	 * Starts empty, so the list shows no rows until the query answers.
	 */
	private List<TalkRecord> zanList = new ArrayList<TalkRecord>();
	public ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendee);
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(new MyAdapter(this));
		findViewById(R.id.title_btn_exit).setOnClickListener(this);
		findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title_bar_textview)).setText("参与人员");
		imageLoader = BianlichengClientAplication.getImageLoader(this);
	}
	/**
	 * 查询点赞功能
	 */
	private void queryZan(final String id){
		BianlichengClientAplication.pool.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				Message msg = handler.obtainMessage();
				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				// The request is fixed to message type "1", operation type "2" and a single first
				// page of up to 100 records.
				req.setMsgType("1");
				req.setId(id);
				req.setOpType("2");
				req.setPage("1");
				req.setPageSize("100");
				NoteTalkQueryResponse res = UserService.queryTalkNote(req);
				if(res.isSuccess())
				{
					// The new list travels in obj; zanList is swapped on the main thread when
					// ZAN_SUCCESS is handled, right before notifyDataSetChanged.
					msg.obj = res.getList();
					msg.what = ZAN_SUCCESS;
				}else
				{
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.iv_icon:
			// The avatar's tag holds the record's user id, set in Holder.setValue. Tapping your
			// own avatar does nothing.
			String id = (String) v.getTag();
			if(id != null && !id.equals(BianlichengClientAplication.getUserId_2()))
			{
				Intent cyi = new Intent(AttendeeActivity.this,WeiCCyHomeActivity.class);
				Log.d(TAG, "===橙友id=="+id);
				cyi.putExtra("id", id);
				startActivity(cyi);
			}
			break;
		case R.id.title_btn_exit:
			this.finish();
			break;
		}
	}

	@Override
	public void initLayout()
	{
		
		
	}

	@Override
	public void initListener()
	{
	}

	@Override
	public void loadMethod()
	{
		handler = new AppBaseHandler(this)
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case DATA_QUERY_SUCCESS:
					((BaseAdapter) list_view.getAdapter()).notifyDataSetChanged();
					break;
				// The toast appears only the first time, and the flag keeps it from repeating.
				case NO_MORE_DATA:
					if (!isToastedNoMoreData)
					{
						Toast.makeText(AttendeeActivity.this, "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				case ZAN_SUCCESS:
					zanList = (List<TalkRecord>) msg.obj;
					((MyAdapter)list_view.getAdapter()).notifyDataSetChanged();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Concatenating with "" turns a missing extra into the text "null", so only an exact
		// "weitie" value starts the query.
		if((""+getIntent().getExtras().get("zan")).equals("weitie"))
		{
			queryZan(getIntent().getStringExtra("id"));
		}
	}
	public class MyAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;

		public MyAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows rather than failing.
			return zanList == null ? 0 : zanList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return zanList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.cy_item, null);
				holder = new Holder();
				holder.fromView(convertView, AttendeeActivity.this);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}
			if(zanList!= null)
			holder.setValue(zanList.get(position));
			return convertView;
		}

	}

	public class Holder
	{
	
		private CircleImageView iv_icon;
		private TextView tv_name;
		private TextView tv_description;
		public void fromView(View convertView, View.OnClickListener listener)
		{
			iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_description = (TextView) convertView.findViewById(R.id.tv_description);
		}

		public void setValue(TalkRecord item)
		{
			// 加载用户头像
			imageLoader.displayImage(item.getLogo(), iv_icon);
			// The tag carries the user id for onClick, and the activity itself acts as the click
			// listener.
			iv_icon.setTag(item.getUserId());
			iv_icon.setOnClickListener(AttendeeActivity.this);
			tv_name.setText(item.getNick());
			
		}

	}
}
