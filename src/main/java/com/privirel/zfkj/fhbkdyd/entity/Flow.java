/*
 * Plain holder for one ledger row: user id, name, phone, company, point, an empExpnum string and
 * an int userMoney.
 */
package com.privirel.zfkj.fhbkdyd.entity;

public class Flow {

	/**
	 *流水账 
	 *
	 */

		String userId;
		/**
		 * Fields have no access modifier, so classes in the same package can read and write them
		 * directly, bypassing the setters.
		 */
		String userName;
		String userTel;
		String userCompany;
		String userPiont;
		String empExpnum;
		/**
		 * Unlike the String fields around it, userMoney is an int, so it reads 0 until set and
		 * holds whole numbers only.
		 */
		int userMoney;
		
		
		/**
		 * Unlike Appraise and Express, Flow does not implement Serializable.
		 */
		public Flow() {
			
		}
		public Flow(String userId, String userName, String userTel,
				String userCompany, String userPiont, String empExpnum,
				int userMoney) {
			
			this.userId = userId;
			this.userName = userName;
			this.userTel = userTel;
			this.userCompany = userCompany;
			this.userPiont = userPiont;
			this.empExpnum = empExpnum;
			this.userMoney = userMoney;
		}
		@Override
		public String toString() {
			return "Flow [userId=" + userId + ", userName=" + userName
					+ ", userTel=" + userTel + ", userCompany=" + userCompany
					+ ", userPiont=" + userPiont + ", empExpnum=" + empExpnum
					+ ", userMoney=" + userMoney + "]";
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserTel() {
			return userTel;
		}
		public void setUserTel(String userTel) {
			this.userTel = userTel;
		}
		public String getUserCompany() {
			return userCompany;
		}
		public void setUserCompany(String userCompany) {
			this.userCompany = userCompany;
		}
		public String getUserPiont() {
			return userPiont;
		}
		public void setUserPiont(String userPiont) {
			this.userPiont = userPiont;
		}
		public String getEmpExpnum() {
			return empExpnum;
		}
		public void setEmpExpnum(String empExpnum) {
			this.empExpnum = empExpnum;
		}
		public int getUserMoney() {
			return userMoney;
		}
		public void setUserMoney(int userMoney) {
			this.userMoney = userMoney;
		}
		
		
		
		
		
}
