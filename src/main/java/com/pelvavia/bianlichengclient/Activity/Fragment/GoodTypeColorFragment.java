/*
 * Shows a table of item variants, despite being an `Activity`. A JSON list of `listItem` arrives
 * in the `DATA_ITEMS` extra; Gson parses it and each item is wrapped in a `Holder`. One row per
 * holder is inflated from a row template, and the item's style type and color type fill its two
 * cells. A row is hidden when either type is one of three fixed category names. The nested
 * `TextWatcher` classes cut decimal input to two places and store the price on the holder's model
 * as an integer count of hundredths.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;
import com.pelvavia.bianlichengclient.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GoodTypeColorFragment extends Activity  implements View.OnClickListener {
	private Button callbackButton, functionButton;
	private TextView titleTextView;
	private Handler handler;
	private final String TAG=GoodTypeColorFragment.class.getSimpleName();
	/**
	 * Intent extra key under which the caller passes the JSON array of items.
	 */
	public static final String DATA_ITEMS= "DATA_ITEMS";
	public static final String VALUE= "value";
	private ImageView btn_back;
    private ScrollView sv_good_model_size;
    private Button btn_submit;
    private Button btn_add_model_size;
    private TextView tv_title_name;
    private LinearLayout ll_model_size_wrapper;
    private JSONArray items;
    private List<Holder> holders =new ArrayList<Holder>();
	/**
	 * Pattern "#.00" always prints exactly two decimal places.
	 */
	private DecimalFormat df=new DecimalFormat("#.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_price_edit);
		super.onCreate(savedInstanceState);

		callbackButton = (Button) findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionButton = (Button) findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		functionButton.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title_bar_textview);
		titleTextView.setText("型号规格");
		
		String JSON_ITEMS =getIntent().getStringExtra(DATA_ITEMS);
		// The `TypeToken` keeps the generic type `List<listItem>`, so Gson builds `listItem`
		// objects rather than generic maps.
		List<listItem> listItems = new Gson().fromJson(JSON_ITEMS, new TypeToken<List<listItem>>() {
		}.getType());
		for (listItem item : listItems) {
			Holder holder = new Holder();
			holder.setModel(item);
			holders.add(holder);
		}
		
		TableLayout tl=(TableLayout)findViewById(R.id.tl_stock_table);
		// Rows are appended in the order of the JSON list.
		for (Holder h: holders) {
			tl.addView(addTableRow(h));
		}
	}

	private TableRow addTableRow(Holder holder) {
		// The template layout is a whole `TableLayout`; only its first row is used.
		TableLayout  tlview =(TableLayout)LayoutInflater.from(this).inflate(R.layout.table_row_price_edit, null);
		//取出第一行
		TableRow view =(TableRow) tlview.getChildAt(0);
		// The row must leave its template parent first, because a view that already has a parent
		// cannot be added to another (`addView` throws `IllegalStateException`).
		tlview.removeView(view);
		final listItem item = holder.getModel();
		// Any exception, such as a null type string in a comparison, is printed and the row is
		// still returned, partly filled.
		try {
			holder.setModelSize((TextView)view.getChildAt(0));
			//类型为菜品、型号或颜色时隐藏该行
			if(item.getItemColType().equals("菜品")||item.getItemColType().equals("型号")||item.getItemColType().equals("颜色")){
				view.setVisibility(View.GONE);
			}
			if(item.getItemStyleType().equals("菜品")||item.getItemStyleType().equals("型号")||item.getItemStyleType().equals("颜色")){
				view.setVisibility(View.GONE);
			}
			// Cell 0 shows the style type and cell 1 shows the color type.
			holder.getModelSize().setText(item.getItemStyleType());
			holder.setColor((TextView)view.getChildAt(1));
			holder.getColor().setText(item.getItemColType());
			// The holder is stored as the row's tag so it can be recovered from the row view.
			view.setTag(holder);
		} catch (Exception e) {
			e.printStackTrace();
		} 

		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 价格输入框-不同大小尺碼输入框
	 */
	public class PriceWatcher extends OriPriceWatcher {

		public PriceWatcher(Holder holder) {
			super();
			this.holder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("PRICE", "AfterTextChanged:" + s.toString());
			String temp = s.toString();
			// Does nothing unless a dot appears after the first character, so "12" or ".5" leave
			// the price unchanged.
			int posDot = temp.indexOf(".");
			if (posDot > 0) {
				if (temp.length() - posDot - 1 > 2) {
					// Removes only the third digit after the dot: typing "12.345" is cut back to
					// "12.34".
					s.delete(posDot + 3, posDot + 4);
				}
				 try {
					// Scales to hundredths and rounds: "12.34" becomes 1234. Rounding also absorbs
					// float error, since 0.29*100 is 28.999999999999996 and still becomes 29.
					Double val = Double.parseDouble(s.toString()) *100;
					holder.getModel().setPrice((int) Math.round(val));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Base watcher. Unlike `PriceWatcher`, it parses even when there is no dot, so "12" stores
	 * 1200; unparseable text such as "" is caught and leaves the price as it was.
	 */
	public class OriPriceWatcher implements TextWatcher{
		protected Holder holder;

		public OriPriceWatcher(){
			
		}
		public OriPriceWatcher(Holder holder){
			this.holder = holder;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp =s.toString();
			int posDot = temp.indexOf(".");
			if (posDot > 0) {
				if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
			}
			try {
				Double val = Double.parseDouble(s.toString()) *100;
				holder.getModel().setPrice((int) Math.round(val));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Plain value holder for one variant, with both prices stored as `Integer`.
	 */
	public class HolderModel{
		private String modelSize;
		private String color;
		private Integer oriPrice;
		private Integer price;
		public String getModelSize() {
			return modelSize;
		}
		public void setModelSize(String modelSize) {
			this.modelSize = modelSize;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public Integer getOriPrice() {
			return oriPrice;
		}
		public void setOriPrice(Integer oriPrice) {
			this.oriPrice = oriPrice;
		}
		public Integer getPrice() {
			return price;
		}
		public void setPrice(Integer price) {
			this.price = price;
		}
	}
	
	/**
	 * Links one parsed item to the two cells of its table row.
	 */
	public class Holder{
		private listItem model;
		private TextView modelSize;
		private TextView color;
		public TextView getModelSize() {
			return modelSize;
		}
		public void setModelSize(TextView modelSize) {
			this.modelSize = modelSize;
		}
		public TextView getColor() {
			return color;
		}
		public void setColor(TextView color) {
			this.color = color;
		}
		public listItem getModel() {
			return model;
		}
		public void setModel(listItem model) {
			this.model = model;
		}
	}

}
