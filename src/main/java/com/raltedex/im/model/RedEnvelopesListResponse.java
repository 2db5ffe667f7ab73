/*
 * A BaseResponse holding a page of RedEnvelopesModel rows in data and one Total summary object.
 * The two fields are independent. Total is kept as received and never recomputed from the list, so
 * a partial page leaves it unchanged.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * A page of sent or received red envelopes with the totals.
 */
public class RedEnvelopesListResponse extends BaseResponse
{
    private List<RedEnvelopesModel> data;
    /**
     * Here total is a nested object, unlike the plain int total in FriendBlackModel.
     */
    private Total total;

    public List<RedEnvelopesModel> getData()
    {
        return data;
    }

    public void setData(List<RedEnvelopesModel> data)
    {
        this.data = data;
    }

    public Total getTotal()
    {
        return total;
    }

    public void setTotal(Total total)
    {
        this.total = total;
    }

    /**
     * Totals of the current user.
     */
    public static class Total
    {
        private String avatar;
        private int certified_type;
        private String nickname;
        /**
         * The money value stays a String, keeping the received digits exactly, and this class
         * never sums or converts it.
         */
        private String money;
        private String coin_type;
        /**
         * Both counts are plain ints that default to 0 when unset. Nothing here relates
         * lucky_count to count.
         */
        private int count;
        private int lucky_count;

        public String getAvatar()
        {
            return avatar;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }

        public int getCertified_type()
        {
            return certified_type;
        }

        public void setCertified_type(int certified_type)
        {
            this.certified_type = certified_type;
        }

        public String getNickname()
        {
            return nickname;
        }

        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }

        public String getMoney()
        {
            return money;
        }

        public void setMoney(String money)
        {
            this.money = money;
        }

        public String getCoin_type()
        {
            return coin_type;
        }

        public void setCoin_type(String coin_type)
        {
            this.coin_type = coin_type;
        }

        public int getCount()
        {
            return count;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public int getLucky_count()
        {
            return lucky_count;
        }

        public void setLucky_count(int lucky_count)
        {
            this.lucky_count = lucky_count;
        }
    }
}
