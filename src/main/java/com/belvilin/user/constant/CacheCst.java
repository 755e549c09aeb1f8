/*
 * Holds the name and key strings for the diary cache.
 */
package com.belvilin.user.constant;

/**
 * 缓存常量类
 */
public class CacheCst {
	public static final String DIARY_CACHE_NAME = "DIARY_CACHE";
	public static final String DIARY_CACHE_KEY = "DIARY_CACHE_KEY";
}
