/*
 * Specializes BaseResponse so its payload is an ArrayList of ActiveListBean entries.
 */
package com.belvilin.user.bean;

import com.belvilin.user.api.resp.base.BaseResponse;

import java.util.ArrayList;

public class ActiveRes extends BaseResponse<ArrayList<ActiveListBean>>{
}
