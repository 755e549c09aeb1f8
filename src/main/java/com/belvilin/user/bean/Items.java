/*
 * Groups a head string with a list of CategoryRes children and a Category array, each exposed by a
 * getter and setter.
 */
package com.belvilin.user.bean;

import java.util.ArrayList;

public class Items {
	private String head;
	private ArrayList<CategoryRes> child=new ArrayList<CategoryRes>();
	/**
	 * Starts as a four-slot array of nulls; the getters hand back the live list and array, so
	 * callers mutate this object directly.
	 */
	private Category[] categories=new Category[4];
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public ArrayList<CategoryRes>  getChild() {
		return child;
	}
	public void setChild(ArrayList<CategoryRes>  child) {
		this.child = child;
	}
	public Category[] getCategories() {
		return categories;
	}
	public void setCategories(Category[] categories) {
		this.categories = categories;
	}
	

}
