/*
 * Plain data holder for a job fair's detail: a coordinate pair, an address and an HTML
 * introduction. Fields pass straight through getters and setters with no validation or conversion.
 */
package com.mironex.zjww.model;

/**
 * 招聘会详情
 */
public class VenueDetailModel {

	/**
	 * 经度
	 */
	private double lng_y;

	/**
	 * 纬度
	 */
	private double lat_x;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 介绍（html）
	 */
	private String contents;

	public VenueDetailModel() {
		super();
	}

	/**
	 * Longitude and latitude are kept as raw doubles, and no range is enforced here.
	 */
	public double getLng_y() {
		return lng_y;
	}

	public void setLng_y(double lng_y) {
		this.lng_y = lng_y;
	}

	public double getLat_x() {
		return lat_x;
	}

	public void setLat_x(double lat_x) {
		this.lat_x = lat_x;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

}
