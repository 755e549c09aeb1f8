/*
 * Specializes BaseResponse so its payload is an ArrayList of CategoryResList entries.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.CategoryResList;

import java.util.ArrayList;

public class CategoryResResp extends BaseResponse<ArrayList<CategoryResList>> {

}
