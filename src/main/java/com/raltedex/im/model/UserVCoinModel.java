/*
 * Extends BaseResponse with a single UserVCoinDataModel payload, which is null until set.
 */
package com.raltedex.im.model;

public class UserVCoinModel extends BaseResponse
{

	private UserVCoinDataModel data;

	public UserVCoinDataModel getData()
	{
		return data;
	}

	public void setData(UserVCoinDataModel data)
	{
		this.data = data;
	}

}
