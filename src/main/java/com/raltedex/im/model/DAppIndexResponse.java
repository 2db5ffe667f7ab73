/*
 * A BaseResponse subclass whose data payload is a list of DAppIndexDataModel entries.
 */
package com.raltedex.im.model;

import java.util.List;

public class DAppIndexResponse extends BaseResponse {

	private List<DAppIndexDataModel> data;

	public List<DAppIndexDataModel> getData() {
		return data;
	}

	public void setData(List<DAppIndexDataModel> data) {
		this.data = data;
	}

}
