package com.belvilin.user.detail.bean;

/**
 * Type of CarInfoBean's extra field. Nothing reads its members.
 */
public class ExtraBean {
}
