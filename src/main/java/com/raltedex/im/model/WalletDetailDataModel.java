/*
 * Holds recharge details for one coin: type and code, the recharge address with a separate QR code
 * text, a recharge notice and a label. Each is a String returned exactly as set, and
 * WalletDetailResponse carries it as data.
 */
package com.raltedex.im.model;

public class WalletDetailDataModel {

	private String vcoin_type;
	private String vcoin_code;
	private String recharge_address;
	/**
	 * Kept apart from recharge_address, so nothing here ensures that the QR code text matches the
	 * address.
	 */
	private String recharge_address_qrcode;
	private String recharge_notice;
	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVcoin_type() {
		return vcoin_type;
	}

	public void setVcoin_type(String vcoin_type) {
		this.vcoin_type = vcoin_type;
	}

	public String getVcoin_code() {
		return vcoin_code;
	}

	public void setVcoin_code(String vcoin_code) {
		this.vcoin_code = vcoin_code;
	}

	public String getRecharge_address() {
		return recharge_address;
	}

	public void setRecharge_address(String recharge_address) {
		this.recharge_address = recharge_address;
	}

	public String getRecharge_address_qrcode() {
		return recharge_address_qrcode;
	}

	public void setRecharge_address_qrcode(String recharge_address_qrcode) {
		this.recharge_address_qrcode = recharge_address_qrcode;
	}

	public String getRecharge_notice() {
		return recharge_notice;
	}

	public void setRecharge_notice(String recharge_notice) {
		this.recharge_notice = recharge_notice;
	}

}
