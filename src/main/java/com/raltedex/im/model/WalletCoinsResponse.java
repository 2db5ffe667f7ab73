/*
 * Extends BaseResponse with a list of WalletCoinsModel entries, which is null until setData stores
 * one.
 */
package com.raltedex.im.model;

import java.util.List;

public class WalletCoinsResponse extends BaseResponse {

	private List<WalletCoinsModel> data;

	public List<WalletCoinsModel> getData() {
		return data;
	}

	public void setData(List<WalletCoinsModel> data) {
		this.data = data;
	}
}
