/*
 * Extends BaseResponse with a list of UserVCoinDataItemModel entries, a SummationModel and a total
 * count, each set and read independently.
 */
package com.raltedex.im.model;

import java.util.List;

public class UserVCoinsModel extends BaseResponse {

	private SummationModel summation;
	private List<UserVCoinDataItemModel> data;
	/**
	 * Reads 0 when never set; nothing ties it to the size of the list.
	 */
	private int total;

	public List<UserVCoinDataItemModel> getData() {
		return data;
	}

	public void setData(List<UserVCoinDataItemModel> data) {
		this.data = data;
	}

	public SummationModel getSummation() {
		return summation;
	}

	public void setSummation(SummationModel summation) {
		this.summation = summation;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
