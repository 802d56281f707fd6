/*
 * Binds a shopping cart to an expandable list, with one group per shop and one child row per good
 * in that shop, and turns row clicks into changes to that shared shop and good data. Check boxes
 * on goods and shops keep each shop's checked flag in step with its goods and report through
 * onCheckedChanged. A per-shop edit mode swaps each good row to a panel with favourite, delete and
 * style controls. Favourite goes out through a FinalHttp post, while delete and style or count
 * edits run CartGoodService.editCartGood on the app pool and apply the change through the handler.
 * Local changes end in notifyDataSetChanged, and server replies end in a handler message whose
 * what is 0 on failure.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.EditCartGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.EditCartGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.CartAllGoodsFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.Util.CartColorSizeSelectPopWindow;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.CartGoodService;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CartExpandlelistAdapter extends BaseExpandableListAdapter implements CartColorSizeSelectPopWindow.OnCartPopItemClickListener{

	private String TAG = CartExpandlelistAdapter.class.getSimpleName();
    
	
	/**
	 * Shops shown as groups, held by reference, so click handlers and background edits mutate the
	 * caller's list; null until data is given, which the count methods treat as empty.
	 */
	private ArrayList<CartShopInfo> mGroupList ;
	private FragmentActivity context ;
	private LayoutInflater inflater ;
	/**
	 * Gets edit results (what 0 with the error text in obj, EDIT_SUCCESS or COLLECT_SUCCESS) and
	 * also runs the bean mutations that editCartGood posts from the pool thread.
	 */
	private Handler  handler ;

	/**
	 * Swaps in a new shop list by reference and redraws; passing null leaves the list with no
	 * groups.
	 */
	public void setGroupData(ArrayList<CartShopInfo> groupList){
		this.mGroupList = groupList ;
		Log.d(TAG, "setGroupData");
		notifyDataSetChanged();
	}
    
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	/**
	 * Holder of the good row being bound; getChildView reassigns it on every call and its click
	 * handlers do not read it.
	 */
	ViewholderChild viewHolder = null;

	/**
	 * Takes the shop list from a cart query response; with a null response the list stays null and
	 * no groups show until setGroupData.
	 */
	public CartExpandlelistAdapter(FragmentActivity context, QueryCartGoodResponse data,
			Handler handler) {
		this.context = context;
		if(data!=null){
			mGroupList = data.list;
		}
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	public CartExpandlelistAdapter(FragmentActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// No screen handler is given, so this one shows failures (what 0) and redraws the list
		// after a successful edit or favourite.
		this.handler = new AppBaseHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what != 0) {
					notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	public int getGroupCount() {
		return mGroupList == null ? 0 : mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.d(TAG, "getChildrenCount");
		// A missing shop list or a null goods list gives zero rows; groupPosition itself must be
		// in range.
		return (mGroupList != null && mGroupList.get(groupPosition).getList() != null) ? mGroupList.get(groupPosition).getList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so rows are not matched by identity
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Views of one good row: a normal panel, an edit panel and a footer with shop totals that only
	 * the last good of a shop shows.
	 */
	static class ViewholderChild
	{
		private TextView	tv_goods_count, tv_price, tv_goodsBuyCount,
		tv_goodsIntro, tv_goodsName, tv_goodsOrignalPrice, tv_goodsPrice;
        private TextView tv_bj_orignal_price,tv_bj_price,tv_bj_goods_count,tv_color_size_set;
        private ImageView ivGoodsIc ;
        private CheckBox cb_goodschoice ;
        private LinearLayout ll_bj ; //编辑时候的视图
        private RelativeLayout rl_Bottom , rl_finish_show ; //完成才显示的视图 可以被group和child 控制
        private Button bt_shoucang , bt_delete;
	    private TextView et_bj_goods_num ;
	}

	/**
	 * Views of one shop header: name, edit or done label and the shop-wide check box.
	 */
	public class ViewHolderGroup
	{
		private TextView	tv_store_name,tv_bj;
		
		private CheckBox	cb_choice;
		
	}

	// override 方法group view

	@Override
	public View getGroupView(final int groupPosition, 
			boolean isExpanded, View convertView, ViewGroup parent) {
		
		ViewHolderGroup	viewHolder ;
		// Recycled headers carry their holder in the tag, so findViewById runs once per inflated
		// header.
		if(convertView == null){
			if (inflater == null) {
				Log.d(TAG, "===inflate====is null=");
			}
			convertView = inflater.inflate(R.layout.item_shopping_cart_headerstore, null);
			viewHolder = new ViewHolderGroup();
			
			viewHolder.tv_bj = (TextView) convertView.findViewById(R.id.tv_bj);
			viewHolder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			viewHolder.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		CartShopInfo group = mGroupList.get(groupPosition);
		
		if (group != null) {
			viewHolder.tv_store_name.setText(group.getShopName());
			// The label reads 完成 while the shop is in edit mode and 编辑 otherwise; clicking it
			// flips the mode.
			if(group.isBjshow()){
				viewHolder.tv_bj.setText("完成");
				Log.d(CartExpandlelistAdapter.class.getSimpleName(), "设置编辑点击事件======");
			}else{
				viewHolder.tv_bj.setText("编辑");
			}
			// Listeners are rebuilt on each bind because a recycled header may now show a
			// different shop position.
			viewHolder.tv_bj.setOnClickListener(new GroupBjOnclickLiner(groupPosition , viewHolder.tv_bj));
			viewHolder.cb_choice.setChecked(group.isChecked());
			viewHolder.cb_choice.setOnClickListener(new Group_CheckBox_Click(groupPosition));
			
		}
		return convertView;
	}
	
	
	// override 方法child view

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Captured by the style label's click handler, which reads this good's style lists when
		// tapped.
		final CartGoodInfo child = mGroupList.get(groupPosition).getList()
				.get(childPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_shopping_cart_goods, null);
			// The holder goes into the shared viewHolder field rather than a local, and the rest
			// of this method reads that field.
			viewHolder = new ViewholderChild();
			
			viewHolder.tv_goods_count = (TextView) convertView.findViewById(R.id.tv_goods_count);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_goodsBuyCount = (TextView) convertView.findViewById(R.id.buy_count);
			viewHolder.tv_goodsIntro = (TextView) convertView.findViewById(R.id.tv_goods_intro);
			viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tv_goodsOrignalPrice = (TextView) convertView.findViewById(R.id.tv_orginal_price);
			viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			
			viewHolder.ll_bj = (LinearLayout) convertView.findViewById(R.id.ll_bj);
			viewHolder.rl_Bottom = (RelativeLayout) convertView.findViewById(R.id.rl_dphj);
			viewHolder.rl_finish_show = (RelativeLayout) convertView.findViewById(R.id.rl_finish_show);
			
			viewHolder.ivGoodsIc = (ImageView) convertView.findViewById(R.id.iv_goods_ic);
			viewHolder.cb_goodschoice = (CheckBox) convertView.findViewById(R.id.cb_goods_choice);
			
			viewHolder.tv_bj_orignal_price = (TextView) convertView.findViewById(R.id.tv_bj_orignal_price); //原价
			viewHolder.tv_bj_price = (TextView) convertView.findViewById(R.id.tv_bj_price); //现价
			viewHolder.tv_bj_goods_count = (TextView) convertView.findViewById(R.id.tv_bj_goods_count); //数量 ×5件
			viewHolder.tv_bj_goods_count = (TextView) convertView.findViewById(R.id.tv_bj_goods_count); //数量 ×5件
			viewHolder.tv_color_size_set = (TextView) convertView.findViewById(R.id.tv_color_size_set); //已选 颜色 尺寸
			
			viewHolder.bt_shoucang = (Button) convertView.findViewById(R.id.bt_shoucang); //收藏
			viewHolder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete); //删除
			viewHolder.et_bj_goods_num = (TextView) convertView.findViewById(R.id.et_bj_goods_num);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewholderChild) convertView.getTag();
		}
		
		// 设置底部小计和总计信息 //选中被判断到
		int childCount =0 ;
		// Group footer totals: sums count and price times count of the first selected style of each
		// checked good. Example: checked goods with counts 2 and 3 and prices 10.0 and 4.5 show 5
		// goods and 33.5. Checked goods without a selected style are skipped here.
		double price=0;
		for(CartGoodInfo c : mGroupList.get(groupPosition).getList()){
			if(c.isChecked() && c.getSelfItem() != null && c.getSelfItem().size()>0){
				childCount +=c.getSelfItem().get(0).getCount();
				price+=c.getSelfItem().get(0).getPrice()*c.getSelfItem().get(0).getCount();
			}
		}
		
		// Only the shop's last good row shows the footer; the totals are recomputed on every child
		// bind regardless.
		if(isLastChild){
			viewHolder.rl_Bottom.setVisibility(View.VISIBLE);
			viewHolder.tv_goods_count.setText("共"+childCount+"件商品");
			viewHolder.tv_price.setText("￥"+price+"元");
		}else{
			viewHolder.rl_Bottom.setVisibility(View.GONE);
		}
		
		
		// 设置编辑删除控制
		if(mGroupList.get(groupPosition).isBjshow()){
			viewHolder.ll_bj.setVisibility(View.VISIBLE);
			viewHolder.rl_finish_show.setVisibility(View.GONE);
			// setFlags replaces the paint flags with strike-through for the original price.
			viewHolder.tv_bj_orignal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if(child.getSelfItem() !=null && child.getSelfItem().size() !=0){//如果选中信息有 就用选中的	
				viewHolder.tv_bj_orignal_price.setText("￥"+""+child.getSelfItem().get(0).getOriPrice());
				viewHolder.tv_bj_price.setText("￥"+""+child.getSelfItem().get(0).getPrice());
				viewHolder.tv_bj_goods_count.setText("×"+child.getSelfItem().get(0).getCount());
				viewHolder.tv_color_size_set.setText("已选颜色分类："+child.getSelfItem().get(0).getItemColType()+"，尺寸"+child.getSelfItem().get(0).getItemStyleType());
			}else{//如果选中信息没有 就用第0个未被选中的
				if(child.getAllItem().size()>0){
					viewHolder.tv_bj_orignal_price.setText("￥"+""+child.getAllItem().get(0).getOriPrice());//原价
					viewHolder.tv_bj_price.setText("￥"+""+child.getAllItem().get(0).getPrice());
					viewHolder.tv_bj_goods_count.setText("×"+child.getAllItem().get(0).getCount());
					viewHolder.tv_color_size_set.setText("已选颜色分类："+child.getAllItem().get(0).getItemColType()+"，尺寸"+child.getAllItem().get(0).getItemStyleType());
				}
			}
			//设置收藏是否选中
			if(child.getIsSc() ==0 ){
				viewHolder.bt_shoucang.setBackgroundResource(R.drawable.cart_bj_sc_ic_select);
			}else{
				viewHolder.bt_shoucang.setBackgroundResource(R.drawable.cart_bj_sc_ic);
			}
			//点击收藏和点击删除 
			viewHolder.bt_shoucang.setOnClickListener(new EditGoodsClickListener(child , groupPosition));
			viewHolder.bt_delete.setOnClickListener(new EditGoodsClickListener(child , groupPosition));
			
			//点击已选颜色分类 这里可以调用样式选择弹窗
			viewHolder.tv_color_size_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no styles there is nothing to pick, so no popup opens; otherwise the
					// popup starts on the selected style, or the first style, with its id and
					// count.
					if(child.getSelfItem().size()==0 && child.getAllItem().size()==0){
						return;
					}
					if(child.getSelfItem().size()==0){
						if(child.getAllItem().size()>0){
							popWindow = new CartColorSizeSelectPopWindow(context , child.getAllItem() ,childPosition ,groupPosition ,
									child.getLogo() , true , child.getAllItem().get(0).getId(), child.getAllItem().get(0).getCount());
						}
					}else{
						popWindow = new CartColorSizeSelectPopWindow(context , child.getAllItem() ,childPosition ,groupPosition ,
								child.getLogo() , true , child.getSelfItem().get(0).getId(), child.getSelfItem().get(0).getCount());
					}
					
					Log.d(TAG, "childPosition=="+childPosition+"--groupPosition=="+groupPosition);
					Log.d(TAG, "==name=="+mGroupList.get(groupPosition).getList().get(childPosition).getProductName());
					Log.d(TAG, "==product=="+mGroupList.get(groupPosition).getList().get(childPosition).getProductId());
					// The adapter is the popup's listener, so confirming a choice comes back
					// through onClickOKPop with these positions.
					popWindow.setOnItemClickListener(CartExpandlelistAdapter.this);
					popWindow.showAsDropDown(v);
				}
			});
			
		}else{
			viewHolder.ll_bj.setVisibility(View.GONE);
			viewHolder.rl_finish_show.setVisibility(View.VISIBLE);
		}
		
		
		//设置点击事件
		viewHolder.cb_goodschoice.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));
		
		// Stores the checked-unit total computed above on the shop; each child bind of that shop
		// writes it again.
		mGroupList.get(groupPosition).setChildChectedCount(childCount);
		
		if (child != null) {
			String buyCount = child.getSuccCount() ;
			String introuduction = child.getProductDesc() ;
			String name = child.getProductName() ;
			// Price, original price and count fields are filled only when the good has a selected
			// style.
			if(child.getSelfItem() !=null &&  child.getSelfItem().size()>0){
				double orginalPrice = child.getSelfItem().get(0).getOriPrice();
				double priceStr = child.getSelfItem().get(0).getPrice();
				viewHolder.tv_goodsPrice.setText("￥"+priceStr);
				viewHolder.tv_goodsOrignalPrice.setText("原价:"+orginalPrice);
				viewHolder.et_bj_goods_num.setText(child.getSelfItem().get(0).getCount()+"");
			}
			// The image loader is taken from MainActivity, so the context must be a MainActivity
			// whenever a good has a logo, or the cast fails.
			if(child.getLogo() !=null){
				((MainActivity)context).getImageLoader().displayImage(child.getLogo(), viewHolder.ivGoodsIc);
			}
			
			
			viewHolder.tv_goodsBuyCount.setText(buyCount + "人买过");
			viewHolder.tv_goodsName.setText(name);
			viewHolder.tv_goodsIntro.setText(introuduction);
			
			// setChecked does not fire the click listener, so binding a recycled row does not
			// toggle any data.
			viewHolder.cb_goodschoice.setChecked(child.isChecked());
			
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private onCheckedChanged listener;

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	/**
	 * Called after a check change with the affected goods, whether the shop box was clicked, the
	 * child position (0 for shop clicks), the shop position and the new state of the clicked good
	 * or shop.
	 */
	public interface onCheckedChanged {
		public void getChoiceData(ArrayList<CartGoodInfo> child,
				boolean  isGroup  , int childPosition , int groupPosition  , boolean isParentChecked);
	}

	// 商品选择框 选择改变数据
	public void handleClick(int childPosition, int groupPosition) {
			
			// Toggles one good, then sets the shop's flag to whether all its goods are now
			// checked; with goods checked, unchecked and checked, checking the middle one checks
			// the shop. The listener gets the whole goods list and the good's new state.
			mGroupList.get(groupPosition).getList().get(childPosition).toggle();
			// 全选控制
			int childrenCount = mGroupList.get(groupPosition).getList().size();
			boolean childrenAllIsChecked = true;
			for (int i = 0; i < childrenCount; i++) {
				if (!mGroupList.get(groupPosition).getList().get(i).isChecked()) {
					childrenAllIsChecked = false;
				}
			}

			mGroupList.get(groupPosition).setChecked(childrenAllIsChecked);
			notifyDataSetChanged();
			if (listener != null) {
				listener.getChoiceData(mGroupList.get(groupPosition).getList(), false , childPosition , groupPosition ,mGroupList.get(groupPosition).getList().get(childPosition).isChecked());
			}
	}
	
	
	/**
	 * 商家 结算中 点击事件监听
	 * 
	 *
	 */
	class Group_CheckBox_Click implements View.OnClickListener {

		private int	groupPosition;

		Group_CheckBox_Click(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			// Toggles the shop, then forces every good to the shop's new state. The listener gets
			// the goods that were unchecked before this click; with goods checked, unchecked,
			// unchecked and the shop going to checked, that is the two goods that just became
			// checked.
			mGroupList.get(groupPosition).toggle();
			int childrenCount = mGroupList.get(groupPosition).getList().size();
			boolean IsChecked = mGroupList.get(groupPosition).isChecked();
			ArrayList<CartGoodInfo> child = new ArrayList<>();
			for (int i = 0; i < childrenCount; i++) {
				if (!mGroupList.get(groupPosition).getList().get(i).isChecked()) {
					child.add(mGroupList.get(groupPosition).getList().get(i));
				}
				mGroupList.get(groupPosition).getList().get(i).setChecked(IsChecked);
			}
			notifyDataSetChanged();
			if(listener!= null){
				listener.getChoiceData(child, true , 0,groupPosition,mGroupList.get(groupPosition).isChecked());
			}
		}
	}
	
	/**
	 * 点击商品 进行 选择
	 * 
	 *
	 */
	class Child_CheckBox_Click implements View.OnClickListener {

		private int	groupPosition;
		private int childPosition ;

		Child_CheckBox_Click(int groupPosition , int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition ;
		}

		@Override
		public void onClick(View v) {
			// Delegates to handleClick with the positions fixed when the row was bound.
			handleClick(childPosition , groupPosition);
		}
	}
	
	/**
	 * 商家 选择 点击编辑
	 */
	class GroupBjOnclickLiner implements View.OnClickListener{

		
		int groupPosition ;
		TextView tv ;
		
		public GroupBjOnclickLiner(int groupPosition , TextView tv) {
			super();
			this.groupPosition = groupPosition;
			this.tv = tv;
		}

		@Override
		public void onClick(View v) {
			// Flips this shop's edit mode; the redraw makes both the header label and every good
			// row of the shop switch panels.
			if(mGroupList.get(groupPosition).isBjshow()){
				mGroupList.get(groupPosition).setBjshow(false);
			}else{
				mGroupList.get(groupPosition).setBjshow(true);
			}
			
			notifyDataSetChanged();
		}
		
	}
	
	//child 编辑内部点击事件
	class EditGoodsClickListener implements View.OnClickListener{

		private CartGoodInfo goodInfo;
		private int gp ;		
		
		EditGoodsClickListener(CartGoodInfo goodInfo, int groupPosition) {
			super();
			this.goodInfo = goodInfo;
			gp = groupPosition;
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_shoucang: //点击收藏
				// The op sent is the flip of the current flag: isSc 0 sends 1, anything else sends
				// 0; the local flag changes only after a successful reply.
				int sc = 1;
				if(goodInfo.getIsSc()==0){
					sc =1;
				}else{
					sc =0;
				}
				collectProduct(goodInfo, sc);
				break;
			case R.id.bt_delete://点击删除
				// Delete sends flag 1 with the selected style, or the first style when none is
				// selected, and its count; ocount -1 is not read on the delete path, and a good
				// with no styles is not deleted.
				if(goodInfo.getSelfItem().size()==0){
					if(goodInfo.getAllItem().size()>0){
						editCartGood(gp , goodInfo , goodInfo.getAllItem().get(0).getCount()+"" , goodInfo.getAllItem().get(0) ,mGroupList.get(gp).getId()+"" , 1 ,-1 );
					}
				}else{
					editCartGood(gp , goodInfo , goodInfo.getSelfItem().get(0).getCount()+"" , goodInfo.getSelfItem().get(0) ,mGroupList.get(gp).getId()+"" , 1 ,-1 );
				}
								
				break;

			default:
				break;
			}
		}
		
	}
	
	
	//点击弹窗的确定按钮 调用的接口
	@Override
	public void onClickOKPop(Bundle param, int childPosition, int groupPos,
			String strColor, String strSize) {
		
		Log.d(TAG, "childPosition=="+childPosition+"--groupPosition=="+groupPos);
		// The good is found again from the positions the popup was opened with, so the shop and
		// goods lists must not have shifted while it was open.
		CartGoodInfo cartGoodInfo = mGroupList.get(groupPos).getList().get(childPosition);
		//自定义的对象 
		listItem goodItem  ;

		int oldCount ;//原来的数量
		// The popup only opens when the good has a selected style or at least one style, so one of
		// these get(0) calls has an element.
		if(cartGoodInfo.getSelfItem().size()==0){
			oldCount = cartGoodInfo.getAllItem().get(0).getCount();
		}else{
			oldCount = cartGoodInfo.getSelfItem().get(0).getCount();
		}

		// Flag 3 means the count is unchanged and 4 that it changed; old count 2 and chosen count
		// 5 give flag 4. The bundle's ocount, not oldCount, is what editCartGood later compares
		// against.
		int Flag = 3; 
		int count = param.getInt("count");
		if(count == oldCount){
			Flag = 3; //数量未变
		}else{
			Flag = 4; //数量改变
		}
		goodItem = param.getParcelable("item");
		editCartGood(groupPos, cartGoodInfo, count+"", goodItem, mGroupList.get(groupPos).getId()+"", Flag , param.getInt("ocount"));

	}
	
	/**
	 * Last style popup opened; each tap on a style label replaces it.
	 */
	private CartColorSizeSelectPopWindow popWindow ;
	/**
	 * 收藏商品
	 * @param goodInfo 这个是选中的数据
	 * @param scFlag 这个是改变的行为
	 */
	public void collectProduct(final CartGoodInfo goodInfo , final int scFlag){
		String url = AppConfig.APIUrl("user", "collectProduct");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("city", Const.getCityCode());
		params.put("productId",goodInfo.getProductId()+"");//商品id
		params.put("op",scFlag+"");
		
		FinalHttp fh = new FinalHttp();
		// The reply string is parsed as an EditCartGoodResponse; on success the good's isSc takes
		// scFlag and COLLECT_SUCCESS goes to the handler, otherwise what 0 carries the server's
		// message. A network failure is only logged, so no message is sent and the row keeps its
		// old state.
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "收藏产品数据查询------------！"+t);
				//解析json返回数据
				EditCartGoodResponse res = new Gson().fromJson((String)t, EditCartGoodResponse.class);
				Message msg;
				if(res.isSuccess()){
					Log.d(TAG, "==edti==succcude======");
					goodInfo.setIsSc(scFlag);
					msg = handler.obtainMessage(CartAllGoodsFragment.COLLECT_SUCCESS);
				}else{
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
					
				}
				msg.sendToTarget();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "收藏产品数据查询失败===errono"+errorNo);
			}	
			
				
		});
		
	}
	
	/**
	 * Sends a cart edit on the shared pool thread and reports to the handler. The request carries
	 * the shop id, new count, product id, flag and the chosen style; flag 1 deletes the good,
	 * other flags replace its selected style and count. Bean changes are posted to the handler so
	 * they run on its thread, not the pool thread.
	 */
	private void editCartGood(final int gp ,final CartGoodInfo info , final String count , final listItem item , final String id , final int flag , final int ocount) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				
			
			EditCartGoodRequest req = new EditCartGoodRequest();
			req.setId(id);
			req.setCount(count);
			req.setProductId(info.getProductId());
			// A null item leaves the request's item unset.
			if(item!=null){
				String i = new Gson().toJson(item);
				JsonObject json = new Gson().fromJson(i, JsonObject.class);
				// The two selection keys are dropped before sending, and the object is wrapped in
				// brackets to form a one-element array.
				json.remove("isColorchicked");json.remove("isSizechicked");
				req.setItem("["+json.toString()+"]");
			}
			req.setFlag(flag+"");
			final Message msg = Message.obtain();
			EditCartGoodResponse res = CartGoodService
					.editCartGood(req);
			if (res.isSuccess()) {
				Log.d(TAG, "==edti==succcude======");
				// Flag 1 is the delete action: the good is removed from this shop's list, which is
				// the same list passed to setGroupData or the constructor, on the main thread that
				// lays the list out, before the message below.
				if(flag==1){
					handler.post(new Runnable() {
						@Override
						public void run() {
							mGroupList.get(gp).getList().remove(info);
						}
					});
				}else{
					// Only a good that already had a selected style is updated, its style replaced
					// by the popup's item with the new count. For a checked good the message
					// carries the price change: ocount 5, count 2 and price 3.0 give arg1 1, arg2
					// 3 and obj 9.0; ocount 2 and count 5 give arg1 2 with the same 3 and 9.0.
					// Equal counts take the increase branch with 0 and 0.0.
					handler.post(new Runnable() {
						@Override
						public void run() {
					if(info.getSelfItem().size()>0){//之前选中过的
						info.getSelfItem().set(0, item);
						info.getSelfItem().get(0).setId(info.getSelfItem().get(0).getCount());
						// Every caller builds count from an int, so parseInt reads it back.
						int pcount = Integer.parseInt(count);
						info.getSelfItem().get(0).setCount(pcount);	
						
						if(info.isChecked()){//如果是选中状态
							Log.d(TAG, "count=="+pcount+"---getcount=="+ocount);
							if(ocount>pcount){//减少
								double q = (ocount-pcount) * info.getSelfItem().get(0).getPrice();
								msg.obj = q ;
								msg.arg1 = 1;//前者减少
								msg.arg2 = ocount-pcount;
							}else{//增加
								double q = (pcount-ocount) * info.getSelfItem().get(0).getPrice();
								msg.obj = q ;
								msg.arg1 = 2 ;//增加 
								msg.arg2 = pcount-ocount ;
							}
						}
						
					}					
						}
					});
				}	
										
					msg.what = CartAllGoodsFragment.EDIT_SUCCESS;
				
			} else {
				// Failure sends what 0 with the server's message in obj and leaves the beans
				// untouched.
				msg.what = 0;
				msg.obj = res.getResultDesc();
			}
			// The runnable posted above was queued on the same handler before this message, so it
			// runs first and fills obj, arg1 and arg2 before the message is handled.
			handler.sendMessage(msg);
			}
		});
	}
	

}
