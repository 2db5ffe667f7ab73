/*
 * Bean tree for one envelope. Data holds a RedBag with the sender, wording, coin and state; a
 * GetBag for the current user's share; and a list of RedEnvelopesModel rows. The three parts sit
 * side by side and nothing links them, so matching get_bag against the list is left to the reader.
 * Each part stays null when absent.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * Details of a red envelope.
 */
public class RedEnvelopesResponse extends BaseResponse
{
    private Data data;

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * The envelope, my own grab and every grab.
     */
    public static class Data
    {
        private RedBag redbag;
        private GetBag get_bag;
        /**
         * Since this lists every grab, the current user's share can appear both here and in
         * get_bag.
         */
        private List<RedEnvelopesModel> list;

        public RedBag getRedbag()
        {
            return redbag;
        }

        public void setRedbag(RedBag redbag)
        {
            this.redbag = redbag;
        }

        public GetBag getGet_bag()
        {
            return get_bag;
        }

        public void setGet_bag(GetBag get_bag)
        {
            this.get_bag = get_bag;
        }

        public List<RedEnvelopesModel> getList()
        {
            return list;
        }

        public void setList(List<RedEnvelopesModel> list)
        {
            this.list = list;
        }

        /**
         * The envelope; status 0 expired, 1 open, 2 all taken; type 2 lucky envelope.
         */
        public static class RedBag
        {
            /**
             * Both ids are Strings, so compare them with equals rather than ==.
             */
            private String id;
            private String user_id;
            private String avatar;
            private int certified_type;
            private String nickname;
            private String title;
            private String message;
            private String coin_type;
            /**
             * An unset type stays at the int default 0, which is not the lucky kind (2).
             */
            private int type;
            /**
             * An unset status stays at 0, the same value as expired, so a missing status reads as
             * expired on this scale.
             */
            private int status;

            public String getId()
            {
                return id;
            }

            public void setId(String id)
            {
                this.id = id;
            }

            public String getUser_id()
            {
                return user_id;
            }

            public void setUser_id(String user_id)
            {
                this.user_id = user_id;
            }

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

            public String getTitle()
            {
                return title;
            }

            public void setTitle(String title)
            {
                this.title = title;
            }

            public String getMessage()
            {
                return message;
            }

            public void setMessage(String message)
            {
                this.message = message;
            }

            public String getCoin_type()
            {
                return coin_type;
            }

            public void setCoin_type(String coin_type)
            {
                this.coin_type = coin_type;
            }

            public int getType()
            {
                return type;
            }

            public void setType(int type)
            {
                this.type = type;
            }

            public int getStatus()
            {
                return status;
            }

            public void setStatus(int status)
            {
                this.status = status;
            }
        }

        /**
         * The current user's grab; id null when there is none.
         */
        public static class GetBag
        {
            /**
             * Test id for null first. A GetBag can exist with a null id, meaning no grab, so a
             * non-null get_bag alone does not show that the user grabbed.
             */
            private String id;
            /**
             * The amount is kept as exact text, and nothing here converts it.
             */
            private String amount;

            public String getId()
            {
                return id;
            }

            public void setId(String id)
            {
                this.id = id;
            }

            public String getAmount()
            {
                return amount;
            }

            public void setAmount(String amount)
            {
                this.amount = amount;
            }
        }
    }
}
