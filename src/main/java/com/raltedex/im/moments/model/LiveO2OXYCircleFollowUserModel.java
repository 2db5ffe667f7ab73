/*
 * Adds one int follow flag, has_focus, to LiveO2OBaseModel; it reads 0 until set.
 */
package com.raltedex.im.moments.model;

public class LiveO2OXYCircleFollowUserModel extends LiveO2OBaseModel {

	private int has_focus;

	public int getHas_focus() {
		return has_focus;
	}

	public void setHas_focus(int has_focus) {
		this.has_focus = has_focus;
	}
}
