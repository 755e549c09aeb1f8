/*
 * Builds HTML cards for recommended cars. Each car fills the placeholders of RECOMMEND_TEMPLATE
 * and the cards are joined into one string. Text values go through escapeHtml, and the type id
 * goes through jsNumber so the onclick call gets a number or null. An empty or null list gives an
 * empty string.
 */
package com.belvilin.user.utils;

import com.belvilin.user.detail.bean.RecommendCar;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class HtmlUtil {
    /**
     * The placeholders are %id, %img, %channel, %name, %saleprice, %downprice and %marketprice.
     * None of them is a prefix of another, so each replace hits only its own slot.
     */
    public static String RECOMMEND_TEMPLATE = "<div class=\"f-fl m_hot_car_box\" onclick=\"javascript:window.jsi.hotCar(%id)\">"+
            "<img  src=\"%img?imageView2/2/q/90/interlace/1/w/240\">"+
            "<div class=\"m_hot_car_title\">%channel</span>%name</div>"+
            "<p><em>¥</em>%saleprice</p>"+
            "<p><i>直降%downprice万</i><b>¥%marketprice万</b></p>"+
            "</div>";

    public static String formatRecommend(List<RecommendCar> recommendList){
        if (recommendList==null || recommendList.size()==0){
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        // Pattern "#.##" keeps at most two decimals and drops trailing zeros.
        NumberFormat formatter = new DecimalFormat("#.##");
        for (int i=0;i<recommendList.size();i++){
            RecommendCar car = recommendList.get(i);
            String marktPriceStr = car.getMarket_price();
            String salePriceStr = car.getSale_price();

            String html = RECOMMEND_TEMPLATE.replace("%name",escapeHtml(car.getTitle()));
            html = html.replace("%id",jsNumber(car.getTypeid()));
            html = html.replace("%img",escapeHtml(car.getImage_src()));
            html = html.replace("%marketprice",escapeHtml(car.getMarket_price()));
            try {
                // The price drop is the market price minus the sale price. Example: 12.5 − 10.3
                // gives 2.1999999999999993, which formats as "2.2". If either price fails to
                // parse, a space is used instead.
                Double marktPriceDouble = Double.parseDouble(marktPriceStr);
                Double salePriceDouble = Double.parseDouble(salePriceStr);
                html = html.replace("%downprice",formatter.format(marktPriceDouble - salePriceDouble));
            } catch (NumberFormatException e) {
                html = html.replace("%downprice"," ");
            }

            // The sale price is split at the dot so its parts are styled apart. Example: "10.3"
            // gives <strong>10</strong><em>.3</em> followed by the unit span. A price without a
            // dot uses only the strong part.
            if (salePriceStr.indexOf(".")>=0)
            {
                String[] saleArray = salePriceStr.split("\\.");
                String saleString = String.format("<strong>%s</strong><em>.%s</em><span>万</span>",escapeHtml(saleArray[0]),escapeHtml(saleArray[1]));
                html = html.replace("%saleprice",saleString);
            }
            else
            {
                String saleString = String.format("<strong>%s</strong><span>万</span>",escapeHtml(salePriceStr));
                html = html.replace("%saleprice",saleString);
            }
            // Channel "2" opens an extra span before the name. Any other channel leaves the slot
            // empty.
            if ("2".equals(car.getChannel())){
                html = html.replace("%channel","<span ng-show=\"true\" class=\"\">");
            }else{
                html = html.replace("%channel","");
            }

            buffer.append(html);
        }

        return buffer.toString();
    }

    /**
     * Replaces the five HTML-special characters &, <, >, " and ' with entities, and copies every
     * other character as is. s must not be null, because s.length() is called.
     */
    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the trimmed, escaped id only if it parses as a double. Otherwise it returns the
     * literal null for the JavaScript call. Example: " 42 " parses and becomes "42".
     */
    private static String jsNumber(String s) {
        try {
            Double.parseDouble(s);
            return escapeHtml(s.trim());
        } catch (NumberFormatException e) {
            return "null";
        }
    }


}
