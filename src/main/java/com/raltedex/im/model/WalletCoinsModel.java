/*
 * Holds one coin's wallet configuration. It covers identity fields such as icon, code, type and
 * token id, two decimal counts, and int flags for status, deletion, default and the transfer and
 * redbag options. It also holds withdraw limits and rate, recharge and withdraw notices, and a
 * count. Every field is read back exactly as stored and none is derived from another;
 * WalletCoinsResponse carries a list of these.
 */
package com.raltedex.im.model;

public class WalletCoinsModel {

	private int id;
	private String icon;
	private String vcoin_code;
	/**
	 * decimals and token_decimals are separate ints, each 0 when never set, and nothing here keeps
	 * them equal or picks one over the other.
	 */
	private int decimals;
	private String vcoin_type;
	/**
	 * The token id is text and is null when never set; it is stored without any checks.
	 */
	private String token_id;
	private int token_decimals;// 资产小数位
	private String brief;
	/**
	 * status and the is_ flags are plain ints with no meaning enforced here, and an unset flag
	 * reads 0.
	 */
	private int status;
	private int is_delete;// 是否删除
	private int is_default;
	private String created_at;
	private String updated_at;
	private int is_trans_out;
	private int is_trans_in;
	private int is_transfer;
	private int is_redbag;
	/**
	 * Unlike UserVCoinDataModel, where withdraw_rate is a double, here it is kept as text, so it
	 * needs parsing before any arithmetic.
	 */
	private String withdraw_rate;
	private int withdraw_open;
	/**
	 * Limits are stored as text with no comparison between them, so a pair such as "10" and "5" is
	 * kept exactly as set.
	 */
	private String min_withdraw;
	private String max_withdraw;
	private String recharge_notice;
	private String withdraw_notice;
	/**
	 * count is a String, not an int, so an absent value reads null rather than 0.
	 */
	private String count;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setVcoin_code(String vcoin_code) {
		this.vcoin_code = vcoin_code;
	}

	public String getVcoin_code() {
		return vcoin_code;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setVcoin_type(String vcoin_type) {
		this.vcoin_type = vcoin_type;
	}

	public String getVcoin_type() {
		return vcoin_type;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getToken_id() {
		return token_id;
	}

	public void setToken_decimals(int token_decimals) {
		this.token_decimals = token_decimals;
	}

	public int getToken_decimals() {
		return token_decimals;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getBrief() {
		return brief;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public int getIs_delete() {
		return is_delete;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}

	public int getIs_default() {
		return is_default;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public void setIs_trans_out(int is_trans_out) {
		this.is_trans_out = is_trans_out;
	}

	public int getIs_trans_out() {
		return is_trans_out;
	}

	public void setIs_trans_in(int is_trans_in) {
		this.is_trans_in = is_trans_in;
	}

	public int getIs_trans_in() {
		return is_trans_in;
	}

	public void setIs_transfer(int is_transfer) {
		this.is_transfer = is_transfer;
	}

	public int getIs_transfer() {
		return is_transfer;
	}

	public void setIs_redbag(int is_redbag) {
		this.is_redbag = is_redbag;
	}

	public int getIs_redbag() {
		return is_redbag;
	}

	public void setWithdraw_rate(String withdraw_rate) {
		this.withdraw_rate = withdraw_rate;
	}

	public String getWithdraw_rate() {
		return withdraw_rate;
	}

	public void setWithdraw_open(int withdraw_open) {
		this.withdraw_open = withdraw_open;
	}

	public int getWithdraw_open() {
		return withdraw_open;
	}

	public void setMin_withdraw(String min_withdraw) {
		this.min_withdraw = min_withdraw;
	}

	public String getMin_withdraw() {
		return min_withdraw;
	}

	public void setMax_withdraw(String max_withdraw) {
		this.max_withdraw = max_withdraw;
	}

	public String getMax_withdraw() {
		return max_withdraw;
	}

	public void setRecharge_notice(String recharge_notice) {
		this.recharge_notice = recharge_notice;
	}

	public String getRecharge_notice() {
		return recharge_notice;
	}

	public void setWithdraw_notice(String withdraw_notice) {
		this.withdraw_notice = withdraw_notice;
	}

	public String getWithdraw_notice() {
		return withdraw_notice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
