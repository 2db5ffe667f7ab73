/*
 * Extends BaseResponse with a list of UserVCoinLogsTypesItemModel entries as data. The list is
 * null until setData runs, and the setter stores it by reference.
 */
package com.raltedex.im.model;

import java.util.List;

public class UserVCoinLogsTypesModel extends BaseResponse {

	private List<UserVCoinLogsTypesItemModel> data;

	public List<UserVCoinLogsTypesItemModel> getData() {
		return data;
	}

	public void setData(List<UserVCoinLogsTypesItemModel> data) {
		this.data = data;
	}

}
