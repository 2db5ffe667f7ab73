/*
 * Holds one red envelope record, with amounts kept as strings and the sender, coin and claim state
 * alongside. Apart from plain accessors, getStatus_send derives a localized progress line from the
 * status code and the total and remaining counts.
 */
package com.raltedex.im.model;

import com.raltedex.im.R;
import com.sd.lib.utils.context.FContext;

public class RedEnvelopesModel
{
    private String      id;
    private int          certified_type; /* 原始用户1 认证用户2 */
    private String		amount_sum; /* 红包总金额 */
    private int          num_sum; /* 红包个数 */
    /**
     * Envelopes not yet claimed, so the claimed count is num_sum minus num_remaining.
     */
    private int          num_remaining;
    private String		avatar; //头像
    private String		user_id;
    private String		nickname;
    private String		amount;/* 红包的金额 */
    private String		coin_type; //'BTC-1552106953'
    private int          type;      /* 1 群红包，2单个用户红包  （单个用户红包 领取了其他金额：0 领取未到期,1 已结束 已返回，这两种状态时 显示is_get 普通红包：1 已返回，2 已结束*/
    private int          status;      /* 0 领取进行中 ， 1 红包已经领完 ， 2已到期自动退回入账户*/
    private int          is_get;      /* 1 已领取过 ， 0 未领取过*/
    private String		create_time;
    private String		updated_at;
    private String		redbag_id;



    public String getRedbag_id() {
        return redbag_id;
    }

    public void setRedbag_id(String redbag_id) {
        this.redbag_id = redbag_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getCertified_type() {
        return certified_type;
    }

    public void setCertified_type(int certified_type) {
        this.certified_type = certified_type;
    }

    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getAmount_sum() {
		return amount_sum;
	}
	public void setAmount_sum(String amount_sum) {
		this.amount_sum = amount_sum;
	}

	public int getNum_sum() {
		return num_sum;
	}
	public void setNum_sum(int num_sum) {
		this.num_sum = num_sum;
	}
	
	public int getNum_remaining() {
		return num_remaining;
	}
	public void setNum_remaining(int num_remaining) {
		this.num_remaining = num_remaining;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getCoin_type() {
		return coin_type;
	}
	public void setCoin_type(String coin_type) {
		this.coin_type = coin_type;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Prefixes the status-specific localized text to "claimed/total", e.g. status 0 with num_sum 5
	 * and num_remaining 2 gives the envelope_tips16 text followed by "3/5"; statuses 1 and 2 use
	 * envelope_tips17 and envelope_tips18 with the same count.
	 */
	public String getStatus_send()
	{
		if(status==0)
		{
			/* 领取中 个数 */
			return FContext.get().getString(R.string.envelope_tips16)+(num_sum-num_remaining)+"/"+num_sum;
		}
		else if(status==1)
		{
			/* 已领完 个数 */
			return FContext.get().getString(R.string.envelope_tips17)+(num_sum-num_remaining)+"/"+num_sum;
		}
		else if(status==2)
		{
			/* 已过期 个数 */
			return FContext.get().getString(R.string.envelope_tips18)+(num_sum-num_remaining)+"/"+num_sum;
		}
		else
		{
			// Any status code other than 0, 1 or 2 yields an empty string.
			return "";
		}
	}


	public void setStatus(int status) {
		this.status = status;
	}

	public int getIs_get() {
		return is_get;
	}


	public void setIs_get(int is_get) {
		this.is_get = is_get;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
}
