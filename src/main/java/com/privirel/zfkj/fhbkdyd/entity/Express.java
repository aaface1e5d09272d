/*
 * Serializable parcel record: identity, phone, address, send time and coordinates, plus payment,
 * upload, comment and courier fields. The six-argument constructor fills only id, tel, address,
 * time, lon and lat; every other field keeps its Java default until a setter runs. toString builds
 * a multi-line text summary.
 */
package com.privirel.zfkj.fhbkdyd.entity;

import java.io.Serializable;

/**
 *中间数据  
 *
 */
public class Express implements Serializable{
	/**
	 * A fixed version id keeps serialized copies readable after the fields change, as long as this
	 * value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private int comment;  //允许评价标识
	private int paystate; // 支付状态
	/**
	 * price holds an amount as a double while jiage keeps a price as a String; each is stored and
	 * read on its own, and nothing here keeps the two in step.
	 */
	private double price; // 计算金额
	private String fangshi; //支付方式
	private String jiage; //价格
	private int empUpload; //员工上传状态
	private int cusUpload; //顾客上传状态
	private int directiveSend;
	private String cusExpnum; //客户的快递点数字
	public int getDirectiveSend() {
		return directiveSend;
	}
	public void setDirectiveSend(int directiveSend) {
		this.directiveSend = directiveSend;
	}

	
	public String getCusExpnum() {
		return cusExpnum;
	}
	public void setCusExpnum(String cusExpnum) {
		this.cusExpnum = cusExpnum;
	}
	public int getComment() {
		return comment;
	}
	public void setComment(int comment) {
		this.comment = comment;
	}
	public int getPaystate() {
		return paystate;
	}
	public void setPaystate(int paystate) {
		this.paystate = paystate;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getFangshi() {
		return fangshi;
	}
	public void setFangshi(String fangshi) {
		this.fangshi = fangshi;
	}
	public String getJiage() {
		return jiage;
	}
	public void setJiage(String jiage) {
		this.jiage = jiage;
	}
	public int getEmpUpload() {
		return empUpload;
	}
	public void setEmpUpload(int empUpload) {
		this.empUpload = empUpload;
	}
	public int getCusUpload() {
		return cusUpload;
	}
	public void setCusUpload(int cusUpload) {
		this.cusUpload = cusUpload;
	}
	/**
	 * Leaves numbers at 0 and strings null; callers fill the object through the setters.
	 */
	public Express() {}
	
	public Express(int id, String tel, String address, String time, double lon, double lat) {
		super();
		this.id = id;
		this.tel = tel;
		this.address = address;
		this.time = time;
		this.lon = lon;
		this.lat = lat;
	}


	private int id; //快递号
    private String tel;// 手机号
	
       private String address; //客户地址
	private String time;    //快递发放时间
	private int state;     //快递状态
	private double lon;  //快递获取接收接收方所在经度
	private double lat;   //快递获取接收接受方所在纬度
	
	/**
	 * No code here derives len; it holds whatever setLen stores and otherwise reads 0.0.
	 */
	private double len;   //与customer远近	
	private String name;      //客户名字
	private int  emp_id;	//快递员号

	/**
	 * Kept apart from tel and set by neither constructor, so it stays null until setReceiverTel
	 * runs.
	 */
	private String receiverTel;

	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public double getLen() {
		return len;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLen(double len) {
		this.len = len;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getEmp_id() {
		return emp_id;
	}
	public void setEmp_id(int emp_id) {
		this.emp_id = emp_id;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTime() {
	return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * Lists only id, tel, name, address, time, emp_id, state and len; coordinates, payment, upload
	 * fields and receiverTel are left out.
	 */
	@Override
	public String toString() {
		return "快件信息："+id +
				"\ntel="+tel+
				"\nname="+ name 
				+"\naddress="+ address+				
				"\ntime=" + time+
				"\nemp_id=" + emp_id + 
				"\nstate=" + state +	
				"\n len="+len+
				"\n----------------";		
	}
	public String getReceiverTel() {
		return receiverTel;
	}
	public void setReceiverTel(String receiverTel) {
		this.receiverTel = receiverTel;
	}
}
