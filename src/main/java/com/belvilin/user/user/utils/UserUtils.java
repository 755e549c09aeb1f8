/*
 * Reads image_src from the first object of a response's data array. It returns an empty string
 * when the response, the array, its first element or the field is missing.
 */
package com.belvilin.user.user.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUtils {

    public static String getHeadImgSrc(JSONObject response) {
        String imgSrcUrl = "";
        if (response != null) {
            JSONArray data = response.optJSONArray("data");
            if (data != null && data.length() > 0) {
                JSONObject imgObj = data.optJSONObject(0);
                if (imgObj != null) {
                    imgSrcUrl = imgObj.optString("image_src");

                }
            }
        }
        return imgSrcUrl;
    }

}
