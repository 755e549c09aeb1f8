/*
 * The generic envelope that every reply is parsed into. It is read-only after Gson fills it, and
 * the payload type comes from a subclass's type argument.
 */
package com.belvilin.user.api.resp.base;

/**
 * Envelope of every reply: {"code":..,"msg":..,"data":..}. Gson fills it; a subclass such as
 * CarDetailResp fixes T, and Gson reads the type of data from that subclass. Callers compare the
 * code through String.valueOf, so "0" means success.
 */
public class BaseResponse<T> {

    /**
     * A reply without a code reads as 0, which passes the success test.
     */
    private int code;
    private String msg;
    private T data;

    public BaseResponse() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
