/*
 * Holds one balance-transfer payload: a platform name, two balance texts and a fee-password flag.
 * Each value is stored by its setter and read back unchanged; TransferBalanceResponse carries it
 * as its data.
 */
package com.raltedex.im.model;

public class TransferBalanceDataModel {

	private String platform_name;
	private String balance;
	private String platform_balance;
	/**
	 * Stays 0 until setHas_fee_password is called.
	 */
	private int has_fee_password;

	public String getPlatform_name() {
		return platform_name;
	}

	public void setPlatform_name(String platform_name) {
		this.platform_name = platform_name;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPlatform_balance() {
		return platform_balance;
	}

	public void setPlatform_balance(String platform_balance) {
		this.platform_balance = platform_balance;
	}

	public int getHas_fee_password()
	{
		return has_fee_password;
	}

	public void setHas_fee_password(int has_fee_password)
	{
		this.has_fee_password = has_fee_password;
	}

}
