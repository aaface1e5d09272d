/*
 * Holds one courier's record as a plain Serializable bean: phone, name, company, longitude,
 * latitude and points. Only name, company and the two coordinates have getters; id, tel and point
 * can only be set here.
 */
package com.privirel.zfkj.fhbkdyd.entity;

import java.io.Serializable;

/**
 * 快递员
 */
public class Employee implements Serializable {
	/**
	 * Pinned at 1 so the serialized form keeps one version id while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String tel; // 手机号
	private String name; // 姓名
	private String company; // 快递公司
	private double jing; // 经度
	private double wei; // 纬度
	private int point; // 积分

	public void setId(int id) {
		this.id = id;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public double getJing() {
		return jing;
	}
	public void setJing(double jing) {
		this.jing = jing;
	}
	public double getWei() {
		return wei;
	}
	public void setWei(double wei) {
		this.wei = wei;
	}
	public void setPoint(int point) {
		this.point = point;
	}
}
