/*
 * Builds a product detail screen from fixed sample values and shows it in the inflated layout.
 * onCreateView inflates the layout, fills a list of six slider AdItems and one ItemDetails bean,
 * then hands both to a Holder. The Holder looks up its views in fromView and copies values into
 * them in setValue, so fromView must run first: setValue dereferences the view fields that
 * fromView assigns. Holder shows the slider and only five of the bean's text fields, and the title
 * is the only text that is parsed as HTML.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.View.SlideShowView;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; passing true would attach it twice.
        View view = inflater.inflate(R.layout.fragment_item_detail, container, false);

        // Hard-coded sample data for the slider and item details
        List<AdItem> adItemList = new ArrayList<>();

        // Adds five entries that share one logo URL; the single item added after the loop makes
        // six, so indexes 0 to 4 repeat the first image and index 5 holds the second.
        for (int i = 0; i < 5; i++) {

            AdItem adItem = new AdItem();
            adItem.setLogo("http://image.cmfu.com/books/2227457/2227457.jpg");

            adItemList.add(adItem);
        }

        // The loop's adItem is scoped to the loop body, so this second declaration with the same
        // name compiles and refers to a new object.
        AdItem adItem = new AdItem();
        adItem.setLogo("http://image.cmfu.com/books/2110915/2110915.jpg");

        adItemList.add(adItem);

        // fromView returns the holder itself, which lets construction and view lookup happen in
        // one expression.
        Holder holder = new Holder().fromView(view);

        ItemDetails details = new ItemDetails();

        details.setSlider_show_view(adItemList);
        details.setBusiness_category("服装内衣");
        details.setCategory_item("上衣");
        details.setColor("白色、红色、浅黄色");
        details.setItem_num("612161321");
        details.setKeyword("上衣");
        details.setMessage_push("<br />已推送至首页商品橱窗<br /><br />已推送至商品分类推荐<br /><br />已推送至发现");
        details.setNo_appointment("免预约，现场消费，收费快递，到店自提");
        details.setOriginal_price("原价：255.00 - 120.00");
        details.setPoints_deduction("100积分抵扣1元");
        details.setPrice("￥186.00");
        details.setRefundable("七天退换，假一赔三");
        details.setSale_reminder("衣服偏大");
        details.setSales_type("针织");
        details.setSize("X M L XL");
        details.setStorage("NFKWSNFKW-104<br/>黄色&nbsp;&nbsp;222<br/>" +
                "NFKWSNFKW-104<br/>黄色&nbsp;&nbsp;222");
        // Only the title is passed through Html.fromHtml in Holder, so the font tag colours the
        // bracketed prefix. Markup placed in price, original_price, refundable or no_appointment
        // would appear as literal text.
        details.setTitle("<font color='#ff4c09'>[新品上市]</font> 夏娜 2014春秋新款卫衣女套头短款学生韩版圆领上衣");

        // Must come after fromView on the same holder, otherwise the view fields are still null.
        holder.setValue(details);

        return view;
    }

    /**
     * Plain mutable bean of display strings plus the slider list. No field is validated, so any of
     * them may be null. Being a nested class, its private members are reachable from the enclosing
     * fragment and from Holder.
     */
    private class ItemDetails {
        private     String title;
        private     String price;
        private     String original_price;
        private     String refundable;
        private     String no_appointment;
        private     String item_num;
        private     String color;
        private     String size;
        private     String storage;
        private     String business_category;
        private     String sales_type;
        private     String keyword;
        private     String points_deduction;
        private     String sale_reminder;
        private     String category_item;
        private     String message_push;

        private List<AdItem> slider_show_view;

        private ItemDetails() {

        }

        /**
         * All seventeen values are positional and sixteen of them are Strings, so swapping two
         * arguments compiles silently; callers must match this exact order.
         */
        private ItemDetails(String title, String price, String original_price, String refundable, String no_appointment, String item_num, String color, String size, String storage, String business_category, String sales_type, String keyword, String points_deduction, String sale_reminder, String category_item, String message_push, List<AdItem> slider_show_view) {
            this.title = title;
            this.price = price;
            this.original_price = original_price;
            this.refundable = refundable;
            this.no_appointment = no_appointment;
            this.item_num = item_num;
            this.color = color;
            this.size = size;
            this.storage = storage;
            this.business_category = business_category;
            this.sales_type = sales_type;
            this.keyword = keyword;
            this.points_deduction = points_deduction;
            this.sale_reminder = sale_reminder;
            this.category_item = category_item;
            this.message_push = message_push;
            this.slider_show_view = slider_show_view;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getRefundable() {
            return refundable;
        }

        public void setRefundable(String refundable) {
            this.refundable = refundable;
        }

        public String getNo_appointment() {
            return no_appointment;
        }

        public void setNo_appointment(String no_appointment) {
            this.no_appointment = no_appointment;
        }

        public String getItem_num() {
            return item_num;
        }

        public void setItem_num(String item_num) {
            this.item_num = item_num;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getBusiness_category() {
            return business_category;
        }

        public void setBusiness_category(String business_category) {
            this.business_category = business_category;
        }

        public String getSales_type() {
            return sales_type;
        }

        public void setSales_type(String sales_type) {
            this.sales_type = sales_type;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getPoints_deduction() {
            return points_deduction;
        }

        public void setPoints_deduction(String points_deduction) {
            this.points_deduction = points_deduction;
        }

        public String getSale_reminder() {
            return sale_reminder;
        }

        public void setSale_reminder(String sale_reminder) {
            this.sale_reminder = sale_reminder;
        }

        public String getCategory_item() {
            return category_item;
        }

        public void setCategory_item(String category_item) {
            this.category_item = category_item;
        }

        public String getMessage_push() {
            return message_push;
        }

        public void setMessage_push(String message_push) {
            this.message_push = message_push;
        }

        public List<AdItem> getSlider_show_view() {
            return slider_show_view;
        }

        public void setSlider_show_view(List<AdItem> slider_show_view) {
            this.slider_show_view = slider_show_view;
        }
    }

    /**
     * Caches the widgets of one inflated layout so values can be bound without repeated lookups.
     * An instance belongs to the view passed to fromView and should not be reused for another
     * inflation.
     */
    public class Holder {

        private TextView title;
        private TextView price;
        private TextView original_price;
        private TextView refundable;
        private TextView no_appointment;
        private SlideShowView adView;

        /**
         * findViewById returns null for an id missing from this layout. The cast requires the
         * slider_view element to be a SlideShowView, otherwise a ClassCastException is thrown
         * here.
         */
        public Holder fromView(View view) {
            adView = (SlideShowView) view.findViewById(R.id.slider_view);
            title = (TextView) view.findViewById(R.id.title);
            price = (TextView) view.findViewById(R.id.price);
            original_price = (TextView) view.findViewById(R.id.original_price);
            refundable = (TextView) view.findViewById(R.id.refundable);
            no_appointment = (TextView) view.findViewById(R.id.no_appointment);

            return this;
        }

        /**
         * Requires a non-null details and a prior fromView call. Text fields are read directly
         * rather than through getters, which the nesting permits.
         */
        public void setValue(ItemDetails details) {
            // The slider gets the bean's list reference; with the sample data that is the six
            // items built in onCreateView.
            adView.setItems(details.getSlider_show_view());
            // The slideshow is started only after its items have been set in the line above.
            adView.start();

            // Html.fromHtml turns the tagged title into styled text; for the sample, the bracketed
            // prefix renders in the font colour while the rest stays plain.
            title.setText(Html.fromHtml(details.title));
            price.setText(details.price);
            original_price.setText(details.original_price);
            refundable.setText(details.refundable);
            no_appointment.setText(details.no_appointment);
        }
    }
}
