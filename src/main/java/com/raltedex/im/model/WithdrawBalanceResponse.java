/*
 * Extends BaseResponse with one WithdrawBalanceDataModel payload, which getData returns as stored
 * and which is null when never set.
 */
package com.raltedex.im.model;

public class WithdrawBalanceResponse extends BaseResponse
{

	private WithdrawBalanceDataModel data;

	public WithdrawBalanceDataModel getData()
	{
		return data;
	}

	public void setData(WithdrawBalanceDataModel data)
	{
		this.data = data;
	}

}
