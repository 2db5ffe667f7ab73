/*
 * Pages of message records: data is a list of Data entries, each holding int codes plus avatar,
 * name, content and time text. ContentData is not linked to Data by any field. It is meant to be
 * filled by parsing a Data content String as separate JSON, which nothing in this class does.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * A page of group system messages (join requests and manager invitations).
 */
public class MessageGetModel extends BaseResponse
{
    private List<Data> data;

    public List<Data> getData()
    {
        return data;
    }

    public void setData(List<Data> data)
    {
        this.data = data;
    }

    /**
     * One message; type 2 join request, 3 manager invitation; handle 0 pending, 1 agreed, 2 rejected, -1 expired.
     */
    public static class Data
    {
        private int id;
        private int type;
        private int is_receive;
        /**
         * An unset handle stays at the int default 0, which reads as pending on this class's
         * scale. The value -1 needs its own branch in any check that assumes non-negative states.
         */
        private int handle;
        /**
         * The content is kept as a raw String. Decode it into ContentData to read group_name; null
         * or empty content leaves nothing to decode.
         */
        private String content;
        /**
         * Only the receiving side has a name field: the sender appears here by avatar only.
         */
        private String from_user_avatar;
        private String to_user_avatar;
        private String to_user_name;
        /**
         * The time is kept as text, and any parsing or formatting is left to the reader.
         */
        private String updated_at;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public int getIs_receive()
        {
            return is_receive;
        }

        public void setIs_receive(int is_receive)
        {
            this.is_receive = is_receive;
        }

        public int getHandle()
        {
            return handle;
        }

        public void setHandle(int handle)
        {
            this.handle = handle;
        }

        public String getContent()
        {
            return content;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getFrom_user_avatar()
        {
            return from_user_avatar;
        }

        public void setFrom_user_avatar(String from_user_avatar)
        {
            this.from_user_avatar = from_user_avatar;
        }

        public String getTo_user_avatar()
        {
            return to_user_avatar;
        }

        public void setTo_user_avatar(String to_user_avatar)
        {
            this.to_user_avatar = to_user_avatar;
        }

        public String getTo_user_name()
        {
            return to_user_name;
        }

        public void setTo_user_name(String to_user_name)
        {
            this.to_user_name = to_user_name;
        }

        public String getUpdated_at()
        {
            return updated_at;
        }

        public void setUpdated_at(String updated_at)
        {
            this.updated_at = updated_at;
        }
    }

    /**
     * The JSON text of Data.content.
     */
    public static class ContentData
    {
        /**
         * The group_name value is the only key mapped from the content JSON, so any other keys in
         * that text are not kept in this class.
         */
        private String group_name;

        public String getGroup_name()
        {
            return group_name;
        }

        public void setGroup_name(String group_name)
        {
            this.group_name = group_name;
        }
    }
}
