/*
 * Holds a balance, its converted value and a coin code, all as strings.
 */
package com.raltedex.im.model;

public class SummationModel
{
	private String balance;
	private String convert;
	private String vcoin_code;

	public String getVcoin_code() {
		return vcoin_code;
	}

	public void setVcoin_code(String vcoin_code) {
		this.vcoin_code = vcoin_code;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getConvert() {
		return convert;
	}

	public void setConvert(String convert) {
		this.convert = convert;
	}

	/**
	 * Always returns "***" whatever the stored balance.
	 */
	public String getBalance_format()
	{
		return "***";
	}
	
	/**
	 * Always returns "***" whatever the stored converted value.
	 */
	public String getConvert_format()
	{
		return "***";
	}
}
