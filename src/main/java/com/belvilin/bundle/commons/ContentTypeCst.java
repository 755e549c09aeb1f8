/*
 * Holds the JSON media type string as one shared constant.
 */
package com.belvilin.bundle.commons;

/**
 * <h1>文件说明：</h1>
 * 网络请求内容参数描述
 */
public class ContentTypeCst {
    public static final String APPLICATION_JSON = "application/json";
}
