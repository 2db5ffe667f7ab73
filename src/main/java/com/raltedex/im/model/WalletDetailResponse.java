/*
 * Extends BaseResponse with one WalletDetailDataModel payload, which is null until setData runs.
 */
package com.raltedex.im.model;

public class WalletDetailResponse extends BaseResponse {

	private WalletDetailDataModel data;

	public WalletDetailDataModel getData() {
		return data;
	}

	public void setData(WalletDetailDataModel data) {
		this.data = data;
	}

}
