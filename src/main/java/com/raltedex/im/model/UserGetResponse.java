/*
 * Same shape as UserGetModel: a BaseResponse plus a SimpleUserInfo payload held in data.
 */
package com.raltedex.im.model;

public class UserGetResponse extends BaseResponse {

    private SimpleUserInfo data;

	public SimpleUserInfo getData() {
		return data;
	}

	public void setData(SimpleUserInfo data) {
		this.data = data;
	}

}
