/*
 * Turns emoticon tokens, "BQ0&" followed by five digits, into inline images. initEmotion fills a
 * table with the drawables emo_001 to emo_028, found by reflection on R.drawable, and tags each
 * with its token. A click runs the token through getExpressionString and inserts the result at the
 * cursor. getExpressionString compiles the token pattern and hands it to dealExpression, which
 * sets one ImageSpan per match. getAnimation is separate: a slide whose end position is applied as
 * a bottom margin.
 */
package com.pelvavia.bianlichengclient.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.pelvavia.bianlichengclient.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtils {
    /**
     * df pads drawable numbers to three digits (7 gives "007"), and df2 pads token numbers to five
     * (7 gives "00007").
     */
    public static final DecimalFormat df = new DecimalFormat("000");
    public static final DecimalFormat df2 = new DecimalFormat("00000");

    public static Animation getAnimation(final View wrapper, int h, final int margin) {
        // Slides h pixels down over 300 ms; fillAfter is false, so on end the animation is cleared
        // and margin becomes the bottom margin, with the other three margins set to 0.
        Animation a = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) h);
        a.setDuration(300L);
        a.setFillAfter(false);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The wrapper must sit in a LinearLayout, or this cast throws.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wrapper.getLayoutParams();
                lp.setMargins(0, 0, 0, margin);
                wrapper.clearAnimation();
                wrapper.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return a;
    }

    /**
     * @param context 上下文
     * @param table   table 布局
     * @param input   输入布局
     *                共 4 行，每行 7 个表情
     */
    public static void initEmotion(final Context context, TableLayout table, final EditText input) {
        // Pixels per dp; each cell is 40 dp square with weight 1.
        int dp = Utils.dip2px(context, 1);
        TableRow tr = null;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableString ss = ExpressionUtils.getExpressionString(context, v.getTag().toString());
                // The token is inserted at the selection start as a span, not at the selection
                // end.
                int index = input.getSelectionStart();
                input.getText().insert(index, ss);
            }
        };
        for (int i = 1; i <= 28; i++) {
            try {
                // A new row starts at i = 1, 8, 15 and 22, which gives 4 rows of 7.
                if (i % 7 == 1) {
                    tr = new TableRow(context);
                    table.addView(tr);
                }
                ImageView img = new ImageView(context);
                img.setOnClickListener(listener);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(40 * dp, 40 * dp, 1);

                img.setLayoutParams(lp);
                Class<?> cls = R.drawable.class;
                String name = "emo_" + df.format(i);
                // Reads the static resource id from the R.drawable field; a missing field throws,
                // and the catch stops the loop, so later icons are not added.
                int index = Integer.parseInt(cls.getDeclaredField(name).get(null).toString());
                // For i = 12 the tag is "BQ0&00012", which is the token later parsed back by
                // dealExpression.
                img.setTag("BQ0&" + df2.format(i));
                if (index != 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), index);
                    img.setImageBitmap(bitmap);
                }
                tr.addView(img);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public static void dealExpression(Context context,
                                SpannableString spannableString, Pattern patten, int start)
            throws SecurityException, NoSuchFieldException,
            NumberFormatException, IllegalArgumentException,
            IllegalAccessException {
        Matcher matcher = patten.matcher(spannableString);
        // Each call scans from the text's start, skips matches before start, spans the first one
        // after it, recurses from that match's end and then breaks, so each match is spanned once.
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            Class<?> cls = R.drawable.class;
            // Strips the 4-character prefix: "BQ0&00012" gives 12 and then "emo_012"; the pattern
            // ignores case, so "bq0&00012" maps the same way.
            String name = key.substring(4);
            name = "emo_" + df.format(Integer.parseInt(name));
            String str = cls.getDeclaredField(name).get(null).toString();
            int index = Integer.parseInt(str);
            // A zero id skips this match and keeps scanning in the same loop.
            if (index == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), index);
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            int end = matcher.start() + key.length();
            spannableString.setSpan(imageSpan, matcher.start(), end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Recursion stops once the match ends at the end of the text.
            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }

    public static SpannableString getExpressionString(Context context, String str) {
        // 加入表情处理
        SpannableString spannableString = new SpannableString(str);
        Pattern sinaPatten = Pattern.compile("BQ0&\\d{5}",
                Pattern.CASE_INSENSITIVE);
        try {
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }
}
