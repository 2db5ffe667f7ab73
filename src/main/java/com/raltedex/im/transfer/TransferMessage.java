/*
 * Carries a money transfer as a chat message: transfer number, amount and currency as strings, the
 * two parties, a memo, a status string and optional sender user info. encode turns it into UTF-8
 * JSON for sending, and the byte[] constructor reads that JSON back. writeToParcel and the Parcel
 * constructor move it between Android components in a fixed field order, with CREATOR as the entry
 * point. encode also replaces [/uXXXX] codes in the currency name and memo with the characters
 * they name.
 */
package com.raltedex.im.transfer;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the JSON is sent under, and by which received messages are
 * matched back to this class.
 */
@MessageTag(value = "RCD:TsfMsg",
            flag = 3)
public class TransferMessage extends MessageContent {

    private static final String TAG = "TsfMsg";

    /**
     * 默认构造函数
     */
    public TransferMessage() {     }

    private String transferId;   //涉及的各应用中的转账单号

    /**
     * Kept as text; nothing here parses the amount.
     */
    private String coinCount;  //转账金额

    private String coinName;   //币种

    private String transferFrom;  //转账人

    private String transferTo;   //收款人

    private String memo;   //备注


    private String extra;  //转账状态

    public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
     *  构造函数
     * @param transferId
     * @param coinCount
     * @param coinName
     * @param transferFrom
     * @param transferTo
     * @param memo
     */
    public TransferMessage(String transferId,String coinCount,String coinName,String transferFrom,String transferTo,String memo) {
        this.transferId = transferId;
        this.coinCount = coinCount;
        this.coinName = coinName;
        this.transferFrom = transferFrom;
        this.transferTo = transferTo;
        this.memo = memo;
    }

    /**
     * Same as the six-argument constructor; extra and user info stay unset.
     */
    public static TransferMessage obtain(String transferId,String coinCount,String coinName,String transferFrom,String transferTo,String memo) {
        return new TransferMessage(transferId,coinCount,coinName,transferFrom,transferTo,memo);
    }

    /**
     * 读取接口，目的是要把本类中的属性序列化成一个JSON Byte[]<br>
     *
     * @return 返回消息中属性信息的 JSON 序列化 Byte[]。
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Amount and parties are stored as given; only coinName and memo pass through
            // getEmotion.
            jsonObj.put("transferId", getTransferId());
            jsonObj.put("coinCount", getCoinCount());
            jsonObj.put("coinName", getEmotion(getCoinName()));
            jsonObj.put("transferFrom", getTransferFrom());
            jsonObj.put("transferTo", getTransferTo());
            jsonObj.put("memo", getEmotion(getMemo()));
            jsonObj.put("extra", getExtra());
            // User info is added only when set, so the user key may be absent.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (Exception e) {
            // Any failure, such as a bad code in getEmotion, stops filling the JSON; the keys
            // already put are still sent.
            Log.e(TAG, e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this catch only satisfies the checked
            // exception.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 给消息赋值。
     *
     * @param data 接受 json 格式数据。
     */
    public TransferMessage(byte[] data){
        // Inverse of encode: each field is set only when its key is present. A JSONException part
        // way, such as a user value that is not an object, keeps the fields already set.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("transferId"))
                setTransferId(jsonObject.optString("transferId"));
            if (jsonObject.has("coinCount"))
                setCoinCount(jsonObject.optString("coinCount"));
            if (jsonObject.has("coinName"))
                setCoinName(jsonObject.optString("coinName"));
            if (jsonObject.has("transferFrom"))
                setTransferFrom(jsonObject.optString("transferFrom"));
            if (jsonObject.has("transferTo"))
                setTransferTo(jsonObject.optString("transferTo"));
            if (jsonObject.has("memo"))
                setMemo(jsonObject.optString("memo"));
            if (jsonObject.has("extra"))
                setExtra(jsonObject.optString("extra"));
            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public static final Creator<TransferMessage> CREATOR = new Creator<TransferMessage>() {

        @Override
        public TransferMessage createFromParcel(Parcel source) {

            return new TransferMessage(source);
        }

        @Override
        public TransferMessage[] newArray(int size) {

            return new TransferMessage[size];
        }
    };

    /**
     * 读取Parcel里面数据时必须按照成员变量声明的顺序读取数据，不然会出现获取数据出错。
     * @param in
     */
    public TransferMessage(Parcel in) {
        transferId = in.readString();
        coinCount = in.readString();
        coinName = in.readString();
        transferFrom = in.readString();
        transferTo = in.readString();
        memo = in.readString();
        extra = in.readString();

        // User info comes after extra in both directions.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
	public void writeToParcel(Parcel out, int flags) {
    	out.writeString(transferId);
        out.writeString(coinCount);
        out.writeString(coinName);
        out.writeString(transferFrom);
        out.writeString(transferTo);
        out.writeString(memo);
        out.writeString(extra);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    // 把 [/uXXXX] 形式的表情码替换成对应的字符
    private String getEmotion(String content) {
        // Each [/u<hex>] is read as a hexadecimal code point and replaced by that character, and
        // text outside the codes is kept. For example, "a[/u41]b" becomes "aAb", since 0x41 is 65,
        // the code for A. A hex value too large for an int or not a valid code point throws, which
        // encode catches.
        if (content == null)
            return null;
        String result = null;
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = pattern.matcher(content);
        // appendReplacement copies the text before each match plus its replacement into sb;
        // appendTail adds what follows the last match.
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        result = sb.toString();
        return result;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(String coinCount) {
        this.coinCount = coinCount;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getTransferFrom() {
        return transferFrom;
    }

    public void setTransferFrom(String transferFrom) {
        this.transferFrom = transferFrom;
    }

    public String getTransferTo() {
        return transferTo;
    }

    public void setTransferTo(String transferTo) {
        this.transferTo = transferTo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
