/*
 * Specializes BaseResponse so its payload is an ArrayList of plain strings.
 */
package com.belvilin.user.api.resp;

import com.belvilin.user.api.resp.base.BaseResponse;

import java.util.ArrayList;

public class HotKeywordsResp extends BaseResponse<ArrayList<String>> {

}
