/*
 * Key names of fields in server JSON responses. JsonCallback reads CODE through this class.
 */
package com.belvilin.user.api.cst;

public class ResponseCst {
    /*******************各个返回字段*********************/
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public static final String URL = "url";

    /**
     * Same key "sn" as RequestCst.ORDER_SN.
     */
    public static final String SN = "sn";
    public static final String YZM_URL = "yzm_url";
    public static final String PATH = "path";

    public static final String IMAGE_SRC = "image_src";




}
