/*
 * Describes one page of a post feed. The answer holds has_next and a list of DataList posts, each
 * post holds its ImagesList images, and each image may carry an ImgInfo size. Every class only
 * stores values filled from the answer and returns them unchanged, so there is no shared state
 * beyond the lists and no required order of calls. Lists and nested objects are null when the
 * answer omits them, and int counts and flags read 0.
 */
package com.raltedex.im.moments.model;

import com.raltedex.im.model.BaseResponse;
import java.util.List;

/**
 * A page of a moments feed; has_next is 1 when more pages follow.
 */
public class LiveO2OXYCircleModel extends BaseResponse
{
    /**
     * An int flag read as given; it reads 0 when absent, the same as an explicit 0.
     */
    private int has_next;
    /**
     * Returned as stored, not copied, by both getList and getBusinessList.
     */
    private List<DataList> list;

    public int getHas_next()
    {
        return has_next;
    }

    public void setHas_next(int has_next)
    {
        this.has_next = has_next;
    }

    public List<DataList> getList()
    {
        return list;
    }

    public void setList(List<DataList> list)
    {
        this.list = list;
    }

    /**
     * The posts of this page.
     */
    public List<DataList> getBusinessList()
    {
        // Returns the same list reference as getList, so a change through one shows in the other;
        // it is null when the page has no list.
        return list;
    }

    /**
     * One post; has_digg / has_collecte are 1 when the current user liked / collected it.
     */
    public static class DataList
    {
        /**
         * Ids are strings, so compare them with equals and not as numbers.
         */
        private String weibo_id;
        private String user_id;
        private String supplier_id;
        private String avatar;
        private int certified_type;
        private String nickname;
        private String create_time;
        private String content;
        /**
         * Null when the answer omits it; the images keep the order received.
         */
        private List<ImagesList> images;
        /**
         * The counts are stored as received. Nothing here raises or lowers them when has_digg or
         * has_collecte changes, so a caller that flips a flag must update the matching count
         * itself.
         */
        private int digg_count;
        private int comment_count;
        private int collecte_count;
        /**
         * has_digg and has_collecte are int flags, and their setters accept any int, not only 0
         * and 1.
         */
        private int has_digg;
        private int has_collecte;

        public String getWeibo_id()
        {
            return weibo_id;
        }

        public void setWeibo_id(String weibo_id)
        {
            this.weibo_id = weibo_id;
        }

        public String getUser_id()
        {
            return user_id;
        }

        public void setUser_id(String user_id)
        {
            this.user_id = user_id;
        }

        public String getSupplier_id()
        {
            return supplier_id;
        }

        public void setSupplier_id(String supplier_id)
        {
            this.supplier_id = supplier_id;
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

        public String getCreate_time()
        {
            return create_time;
        }

        public void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public String getContent()
        {
            return content;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public List<ImagesList> getImages()
        {
            return images;
        }

        public void setImages(List<ImagesList> images)
        {
            this.images = images;
        }

        public int getDigg_count()
        {
            return digg_count;
        }

        public void setDigg_count(int digg_count)
        {
            this.digg_count = digg_count;
        }

        public int getComment_count()
        {
            return comment_count;
        }

        public void setComment_count(int comment_count)
        {
            this.comment_count = comment_count;
        }

        public int getCollecte_count()
        {
            return collecte_count;
        }

        public void setCollecte_count(int collecte_count)
        {
            this.collecte_count = collecte_count;
        }

        public int getHas_digg()
        {
            return has_digg;
        }

        public void setHas_digg(int has_digg)
        {
            this.has_digg = has_digg;
        }

        public int getHas_collecte()
        {
            return has_collecte;
        }

        public void setHas_collecte(int has_collecte)
        {
            this.has_collecte = has_collecte;
        }
    }

    /**
     * One image of a post: url the thumbnail, orginal_url the full image.
     */
    public static class ImagesList
    {
        private String url;
        private String orginal_url;
        /**
         * Null when the answer has no size, so callers must check it before reading the width or
         * height.
         */
        private ImgInfo img_info;

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getOrginal_url()
        {
            return orginal_url;
        }

        public void setOrginal_url(String orginal_url)
        {
            this.orginal_url = orginal_url;
        }

        public ImgInfo getImg_info()
        {
            return img_info;
        }

        public void setImg_info(ImgInfo img_info)
        {
            this.img_info = img_info;
        }
    }

    /**
     * Size of an image in pixels.
     */
    public static class ImgInfo
    {
        /**
         * Pixel sizes as received, and either can be 0 when absent. For width 1080 and height 1920
         * the ratio is 1920 / 1080 ≈ 1.78 only after casting to float, because int division gives
         * 1. A width of 0 would divide by zero.
         */
        private int image_width;
        private int image_height;

        public int getImage_width()
        {
            return image_width;
        }

        public void setImage_width(int image_width)
        {
            this.image_width = image_width;
        }

        public int getImage_height()
        {
            return image_height;
        }

        public void setImage_height(int image_height)
        {
            this.image_height = image_height;
        }
    }
}
