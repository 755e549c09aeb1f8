/*
 * Holds app-wide constants: a root directory name, a log tag and a debug switch set to off.
 */
package com.belvilin.bundle.constant;

public class Constant {
    // 应用根目录
    public static final String ROOT_DIR = ".kqc";


    public static final String TAG = "kqc";

    /**
     * 调试模式
     */
    public static final boolean DEBUG = false;
}
