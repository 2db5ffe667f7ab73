/*
 * Plain data beans filled from the server's reply to an action on a post. BaseResponse supplies
 * the shared reply fields, data holds the post's state after the action, and Comment describes the
 * comment that was just written. None of the classes has any logic, so every value, a null data or
 * null comment included, reaches the caller unchanged.
 */
package com.raltedex.im.moments.model;

import com.raltedex.im.model.BaseResponse;

/**
 * Answer of a like, collect or comment: the new counts, or the new comment.
 */
public class LiveO2OXYCirclePublishTypeModel extends BaseResponse
{
    /**
     * Null until something sets it; getData returns it as it is, so callers check it before
     * reading counts.
     */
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
     * The new state of the post; comment is set for a comment.
     */
    public static class Data
    {
        /**
         * Kept as an int rather than a boolean; no code here limits it to any range, so any number
         * the reply carries is stored.
         */
        private int has_digg;
        /**
         * The count after the action; nothing here checks it against has_digg or keeps it
         * non-negative.
         */
        private int digg_count;
        /**
         * Same int form as has_digg, for the collect state; the spelling of the name stands as it
         * is.
         */
        private int has_collecte;
        private int collecte_count;
        /**
         * Stays null unless it is set; the like and collect replies have no reason to fill it.
         */
        private Comment comment;

        public int getHas_digg()
        {
            return has_digg;
        }

        public void setHas_digg(int has_digg)
        {
            this.has_digg = has_digg;
        }

        public int getDigg_count()
        {
            return digg_count;
        }

        public void setDigg_count(int digg_count)
        {
            this.digg_count = digg_count;
        }

        public int getHas_collecte()
        {
            return has_collecte;
        }

        public void setHas_collecte(int has_collecte)
        {
            this.has_collecte = has_collecte;
        }

        public int getCollecte_count()
        {
            return collecte_count;
        }

        public void setCollecte_count(int collecte_count)
        {
            this.collecte_count = collecte_count;
        }

        public Comment getComment()
        {
            return comment;
        }

        public void setComment(Comment comment)
        {
            this.comment = comment;
        }
    }

    /**
     * The comment just written.
     */
    public static class Comment
    {
        /**
         * The comment's fields are all Strings, create_time included, so no date parsing or
         * validation happens here.
         */
        private String comment_id;
        private String user_id;
        private String weibo_user_id;
        private String avatar;
        private String nickname;
        private String content;
        private String create_time;
        /**
         * Both display flags are ints like the state fields above; their meaning is left to the
         * view that reads them.
         */
        private int is_show_delete;
        private int is_show_reply;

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

        public String getWeibo_user_id()
        {
            return weibo_user_id;
        }

        public void setWeibo_user_id(String weibo_user_id)
        {
            this.weibo_user_id = weibo_user_id;
        }

        public String getAvatar()
        {
            return avatar;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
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
    }
}
