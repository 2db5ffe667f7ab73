/*
 * Holds one user-to-user transfer record: sender and receiver ids, the amount and currency code as
 * text, a memo, a nested receiver object and sn. It implements Serializable, so an instance can be
 * written with Java serialization.
 */
package com.raltedex.im.model;

import java.io.Serializable;

public class UserTransferDataModel implements Serializable {

	/**
	 * Fixed so that serialized forms stay compatible across recompiles; changing it makes earlier
	 * serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1071491203058711362L;
	private int user_id;
	private String to_user_id;
	private String amount;
	private String vcoin_code;
	private String memo;
	/**
	 * If ToUserModel is not Serializable, writing an instance with this field set throws
	 * NotSerializableException.
	 */
	private ToUserModel to_user;
	private String sn;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getVcoin_code() {
		return vcoin_code;
	}

	public void setVcoin_code(String vcoin_code) {
		this.vcoin_code = vcoin_code;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public ToUserModel getTo_user() {
		return to_user;
	}

	public void setTo_user(ToUserModel to_user) {
		this.to_user = to_user;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

}
