/*
 * Extends BaseResponse with a single TransferBalanceDataModel payload, which stays null until
 * setData is called.
 */
package com.raltedex.im.model;

public class TransferBalanceResponse extends BaseResponse {

	private TransferBalanceDataModel data;

	public TransferBalanceDataModel getData() {
		return data;
	}

	public void setData(TransferBalanceDataModel data) {
		this.data = data;
	}

}
