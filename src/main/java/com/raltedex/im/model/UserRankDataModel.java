/*
 * Holds one ranking page: a total count, the caller's own rank and a currency code as text, the
 * list of rank entries and an account object. Each getter returns the stored reference as is.
 */
package com.raltedex.im.model;

import java.util.List;

public class UserRankDataModel {

	/**
	 * An unset total reads as 0, the same as a real zero.
	 */
	private int total;
	private String my_rank;
	private String vcoin_code;
	/**
	 * Null until setList is called; the setter keeps the given list reference rather than copying
	 * it.
	 */
	private List<UserRankDataItemModel> list;
	private UserAccountModel user_account;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getMy_rank() {
		return my_rank;
	}

	public void setMy_rank(String my_rank) {
		this.my_rank = my_rank;
	}

	public String getVcoin_code() {
		return vcoin_code;
	}

	public void setVcoin_code(String vcoin_code) {
		this.vcoin_code = vcoin_code;
	}

	public List<UserRankDataItemModel> getList() {
		return list;
	}

	public void setList(List<UserRankDataItemModel> list) {
		this.list = list;
	}

	public UserAccountModel getUser_account() {
		return user_account;
	}

	public void setUser_account(UserAccountModel user_account) {
		this.user_account = user_account;
	}

}
