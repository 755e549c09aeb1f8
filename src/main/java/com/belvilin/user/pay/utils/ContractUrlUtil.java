/*
 * Builds the agreement page address as a query string, adding sn and car_id only when they are
 * non-empty and always ending with the current access token.
 */
package com.belvilin.user.pay.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvilin.user.api.KqcOkHttpClient;

public class ContractUrlUtil {


    /**
     * @param sn    续费购车合同需要的字段
     * @param carId 续费购车合同需要的字段
     */
    public final static String getContractUrl(String sn, String carId, Context ctx) {

        StringBuilder sb = new StringBuilder();
        sb.append("https://m.shop.example/agreement").append("?");
        if (!TextUtils.isEmpty(sn))
            sb.append("sn=").append(sn).append("&");
        if (!TextUtils.isEmpty(carId))
            sb.append("car_id=").append(carId).append("&");
        // The token goes last with no trailing "&", so when sn and carId are both empty the result
        // is "...agreement?access_token=" followed by the token.
        sb.append("access_token=").append(KqcOkHttpClient.getInstance(ctx).getAccessToken(ctx));
        return sb.toString();
    }

}
