/*
 * Plain mutable holder for one car's detail: nine private String fields covering channel, id,
 * name, interior and exterior colour, image and link, each exposed through a getter and setter.
 */
package com.belvilin.user.bean;

public class CarDeatailBean {
	
	private String channel;
	private String id;
	private String car_name;
	/**
	 * Each colour side is kept as a name and code pair set independently, so nothing keeps a name
	 * and its code in step.
	 */
	private String in_color_name;
	private String in_color_code;
	private String out_color_name;
	private String out_color_code;
	/**
	 * image_src and car_url are stored exactly as passed, including null, with no check that they
	 * are non-empty.
	 */
	private String image_src;
	private String car_url;
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCar_name() {
		return car_name;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	public String getIn_color_name() {
		return in_color_name;
	}
	public void setIn_color_name(String in_color_name) {
		this.in_color_name = in_color_name;
	}
	public String getIn_color_code() {
		return in_color_code;
	}
	public void setIn_color_code(String in_color_code) {
		this.in_color_code = in_color_code;
	}
	public String getOut_color_name() {
		return out_color_name;
	}
	public void setOut_color_name(String out_color_name) {
		this.out_color_name = out_color_name;
	}
	public String getOut_color_code() {
		return out_color_code;
	}
	public void setOut_color_code(String out_color_code) {
		this.out_color_code = out_color_code;
	}
	public String getImage_src() {
		return image_src;
	}
	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}
	public String getCar_url() {
		return car_url;
	}
	public void setCar_url(String car_url) {
		this.car_url = car_url;
	}
	
	

}
