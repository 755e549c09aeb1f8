/*
 * Plain mutable holder for one car listing: eleven private String fields, each read and replaced
 * through a getter and setter pair named after its field, with no validation on any setter.
 */
package com.belvilin.user.bean;

public class Car {
	private String cid;
	private String car_type_id;
	private String image_src;
	private String title;
	private String url;
	/**
	 * sold is text rather than a number or flag, so callers must parse or compare it as a string.
	 */
	private String sold;
	private String channel;
	/**
	 * The sale price range, market price and difference are all stored as text, so any comparison
	 * or arithmetic needs the caller to parse them first and handle null or non-numeric values;
	 * nothing here derives diff_price from the others.
	 */
	private String sale_price_min;
	private String sale_price_max;
	private String market_price;
	private String diff_price;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCar_type_id() {
		return car_type_id;
	}

	public void setCar_type_id(String car_type_id) {
		this.car_type_id = car_type_id;
	}

	public String getImage_src() {
		return image_src;
	}

	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSale_price_min() {
		return sale_price_min;
	}

	public void setSale_price_min(String sale_price_min) {
		this.sale_price_min = sale_price_min;
	}

	public String getSale_price_max() {
		return sale_price_max;
	}

	public void setSale_price_max(String sale_price_max) {
		this.sale_price_max = sale_price_max;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getDiff_price() {
		return diff_price;
	}

	public void setDiff_price(String diff_price) {
		this.diff_price = diff_price;
	}

}
