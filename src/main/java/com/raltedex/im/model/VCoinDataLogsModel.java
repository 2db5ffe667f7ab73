/*
 * Groups log entries under one created_date text, with grouplist holding the
 * UserVCoinLogsItemModel entries for that group; both stay null until set.
 */
package com.raltedex.im.model;

import java.util.List;

public class VCoinDataLogsModel {

	private String created_date;
	private List<UserVCoinLogsItemModel> grouplist;

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public List<UserVCoinLogsItemModel> getGrouplist() {
		return grouplist;
	}

	public void setGrouplist(List<UserVCoinLogsItemModel> grouplist) {
		this.grouplist = grouplist;
	}

}
