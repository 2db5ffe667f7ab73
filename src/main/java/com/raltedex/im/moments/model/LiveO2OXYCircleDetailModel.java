/*
 * Holds the parsed detail response for a single post. The outer object extends BaseResponse and
 * carries one Data, which groups several parts: the post body (Info, with its Images and their
 * ImageInfo sizes), the Digg and Comment lists, the attached Goods list, the share Invite_info,
 * and integer switches for actions. Every setter stores its argument without checks, so nothing is
 * validated or derived here. Counts and lists are kept side by side and never reconciled. Comment
 * is the one type with logic beyond accessors: an equals that matches entries by comment_id and
 * create_time.
 */
package com.raltedex.im.moments.model;

import com.raltedex.im.model.BaseResponse;

import java.util.List;

public class LiveO2OXYCircleDetailModel extends BaseResponse
{
    /**
     * The single payload of the response; it stays null until setData is called, so callers must
     * check it before reading any nested field.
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
	 * One entry of the post's comment list. A reply fills the to_ fields with the comment, user
	 * and nickname it answers, and the int is_ fields act as per-entry display switches.
	 */
	public static class Comment  //评论列表
	{


		private String avatar; 
		private String comment_id; 
		private String user_id; 
		private String nickname; 
		private String content; 
		private String to_comment_id; //回复的评论ID 
		private String to_user_id; //回复的用户ID 
		private String create_time; //创建时间
		private String left_time; //距现在时间
		/**
		 * Unlike Info's comment_count, which is a String, this count is an int and reads 0 when
		 * never set.
		 */
		private int comment_count; 
		private int is_to_comment; //是否显示回复字样 
		private int is_show_delete; //是否显示删除操作按钮
		private int is_show_reply;
		private String to_nick_name; //回复的用户的昵称
		private String comment_nick_name;

		private String is_authentication; // 是否设置认证 1是 0否

		public int getIs_show_delete() {
			return is_show_delete;
		}

		public void setIs_show_delete(int is_show_delete) {
			this.is_show_delete = is_show_delete;
		}

		public int getIs_show_reply() {
			return is_show_reply;
		}

		public void setIs_show_reply(int is_show_reply) {
			this.is_show_reply = is_show_reply;
		}

		public int getComment_count() {
			return comment_count;
		}

		public void setComment_count(int comment_count) {
			this.comment_count = comment_count;
		}

		public void setComment_id(String comment_id)
		{
			this.comment_id = comment_id;
		}

		public String getComment_id()
		{
			return comment_id;
		}

		public void setUser_id(String user_id)
		{
			this.user_id = user_id;
		}

		public String getUser_id()
		{
			return user_id;
		}

		public void setNickname(String nickname)
		{
			this.nickname = nickname;
		}

		public String getNickname()
		{
			return nickname;
		}

		public String getAvatar()
		{
			return avatar;
		}

		public void setAvatar(String avatar)
		{
			this.avatar = avatar;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getContent()
		{
			return content;
		}

		public void setTo_comment_id(String to_comment_id)
		{
			this.to_comment_id = to_comment_id;
		}

		public String getTo_comment_id()
		{
			return to_comment_id;
		}

		public void setTo_user_id(String to_user_id)
		{
			this.to_user_id = to_user_id;
		}

		public String getTo_user_id()
		{
			return to_user_id;
		}

		public void setCreate_time(String create_time)
		{
			this.create_time = create_time;
		}

		public String getCreate_time()
		{
			return create_time;
		}

		public void setLeft_time(String left_time)
		{
			this.left_time = left_time;
		}

		public String getLeft_time()
		{
			return left_time;
		}

		public void setIs_to_comment(int is_to_comment)
		{
			this.is_to_comment = is_to_comment;
		}

		public int getIs_to_comment()
		{
			return is_to_comment;
		}

		public void setTo_nick_name(String to_nick_name)
		{
			this.to_nick_name = to_nick_name;
		}

		public String getTo_nick_name()
		{
			return to_nick_name;
		}
		public String getComment_nick_name()
		{
			return comment_nick_name;
		}

		public void setComment_nick_name(String comment_nick_name)
		{
			this.comment_nick_name = comment_nick_name;
		}

		public void setIs_authentication(String is_authentication) {
			this.is_authentication = is_authentication;
		}

		public String getIs_authentication() {
			return is_authentication;
		}

		/**
		 * Two comments are equal when both comment_id and create_time match, and every other field
		 * is ignored. For example, two objects with id "5" and the same create_time are equal even
		 * if their content differs. List methods such as contains, indexOf and remove on
		 * comment_list depend on this match.
		 */
		@Override
		public boolean equals(Object o) {

			if(this == o)
				return true;
			// instanceof is false for null, so equals(null) returns false; it is true for
			// subclasses of Comment too.
			if(o instanceof  Comment)
			{
				Comment comment = (Comment)o;
				// Guards the dereference below so a comment without an id or time cannot throw. As
				// a result, such a comment is unequal to every other instance and equal only to
				// itself through the reference check above.
				if(comment_id == null || create_time == null )
					return false;

				// A null id or time on the other object also yields false, because
				// String.equals(null) returns false.
				boolean r = comment_id.equals(comment.getComment_id()) && create_time.equals(comment.getCreate_time());
				return r;
			}
			else
				return false;
		}
	}
	
