/*
 * Serializable record of the two-way rating on one Express parcel: points, rating levels, text and
 * dates from both the courier and the customer, plus an int comment flag.
 */
package com.privirel.zfkj.fhbkdyd.entity;

import java.io.Serializable;
import java.util.Date;

public class Appraise implements Serializable{	
/**
 * A primitive int, so it reads 0 until set; the full constructor doesn't take it, and toString
 * leaves it out.
 */
private int comment;


	/**
	 * Integer rather than int, so appraiseId, empPoint and cusPoint read as null until set, while
	 * empRat and cusRat default to 0.0.
	 */
	private Integer appraiseId;  //主键
	private Express express;    //包裹			
	private Integer empPoint;   //快递员服务打分
	
	private Integer cusPoint;	//客户服务打分
	private double empRat;		//快递员等级
	private double cusRat;		//客户等级
	private String empContent;	//快递员评价
	private String cusContent;  //客户评价
	private Date cusdate; //客户评价日期
	private Date empdate; //被评评价日期
	
	
	public int getComment() {
	return comment;
}

public void setComment(int comment) {
	this.comment = comment;
}

	/**
	 * Leaves every reference null and every number at zero; values come in through the setters.
	 */
	public Appraise(){
		
	}
	
	/**
	 * Fills every field except the two dates and comment, which stay null and 0 until their
	 * setters run.
	 */
	public Appraise(Integer appraiseId, Express express,
			Integer empPoint, Integer cusPoint, 
			double empRat, double cusRat, String empContent,
			String cusContent) {
		this.appraiseId = appraiseId;
		this.express = express;
		this.empPoint = empPoint;
		this.cusPoint = cusPoint;
	
		this.empRat = empRat;
		this.cusRat = cusRat;
		this.empContent = empContent;
		this.cusContent = cusContent;
	}
	
	public Integer getAppraiseId() {
		return appraiseId;
	}
	public void setAppraiseId(Integer appraiseId) {
		this.appraiseId = appraiseId;
	}
	public Express getExpress() {
		return express;
	}
	public void setExpress(Express express) {
		this.express = express;
	}
	

	public Integer getEmpPoint() {
		return empPoint;
	}

	public void setEmpPoint(Integer empPoint) {
		this.empPoint = empPoint;
	}

	public Integer getCusPoint() {
		return cusPoint;
	}

	public void setCusPoint(Integer cusPoint) {
		this.cusPoint = cusPoint;
	}

	public double getEmpRat() {
		return empRat;
	}

	public void setEmpRat(double empRat) {
		this.empRat = empRat;
	}

	public double getCusRat() {
		return cusRat;
	}

	public void setCusRat(double cusRat) {
		this.cusRat = cusRat;
	}

	public String getEmpContent() {
		return empContent;
	}
	public void setEmpContent(String empContent) {
		this.empContent = empContent;
	}
	public String getCusContent() {
		return cusContent;
	}
	public void setCusContent(String cusContent) {
		this.cusContent = cusContent;
	}

	public Date getCusdate() {
		return cusdate;
	}

	public void setCusdate(Date cusdate) {
		this.cusdate = cusdate;
	}

	public Date getEmpdate() {
		return empdate;
	}

	public void setEmpdate(Date empdate) {
		this.empdate = empdate;
	}

	@Override
	public String toString() {
		return "Appraise [appraiseId=" + appraiseId + ", express="
				+ express + ", empPoint=" + empPoint
				+ ", cusPoint=" + cusPoint + ", empRat=" + empRat + ", cusRat="
				+ cusRat + ", empContent=" + empContent + ", cusContent="
				+ cusContent + ", cusdate=" + cusdate + ", empdate=" + empdate
				+ "]";
	}
	
}
