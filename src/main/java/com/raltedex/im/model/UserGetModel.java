/*
 * Extends BaseResponse with a SimpleUserInfo payload, which is null until setData stores one.
 */
package com.raltedex.im.model;

public class UserGetModel extends BaseResponse {

	private SimpleUserInfo data;

	public SimpleUserInfo getData() {
		return data;
	}

	public void setData(SimpleUserInfo data) {
		this.data = data;
	}

}