	/**
	 * One entry of digg_list, holding only the user's id, nickname, avatar and authentication
	 * flag.
	 */
	public static class Digg
	{


		private String avatar; 
		private String user_id; 
		private String nickname; 

		private String is_authentication; // 是否设置认证 1是 0否

		public void setUser_id(String user_id)
		{
			this.user_id = user_id;
		}

		public String getUser_id()
		{
			return user_id;
		}

		public void setIs_authentication(String is_authentication) {
			this.is_authentication = is_authentication;
		}

		public String getIs_authentication() {
			return is_authentication;
		}

		public void setNickname(String nickname)
		{
			this.nickname = nickname;
		}

		public String getNickname()
		{
			return nickname;
		}

		public String getAvatar()
		{
			return avatar;
		}

		public void setAvatar(String avatar)
		{
			this.avatar = avatar;
		}
	}
	
	/**
	 * One picture of a post. url and orginal_url are set independently, and img_info stays null
	 * unless set, so code reading sizes must check it first.
	 */
	public static class Images
	{
		private ImageInfo img_info;
		private String orginal_url;		//图片路径
		private String url;			//图片路径
		private int is_model;		//是否是模型

		public void setUrl(String url)
		{
			this.url = url;
		}

		public String getUrl()
		{
			return url;
		}

		public void setIs_model(int is_model) 
		{
			this.is_model = is_model;
		}

		public int getIs_model() {
			return is_model;
		}
		
		public String getOrginal_url()
		{
			return orginal_url;
		}
		
		public void setOrginal_url(String orginal_url)
		{
			this.orginal_url = orginal_url;
		}
		
		public ImageInfo getImg_info()
		{
			return img_info;
		}
		
		public void setImg_info(ImageInfo img_info)
		{
			this.img_info = img_info;
		}
	}
	
	/**
	 * Width and height of an image as ints. Both read 0 when never set, and callers cannot tell
	 * that apart from a real 0.
	 */
	public static class ImageInfo
	{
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
	
	/**
	 * The post itself together with the viewer's state on it. Counts such as digg_count,
	 * comment_count and collecte_count are Strings while images_count and focus_count are ints, so
	 * arithmetic on the String counts needs parsing first.
	 */
	public static class Info //动态内容信息
	{


		private String weibo_id; 
		private String avatar; 
		/**
		 * May be null. images_count is stored separately and is not derived from the size of this
		 * list, so the two can disagree.
		 */
		private List<Images> images; 
		private String is_authentication; // 是否设置认证 1是 0否
		private String content; 
		private String red_count; 
		private String digg_count; 
		private String comment_count; 
		private String video_count; 
		private String nickname; 
		private String sort_num; 
		private String photo_image; 
		private String city; 
		private String is_top; 
		private String price; 
		private String type; 
		private String create_time; 
		private String left_time; 
		private String video_url;
		private int images_count;
		private int has_digg; //是否已点赞
		private String user_id;
		/**
		 * Int flag paired with collecte_count. Neither setter adjusts the other, so changing the
		 * collected state locally means updating both fields.
		 */
		private int has_collecte;
		private String collecte_count;
		private int is_show_focus;	//是否显示关注
		/**
		 * Like has_digg and has_collecte, an int flag. The count in focus_count is a separate
		 * field that setHas_focus does not touch.
		 */
		private int has_focus;		//是否关注了
		private int focus_count;		//关注人数

		public void setUser_id(String user_id)
		{
			this.user_id = user_id;
		}

		public String getUser_id()
		{
			return user_id;
		}

		public void setWeibo_id(String weibo_id)
		{
			this.weibo_id = weibo_id;
		}

