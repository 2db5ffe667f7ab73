/*
 * Public string fields, plus a private active field fixed at "transfer".
 */
package com.raltedex.im.model;

public class ReceivingQrModel
{
	public String to_user_id;
	public String vcoin_code;
	public String amount;
	public String memo;
	private String active = "transfer";
	
	public String _token;
}
