/*
 * Extends BaseResponse with a UserTransferDataModel payload, which is null until setData stores
 * one.
 */
package com.raltedex.im.model;

public class UserTransferResponse extends BaseResponse {

	private UserTransferDataModel data;

	public UserTransferDataModel getData() {
		return data;
	}

	public void setData(UserTransferDataModel data) {
		this.data = data;
	}
}