		public String getWeibo_id()
		{
			return weibo_id;
		}

		public String getAvatar()
		{
			return avatar;
		}

		public void setAvatar(String avatar)
		{
			this.avatar = avatar;
		}

		public void setIs_authentication(String is_authentication) 
		{
			this.is_authentication = is_authentication;
		}

		public String getIs_authentication() {
			return is_authentication;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getContent()
		{
			return content;
		}

		public void setRed_count(String red_count)
		{
			this.red_count = red_count;
		}

		public String getRed_count()
		{
			return red_count;
		}

		public void setDigg_count(String digg_count)
		{
			this.digg_count = digg_count;
		}

		public String getDigg_count()
		{
			return digg_count;
		}

		public void setComment_count(String comment_count)
		{
			this.comment_count = comment_count;
		}

		public String getComment_count()
		{
			return comment_count;
		}

		public void setVideo_count(String video_count)
		{
			this.video_count = video_count;
		}

		public String getVideo_count()
		{
			return video_count;
		}

		public void setNickname(String nickname)
		{
			this.nickname = nickname;
		}

		public String getNickname()
		{
			return nickname;
		}

		public void setSort_num(String sort_num)
		{
			this.sort_num = sort_num;
		}

		public String getSort_num()
		{
			return sort_num;
		}

		public void setPhoto_image(String photo_image)
		{
			this.photo_image = photo_image;
		}

		public String getPhoto_image()
		{
			return photo_image;
		}

		public void setCity(String city)
		{
			this.city = city;
		}

		public String getCity()
		{
			return city;
		}

		public void setIs_top(String is_top)
		{
			this.is_top = is_top;
		}

		public String getIs_top()
		{
			return is_top;
		}

		public void setPrice(String price)
		{
			this.price = price;
		}

		public String getPrice()
		{
			return price;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public String getType()
		{
			return type;
		}

		public void setCreate_time(String create_time)
		{
			this.create_time = create_time;
		}

		public String getCreate_time()
		{
			return create_time;
		}

		public void setLeft_time(String left_time)
		{
			this.left_time = left_time;
		}

		public String getLeft_time()
		{
			return left_time;
		}
		
		public void setImages_count(int images_count)
		{
			this.images_count = images_count;
		}
		
		public int getImages_count()
		{
			return images_count;
		}
		
		public void setImages(List<Images> images)
		{
			this.images = images;
		}
		
		public List<Images> getImages()
		{
			return images;
		}

		public void setVideo_url(String video_url)
		{
			this.video_url = video_url;
		}

		public String getVideo_url()
		{
			return video_url;
		}

		public void setHas_digg(int has_digg)
		{
			this.has_digg = has_digg;
		}

		public int getHas_digg()
		{
			return has_digg;
		}

		public int getHas_collecte()
		{
			return has_collecte;
		}

		public void setHas_collecte(int has_collecte)
		{
			this.has_collecte = has_collecte;
		}

		public String getCollecte_count()
		{
			return collecte_count;
		}

		public void setCollecte_count(String collecte_count)
		{
			this.collecte_count = collecte_count;
		}

		public int getIs_show_focus()
		{
			return is_show_focus;
		}

		public void setIs_show_focus(int is_show_focus)
		{
			this.is_show_focus = is_show_focus;
		}

		public int getHas_focus()
		{
			return has_focus;
		}

		public void setHas_focus(int has_focus)
		{
			this.has_focus = has_focus;
		}

		public int getFocus_count()
		{
			return focus_count;
		}

		public void setFocus_count(int focus_count)
		{
			this.focus_count = focus_count;
		}
	}
	
	/**
	 * Payload of the detail response. It ties the post (info) to its like, comment and goods
	 * lists, and adds int switches for admin, reply, report, block, top and post-handling actions.
	 */
	public static class Data
	{
		/**
		 * Kept independently of shop_list; nothing here keeps it equal to that list's size.
		 */
		private int shop_count; 
		private Info info; 
		private List<Digg> digg_list; 
		/**
		 * Holds Comment objects whose equals matches on comment_id and create_time, so a removal
		 * from this list by object drops the first entry with the same id and time.
		 */
		private List<Comment> comment_list; 
		private int is_admin; 
		private int is_reply_but; 
		private int is_reply_comment_but; 
		private int is_show_weibo_report;
		private int is_show_user_report;
		private int is_show_user_black;
		private int is_show_top;		//是否显示置顶按钮
		private int is_show_deal_weibo;
		private int user_id;
		/**
		 * has_next and page are stored as received and are not checked against the size of
		 * comment_list or any other list.
		 */
		private int has_next;
		private int page;
		private String avatar;
		private Invite_info invite_info;   // 分享邀请信息

		private List<Goods> shop_list;



		public int getShop_count() {
			return shop_count;
		}

		public void setShop_count(int shop_count) {
			this.shop_count = shop_count;
		}

		public void setInfo(Info info)
		{
			this.info = info;
		}

		public Info getInfo()
		{
			return info;
		}

		public void setDigg_list(List<Digg> digg_list)
		{
			this.digg_list = digg_list;
		}

		public List<Digg> getDigg_list()
		{
			return digg_list;
		}

		public void setComment_list(List<Comment> comment_list)
		{
			this.comment_list = comment_list;
		}

		public List<Comment> getComment_list()
		{
			return comment_list;
		}

		public void setIs_admin(int is_admin)
		{
			this.is_admin = is_admin;
		}

		public int getIs_admin()
		{
			return is_admin;
		}

		public void setIs_reply_but(int is_reply_but)
		{
			this.is_reply_but = is_reply_but;
		}

		public int getIs_reply_but()
		{
			return is_reply_but;
		}

		public void setIs_reply_comment_but(int is_reply_comment_but)
		{
			this.is_reply_comment_but = is_reply_comment_but;
		}

		public int getIs_reply_comment_but()
		{
			return is_reply_comment_but;
		}
		
		public void setIs_show_weibo_report(int is_show_weibo_report)
		{
			this.is_show_weibo_report = is_show_weibo_report;
		}
		
		public int getIs_show_weibo_report()
		{
			return is_show_weibo_report;
		}
		
		public void setIs_show_user_report(int is_show_user_report)
		{
			this.is_show_user_report = is_show_user_report;
		}
		
		public int getIs_show_user_report()
		{
			return is_show_user_report;
		}
		
		public void setIs_show_user_black(int is_show_user_black)
		{
			this.is_show_user_black = is_show_user_black;
		}
		
		public int getIs_show_user_black()
		{
			return is_show_user_black;
		}
		
		public void setIs_show_top(int is_show_top)
		{
			this.is_show_top = is_show_top;
		}
		
		public int getIs_show_top()
		{
			return is_show_top;
		}
		
		public void setIs_show_deal_weibo(int is_show_deal_weibo)
		{
			this.is_show_deal_weibo = is_show_deal_weibo;
		}
		
		public int getIs_show_deal_weibo()
		{
			return is_show_deal_weibo;
		}
		
		public void setUser_id(int user_id)
		{
			this.user_id = user_id;
		}
		
		/**
		 * Returns the int field widened to long. Because setUser_id accepts only an int, the value
		 * never exceeds the int range.
		 */
		public long getUser_id()
		{
			return user_id;
		}
		
		public void setHas_next(int has_next)
		{
			this.has_next = has_next;
		}
		
		public int getHas_next()
		{
			return has_next;
		}
		
		public void setPage(int page)
		{
			this.page = page;
		}
		
		public int getPage()
		{
			return page;
		}
		
		public String getAvatar()
		{
			return avatar;
		}
		
		public void setAvatar(String avatar)
		{
			this.avatar = avatar;
		}

		public void setInvite_info(Invite_info invite_info) {
			this.invite_info = invite_info;
		}

		public Invite_info getInvite_info() {
			return invite_info;
		}

		public List<Goods> getShop_list() {
			return shop_list;
		}

		public void setShop_list(List<Goods> shop_list) {
			this.shop_list = shop_list;
		}

		
	}
	/**
	 * Share details for the post. Unlike the other nested types it is not static, so each instance
	 * holds a reference to an enclosing LiveO2OXYCircleDetailModel and must be created through
	 * one, as in outer.new Invite_info().
	 */
	public class Invite_info {
        private String title;  // 分享微博邀请信息
        private String content;
        private String imageUrl;
        private String clickUrl;
        private String avatar;  		// 分享的头像

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
    }
	/**
	 * An item attached to the post. current_price is a String, so comparing or summing prices
	 * needs conversion outside this class.
	 */
	public static class Goods {
		private String id; //商品id
		private String name; //商品名称
		private String img; //商品图片
		private String current_price; //当前价格

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getCurrent_price() {
			return current_price;
		}

		public void setCurrent_price(String current_price) {
			this.current_price = current_price;
		}
	}
}
