/*
 * Holds one active-list entry as public fields, and extends BaseResponse with no type argument, so
 * it also carries that type's members.
 */
package com.belvilin.user.bean;

import com.belvilin.user.api.resp.base.BaseResponse;

public class ActiveListBean extends BaseResponse{

    public int id;
    public String image_src;
    public String title;
    public int status;
    public String desc;
    public String url;
    public String slogan;
    public int type;
    public String created_at;
    public String updated_at;
}
