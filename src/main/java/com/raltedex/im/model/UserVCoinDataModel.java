/*
 * Holds one user's holding of a single coin. It combines coin metadata such as icon, code, brief
 * and type with int permission flags and the user's balance, frozen, convert and total amounts.
 * Amounts are stored as text exactly as set, while withdraw_rate is a double and decimals an int.
 * No field is computed from another, so total_balance holds only what a setter put there.
 */
package com.raltedex.im.model;

public class UserVCoinDataModel {

	private int id;
	private String icon;
	private String vcoin_code;
	private String brief;
	/**
	 * Status and the is_ flags are plain ints, read back as stored and 0 when never set; the class
	 * gives no meaning to any value.
	 */
	private int status;
	private int is_default;
	/**
	 * Timestamps are kept as text and never parsed here, so their format is whatever the setter
	 * received.
	 */
	private String created_at;
	private String updated_at;
	private int is_trans_out;
	private int is_trans_in;
	private int is_transfer;
	private int is_redbag;
	private int user_id;
	private int vcoin_id;
	/**
	 * balance, frozen, convert and total_balance are independent strings with no arithmetic
	 * between them, so, for example, total_balance is not checked against balance plus frozen.
	 */
	private String balance;
	private String frozen;
	private String convert;
	/**
	 * This is a double, unlike the String withdraw_rate in WalletCoinsModel, so a value such as
	 * 0.1 is held as a binary approximation.
	 */
	private double withdraw_rate;
	private String withdraw_notice;
	private String vcoin_type;
	private int withdraw_open;
	private String total_balance;
	/**
	 * Whole-number digit count, 0 if never set; it is only stored and is never applied to the
	 * amount strings here.
	 */
	private int decimals;

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public String getVcoin_type() {
		return vcoin_type;
	}

	public void setVcoin_type(String vcoin_type) {
		this.vcoin_type = vcoin_type;
	}

	public int getWithdraw_open() {
		return withdraw_open;
	}

	public void setWithdraw_open(int withdraw_open) {
		this.withdraw_open = withdraw_open;
	}

	public String getTotal_balance() {
		return total_balance;
	}

	public void setTotal_balance(String total_balance) {
		this.total_balance = total_balance;
	}

	public void setId(int id){
		 this.id=id;
	 }
	 public int getId(){
		 return id;
	 }
	public void setIcon(String icon){
		 this.icon=icon;
	 }
	 public String getIcon(){
		 return icon;
	 }
	public void setVcoin_code(String vcoin_code){
		 this.vcoin_code=vcoin_code;
	 }
	 public String getVcoin_code(){
		 return vcoin_code;
	 }
	public void setBrief(String brief){
		 this.brief=brief;
	 }
	 public String getBrief(){
		 return brief;
	 }
	public void setStatus(int status){
		 this.status=status;
	 }
	 public int getStatus(){
		 return status;
	 }
	public void setIs_default(int is_default){
		 this.is_default=is_default;
	 }
	 public int getIs_default(){
		 return is_default;
	 }
	public void setCreated_at(String created_at){
		 this.created_at=created_at;
	 }
	 public String getCreated_at(){
		 return created_at;
	 }
	public void setUpdated_at(String updated_at){
		 this.updated_at=updated_at;
	 }
	public String getUpdated_at(){
		 return updated_at;
	 }
	public void setIs_trans_out(int is_trans_out){
		 this.is_trans_out=is_trans_out;
	 }
	 public int getIs_trans_out(){
		 return is_trans_out;
	 }
	public void setIs_trans_in(int is_trans_in){
		 this.is_trans_in=is_trans_in;
	 }
	 public int getIs_trans_in(){
		 return is_trans_in;
	 }
	public void setIs_transfer(int is_transfer){
		 this.is_transfer=is_transfer;
	 }
	 public int getIs_transfer(){
		 return is_transfer;
	 }
	public void setIs_redbag(int is_redbag){
		 this.is_redbag=is_redbag;
	 }
	 public int getIs_redbag(){
		 return is_redbag;
	 }
	public void setUser_id(int user_id){
		 this.user_id=user_id;
	 }
	 public int getUser_id(){
		 return user_id;
	 }
	public void setVcoin_id(int vcoin_id){
		 this.vcoin_id=vcoin_id;
	 }
	 public int getVcoin_id(){
		 return vcoin_id;
	 }
	public void setBalance(String balance){
		 this.balance=balance;
	 }
	 public String getBalance(){
		 return balance;
	 }
	public void setFrozen(String frozen){
		 this.frozen=frozen;
	 }
	 public String getFrozen(){
		 return frozen;
	 }
	public void setConvert(String convert){
		 this.convert=convert;
	 }
	 public String getConvert(){
		 return convert;
	 }
	public void setWithdraw_rate(double withdraw_rate){
		 this.withdraw_rate=withdraw_rate;
	 }
	 public double getWithdraw_rate(){
		 return withdraw_rate;
	 }
	public void setWithdraw_notice(String withdraw_notice){
		 this.withdraw_notice=withdraw_notice;
	 }
	 public String getWithdraw_notice(){
		 return withdraw_notice;
	 }
}
