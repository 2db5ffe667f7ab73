/*
 * Extends BaseResponse with a list of VCoinsIndexDataModel entries, which is null until setData
 * stores one; the setter keeps the reference rather than copying it.
 */
package com.raltedex.im.model;

import java.util.List;

public class VCoinsIndexResponse extends BaseResponse {

	private List<VCoinsIndexDataModel> data;

	public List<VCoinsIndexDataModel> getData() {
		return data;
	}

	public void setData(List<VCoinsIndexDataModel> data) {
		this.data = data;
	}

}
