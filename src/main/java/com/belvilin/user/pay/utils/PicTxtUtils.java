/*
 * Shows text in a TextView with a remote icon in front of it. Glide loads the icon, scoped to the
 * given activity, and its callback decides what to show. If a drawable arrives, it is placed as an
 * inline image before the text. If loading fails, the plain text is set. The icon is sized from
 * the ascent of the caller's text size, so it lines up with the glyphs of the surrounding text.
 */
package com.belvilin.user.pay.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvilin.user.ui.activity.base.BaseActivity;

public class PicTxtUtils {


    /**
     * 设置图文混排
     *
     * @param txtFontSizeSp 与活动中的字体大小保持一致
     */
    public static void picTxt(BaseActivity activity, final Context ctx, final TextView textView, final String txt, final String icon, final int txtFontSizeSp) {

        // The text is set once the icon has loaded, or alone when it fails to load. The view keeps
        // its old text until then, and it also keeps it when txt is empty.
        Glide.with(activity).load(icon)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (!TextUtils.isEmpty(txt)) {
                            textView.setText(txt);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // A non-null resource selects the inline-image branch; otherwise only the
                        // text is set.
                        boolean showIcon = false;
                        if (resource != null)
                            showIcon = true;


                        if (!TextUtils.isEmpty(txt)) {

                            if (showIcon) {

                                Resources r = ctx.getResources();
                                int sizeIcon = (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_SP, 16, r.getDisplayMetrics());

                                // The icon's side is the text ascent in pixels minus 2. For
                                // example, an ascent of 15 px gives a 13 by 13 px icon.
                                int height = FontUtils.getFontAscent(txtFontSizeSp, ctx);


                                // 前三个字符 "img" 由图片替换
                                String label = "img " + txt;
                                // The space after the three placeholder characters stays visible,
                                // so it separates the icon from the text.
                                SpannableString ss = new SpannableString(label);
                                resource.setBounds(0, 0, height - 2, height - 2);
                                // ALIGN_BASELINE puts the image's bottom on the text baseline,
                                // which is why its height comes from the ascent and not from the
                                // full line height.
                                ImageSpan span = new ImageSpan(resource, ImageSpan.ALIGN_BASELINE);
                                // The span covers indices 0 to 3, exactly the placeholder.
                                // INCLUSIVE_EXCLUSIVE would extend it over text inserted at its
                                // start but not at its end.
                                ss.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                textView.setText(ss);
                            } else {

                                textView.setText(txt);
                            }
                        }

                    }
                });
    }

}
