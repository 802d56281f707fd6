/*
 * Holds the server's movie-detail answer on top of the shared APIResponse fields and lets it
 * travel between Android components as a Parcelable. writeToParcel writes the fields one by one in
 * a fixed sequence. CREATOR.createFromParcel builds a fresh instance and reads them back in that
 * same sequence, so the two lists of calls together define one wire format. The two list fields
 * are written with writeList and read with readArrayList, using a class loader that can resolve
 * their element types.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Shop;

import java.util.ArrayList;
import java.util.List;

/**电影详情的应答
 * 
 *
 */
public class MovieDetailsResponse  extends APIResponse implements Parcelable {
	
	/**地区*/
	public String regionArea;
	/**描述：M17型/1080P/2D/普通话/双声道*/
	public String dyDesc;
	/**电影的图片  横图轮播*/
	public List<Pic> productPic;
	/**评分*/
	public float score;
	public String styleDesc;
	/**评论人数*/
	public String plCount;
	public String onTimeDesc;
	public String city;
	public String onDate;
	/**主演*/
	public String zyName;
	
	/**电影名称*/
	public String dyName;
	/**
	 * Parceled as a list, so its elements are rebuilt through listItem's class loader on the
	 * reading side.
	 */
	public ArrayList<listItem> allItem;
	/**电影时间*/
	public String dyTime;
	public String xhCount;
	/**电影院*/
	public String shopName;
	//商品
	public String productId;
	public String shopId;
	//logo
	public String logo;
	public String price;
	public String oriPrice;
	public String isCutPrice;
	public String cutPriceDesc;
	public String oriPriceDesc;
	public String priceDesc;
	public String itemTypeName;
	public String subItemTypeName;
	public String isJfDk;
	public String productName;
	//显示详细的大电影名称
	public String productDesc;
	public String keyWord;
	public String jfDk;
	public String useTsMsg;
	public String sevenDayTh;
	public String oneCompensableTen;
	public String pubStatus;
	public String deliveryWay;
	public String isSubscribe;
	public String tjInShop;
	public String onWindow;
	public String onProductType;
	public String onFind;
	public String count;
	public String succCount;
	public String ctCount;
	public String disCount;
	public String seeCount;
	/**
	 * Kept as int rather than String, so these two go through writeInt/readInt at the very end of
	 * the parcel sequence.
	 */
	public int isZan;
	public int zanCount;
	public Shop shop;
	
	
	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The order here is the contract: each write must be matched by a read of the same type at the
	 * same position in createFromParcel. Adding, removing or moving a field on one side only
	 * shifts every later value; for example, inserting a string before score would make readFloat
	 * consume string data.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(regionArea);
		dest.writeString(dyDesc);
		// writeList stores each element with a type tag, so the reading side needs a class loader
		// that can resolve Pic.
		dest.writeList(productPic);
		dest.writeFloat(score);
		dest.writeString(styleDesc);
		dest.writeString(plCount);
		dest.writeString(onTimeDesc);
		
		dest.writeString(city);
		dest.writeString(onDate);
		dest.writeString(zyName);
		
		dest.writeString(dyName);
		dest.writeList(allItem);
		dest.writeString(dyTime);
		dest.writeString(xhCount);
		
		dest.writeString(shopName);
		dest.writeString(productId);
		dest.writeString(shopId);
		dest.writeString(logo);
		
		dest.writeString(price);
		dest.writeString(oriPrice);
		dest.writeString(isCutPrice);
		dest.writeString(cutPriceDesc);
		
		dest.writeString(oriPriceDesc);
		dest.writeString(priceDesc);
		dest.writeString(itemTypeName);
		dest.writeString(subItemTypeName);
		
		dest.writeString(isJfDk);
		dest.writeString(productName);
		dest.writeString(productDesc);
		dest.writeString(keyWord);
		
		dest.writeString(jfDk);
		dest.writeString(useTsMsg);
		dest.writeString(sevenDayTh);
		dest.writeString(oneCompensableTen);
		
		dest.writeString(pubStatus);
		dest.writeString(deliveryWay);
		dest.writeString(isSubscribe);
		dest.writeString(tjInShop);
		
		dest.writeString(onWindow);
		dest.writeString(onProductType);
		dest.writeString(onFind);
		dest.writeString(count);
		
		dest.writeString(succCount);
		dest.writeString(ctCount);
		dest.writeString(disCount);
		dest.writeString(seeCount);
		
		dest.writeInt(isZan);
		dest.writeInt(zanCount);
	}
	/**
	 * Android looks up this static field by its exact name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<MovieDetailsResponse> CREATOR = new Parcelable.Creator<MovieDetailsResponse>(){

		@Override
		public MovieDetailsResponse createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and assigns each field read below in write
			// order.
			MovieDetailsResponse p=new MovieDetailsResponse();
			p.regionArea=source.readString();
			p.dyDesc=source.readString();
			// Pic's loader is handed to readArrayList so the elements written by writeList can be
			// resolved into their classes.
			ClassLoader loader=Pic.class.getClassLoader();
			p.productPic=source.readArrayList(loader);
			p.score=source.readFloat();
			p.styleDesc=source.readString();
			p.plCount=source.readString();
			p.onTimeDesc=source.readString();
			p.city=source.readString();
			p.onDate=source.readString();
			p.zyName=source.readString();
			
			p.dyName=source.readString();
			
			// Same as for productPic, but allItem needs listItem's loader.
			ClassLoader loader1=listItem.class.getClassLoader();
			p.allItem=source.readArrayList(loader1);
			p.dyTime=source.readString();
			p.xhCount=source.readString();
			
			p.shopName=source.readString();
			p.productId=source.readString();
			p.shopId=source.readString();
			p.logo=source.readString();
			
			p.price=source.readString();
			p.oriPrice=source.readString();
			p.isCutPrice=source.readString();
			p.cutPriceDesc=source.readString();
			
			p.oriPriceDesc=source.readString();
			p.priceDesc=source.readString();
			p.itemTypeName=source.readString();
			p.subItemTypeName=source.readString();
			
			p.isJfDk=source.readString();
			p.productName=source.readString();
			p.productDesc=source.readString();
			p.keyWord=source.readString();
			
			p.jfDk=source.readString();
			p.useTsMsg=source.readString();
			p.sevenDayTh=source.readString();
			p.oneCompensableTen=source.readString();
			
			p.pubStatus=source.readString();
			p.deliveryWay=source.readString();
			p.isSubscribe=source.readString();
			p.tjInShop=source.readString();
			
			p.onWindow=source.readString();
			p.onProductType=source.readString();
			p.onFind=source.readString();
			p.count=source.readString();
			
			p.succCount=source.readString();
			p.ctCount=source.readString();
			p.disCount=source.readString();
			p.seeCount=source.readString();
			
			// The two ints come last, matching the last two writeInt calls.
			p.isZan=source.readInt();
			p.zanCount=source.readInt();
			return p;
		}

		// Used by the platform when it needs a typed array of this class; for example, size 3
		// gives an array of three nulls.
		@Override
		public MovieDetailsResponse[] newArray(int size) {
			return new MovieDetailsResponse[size];
		}
		
	};
}
