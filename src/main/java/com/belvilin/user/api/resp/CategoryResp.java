/*
 * Specializes BaseResponse so its payload is an ArrayList of Category entries.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.Category;

import java.util.ArrayList;

public class CategoryResp extends BaseResponse<ArrayList<Category>> {
}
