/*
 * Describes a page of replies to one comment as nested classes. The answer holds Data, Data holds
 * the has_next flag and the parent Comment, and the Comment holds the page's replies as
 * CommentChild items, so the path runs getData, then getComment_list, then getList. Each class
 * only stores fields filled from the answer. Only CommentChild adds behaviour: it is equal by
 * comment_id and create_time and hashed on comment_id, so hash sets and list contains or remove
 * calls treat a repeated reply as the same one. Any level can be null when the answer omits it, so
 * callers must check each step.
 */
package com.raltedex.im.moments.model;

import com.raltedex.im.model.BaseResponse;
import java.util.List;

/**
 * A page of the replies to one comment.
 */
public class LiveO2OReplyCommentModel extends BaseResponse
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
     * comment_list is the parent comment with this page of replies.
     */
    public static class Data
    {
        /**
         * An int flag that reads 0 when absent; it is stored as given and never checked against
         * the number of replies.
         */
        private int has_next;
        /**
         * Despite its name this holds one Comment, not a list; the replies are in that Comment's
         * list field.
         */
        private Comment comment_list;

        public int getHas_next()
        {
            return has_next;
        }

        public void setHas_next(int has_next)
        {
            this.has_next = has_next;
        }

        public Comment getComment_list()
        {
            return comment_list;
        }

        public void setComment_list(Comment comment_list)
        {
            this.comment_list = comment_list;
        }
    }

    /**
     * The parent comment.
     */
    public static class Comment
    {
        private String comment_id;
        private String user_id;
        private String avatar;
        private int certified_type;
        private String nickname;
        private String content;
        private String create_time;
        /**
         * is_show_delete and is_show_reply are int flags that read 0 when absent; nothing here
         * checks them against the current user.
         */
        private int is_show_delete;
        private int is_show_reply;
        /**
         * Holds only this page's replies, returned as stored and not copied; it is null when
         * absent.
         */
        private List<CommentChild> list;

        public String getComment_id()
        {
            return comment_id;
        }

        public void setComment_id(String comment_id)
        {
            this.comment_id = comment_id;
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

        public String getContent()
        {
            return content;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getCreate_time()
        {
            return create_time;
        }

        public void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public int getIs_show_delete()
        {
            return is_show_delete;
        }

        public void setIs_show_delete(int is_show_delete)
        {
            this.is_show_delete = is_show_delete;
        }

        public int getIs_show_reply()
        {
            return is_show_reply;
        }

        public void setIs_show_reply(int is_show_reply)
        {
            this.is_show_reply = is_show_reply;
        }

        public List<CommentChild> getList()
        {
            return list;
        }

        public void setList(List<CommentChild> list)
        {
            this.list = list;
        }
    }

    /**
     * One reply.
     */
    public static class CommentChild
    {
        /**
         * Used together with create_time as the identity of a reply in equals, and used alone in
         * hashCode.
         */
        private String comment_id;
        private String user_id;
        private String avatar;
        private int certified_type;
        private String nickname;
        private String content;
        private String create_time;
        private int is_show_delete;

        public String getComment_id()
        {
            return comment_id;
        }

        public void setComment_id(String comment_id)
        {
            this.comment_id = comment_id;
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

        public String getContent()
        {
            return content;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getCreate_time()
        {
            return create_time;
        }

        public void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public int getIs_show_delete()
        {
            return is_show_delete;
        }

        public void setIs_show_delete(int is_show_delete)
        {
            this.is_show_delete = is_show_delete;
        }

        /**
         * Equal when comment_id and create_time match (as LiveO2OXYCircleDetailModel.Comment), so a page
         * that repeats a reply can drop the copy already shown.
         */
        @Override
        public boolean equals(Object o)
        {
            // The same instance is always equal to itself, even when comment_id or create_time is
            // null.
            if (this == o)
            {
                return true;
            }
            // A null comment_id or create_time makes this reply equal only to itself, so a HashSet
            // would keep two such copies.
            if (!(o instanceof CommentChild) || comment_id == null || create_time == null)
            {
                return false;
            }
            CommentChild other = (CommentChild) o;
            // Both fields must match: a reply with id "7" and the same time is equal, but id "7"
            // with another time is not. A null field on the other side gives false.
            return comment_id.equals(other.getComment_id()) && create_time.equals(other.getCreate_time());
        }

        @Override
        public int hashCode()
        {
            // Hashes comment_id alone, which stays consistent with equals because equal replies
            // share it; replies that differ only in time land in the same bucket.
            return comment_id == null ? 0 : comment_id.hashCode();
        }
    }
}
