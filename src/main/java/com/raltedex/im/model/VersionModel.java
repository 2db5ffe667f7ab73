/*
 * Holds an upgrade check result: two int flags for whether an upgrade exists and whether it is
 * forced, a description text, a file name with its size as text, and an SDK version name.
 */
package com.raltedex.im.model;

public class VersionModel {
	/**
	 * forced_upgrade and has_upgrade read 0 when never set, and the class attaches no meaning to
	 * their values.
	 */
	private int forced_upgrade;
	private String forced_upgrade_dec;
	private int has_upgrade;
	private String filename;
	/**
	 * The size is stored as text, with no unit or parsing applied here.
	 */
	private String filename_size;
	private String sdk_version_name;

	public String getSdk_version_name() {
		return sdk_version_name;
	}

	public void setSdk_version_name(String sdk_version_name) {
		this.sdk_version_name = sdk_version_name;
	}

	public String getFilename_size() {
		return filename_size;
	}

	public void setFilename_size(String filename_size) {
		this.filename_size = filename_size;
	}

	public String getForced_upgrade_dec() {
		return forced_upgrade_dec;
	}

	public void setForced_upgrade_dec(String forced_upgrade_dec) {
		this.forced_upgrade_dec = forced_upgrade_dec;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setHas_upgrade(int has_upgrade) {
		this.has_upgrade = has_upgrade;
	}

	public int getHas_upgrade() {
		return this.has_upgrade;
	}

	public void setForced_upgrade(int forced_upgrade) {
		this.forced_upgrade = forced_upgrade;
	}

	public int getForced_upgrade() {
		return this.forced_upgrade;
	}

}
