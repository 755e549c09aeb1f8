/*
 * A plain holder with getters and setters for an area's code and name; CitySpinnerAdapter shows
 * the name.
 */
package com.belvilin.user.bean;

/**
 * 省市县（city 表的一行）：id 为行政区划代码，name 为名称
 */
public class CityBean {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
