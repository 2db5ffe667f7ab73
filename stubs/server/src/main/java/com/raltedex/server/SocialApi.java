/* Stands in for the app's backend (http://backend.example): uploads and moments (posts with images, comments, likes, favourites). */
package com.raltedex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * /upload and /uploads store the files and answer the URLs they are served at (GET, same
 * host). /social/* keeps posts, comments (top-level or replies), likes and favourites.
 * The feed list goes in the top-level key "list" beside "has_next" (LiveO2OXYCircleModel).
 */
final class SocialApi
{
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Store mStore;

    SocialApi(Store store)
    {
        mStore = store;
    }

    void register(Map<String, Req.Api> routes)
    {
        routes.put("/upload", this::upload);
        routes.put("/uploads", this::uploads);
        routes.put("/social/my_follow_weibo", this::feed);
        routes.put("/social/my_collecte_weibo", this::collected);
        routes.put("/social/weibo_mine", this::mine);
        routes.put("/social/publish_comment", this::publishComment);
        routes.put("/social/detail", this::detail);
        routes.put("/social/reply_list", this::replies);
        routes.put("/social/do_publish", this::publish);
        routes.put("/social/del_comment", this::deleteComment);
        routes.put("/social/del_weibo", this::deletePost);
    }

    // ---------------------------------------------------------------- uploads

    private String store(String scene, Req.FilePart file)
    {
        String name = file.filename == null ? "file" : file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/" + scene.replaceAll("[^A-Za-z0-9_-]", "_") + "/" + mStore.nextId() + "_" + name;
        Store.Upload upload = new Store.Upload();
        upload.bytes = file.bytes;
        upload.contentType = contentType(name, file.contentType);
        int[] size = Multipart.imageSize(file.bytes);
        upload.width = size[0];
        upload.height = size[1];
        mStore.mUploads.put(path, upload);
        return BackendServer.BASE + path;
    }

    private static String contentType(String name, String given)
    {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png"))
        {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
        {
            return "image/jpeg";
        }
        if (lower.endsWith(".gif"))
        {
            return "image/gif";
        }
        return given == null || given.isEmpty() ? "application/octet-stream" : given;
    }

    /** The part "file" (scene avatar or social) → data.file_url. */
    private JsonObject upload(Req req)
    {
        req.user();
        for (Req.FilePart file : req.files)
        {
            if ("file".equals(file.name))
            {
                return Req.ok(Req.obj("file_url", store(req.str("scene", "file"), file)));
            }
        }
        throw new Req.Fail(Req.ERR_PARAM, "Missing file");
    }

    /** The parts "files[]" → data.file_url, one URL per file in the same order. */
    private JsonObject uploads(Req req)
    {
        req.user();
        List<String> urls = new ArrayList<>();
        for (Req.FilePart file : req.files)
        {
            urls.add(store(req.str("scene", "social"), file));
        }
        if (urls.isEmpty())
        {
            throw new Req.Fail(Req.ERR_PARAM, "Missing files");
        }
        return Req.ok(Req.obj("file_url", Req.arr(urls)));
    }

    // ---------------------------------------------------------------- feeds

    private interface Filter
    {
        boolean accept(Store.Post post);
    }

    /** One page (page 1-based, rows default 20) of the posts the filter accepts, newest first. */
    private JsonObject page(Req req, Store.User me, Filter filter)
    {
        List<Store.Post> posts = new ArrayList<>();
        for (Store.Post post : mStore.mPosts.values())
        {
            if (filter.accept(post))
            {
                posts.add(0, post);
            }
        }
        int page = Math.max(1, req.integer("page", 1));
        int rows = Math.max(1, req.integer("rows", 20));
        JsonArray list = new JsonArray();
        for (Store.Post post : GroupApi.page(posts, page, rows))
        {
            list.add(feedItem(me, post));
        }
        JsonObject answer = Req.ok();
        answer.addProperty("has_next", posts.size() > page * rows ? 1 : 0);
        answer.add("list", list);
        return answer;
    }

    /** Without friend_id: the caller's and their friends' posts; with it: that user's posts (the caller, a friend). */
    private JsonObject feed(Req req)
    {
        final Store.User me = req.user();
        final String friendId = req.str("friend_id", "");
        return page(req, me, post -> friendId.isEmpty()
                ? post.userId.equals(me.id) || me.friends.contains(post.userId)
                : post.userId.equals(friendId) && (friendId.equals(me.id) || me.friends.contains(friendId)));
    }

    private JsonObject collected(Req req)
    {
        final Store.User me = req.user();
        return page(req, me, post -> post.collectors.contains(me.id));
    }

    private JsonObject mine(Req req)
    {
        final Store.User me = req.user();
        return page(req, me, post -> post.userId.equals(me.id));
    }

    private JsonArray images(Store.Post post)
    {
        JsonArray images = new JsonArray();
        for (String url : post.images)
        {
            Store.Upload upload = url.startsWith(BackendServer.BASE) ? mStore.mUploads.get(url.substring(BackendServer.BASE.length())) : null;
            int width = upload != null && upload.width > 0 ? upload.width : 400;
            int height = upload != null && upload.height > 0 ? upload.height : 400;
            images.add(Req.obj("url", url, "orginal_url", url, "img_info", Req.obj("image_width", width, "image_height", height)));
        }
        return images;
    }

    private int commentCount(Store.Post post)
    {
        int count = 0;
        for (Store.Comment comment : mStore.mComments.values())
        {
            count += comment.postId.equals(post.id) ? 1 : 0;
        }
        return count;
    }

    /** LiveO2OXYCircleModel.DataList (counts as ints). */
    private JsonObject feedItem(Store.User me, Store.Post post)
    {
        Store.User author = mStore.mUsers.get(post.userId);
        return Req.obj("weibo_id", post.id, "user_id", author.id, "supplier_id", "", "avatar", author.avatar,
                "nickname", Views.name(me, author), "create_time", Store.format(TIME, post.time), "content", post.content,
                "images", images(post), "digg_count", post.diggs.size(), "comment_count", commentCount(post),
                "collecte_count", post.collectors.size(), "has_digg", post.diggs.contains(me.id) ? 1 : 0,
                "has_collecte", post.collectors.contains(me.id) ? 1 : 0);
    }

    // ---------------------------------------------------------------- posts and comments

    private Store.Post post(String id)
    {
        Store.Post post = id == null ? null : mStore.mPosts.get(id.trim());
        if (post == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "This post has been deleted");
        }
        return post;
    }

    /** publish_type=imagetext, content, data = JSON [{"url":…}] of the uploaded images. */
    private JsonObject publish(Req req)
    {
        Store.User me = req.user();
        Store.Post post = new Store.Post();
        post.id = String.valueOf(mStore.nextId());
        post.userId = me.id;
        post.content = req.need("content");
        post.address = req.str("address", "");
        post.time = System.currentTimeMillis();
        if (req.str("data") != null && !req.str("data").isEmpty())
        {
            try
            {
                for (JsonElement item : new JsonParser().parse(req.str("data")).getAsJsonArray())
                {
                    post.images.add(item.getAsJsonObject().get("url").getAsString());
                }
            } catch (RuntimeException e)
            {
                throw new Req.Fail(Req.ERR_PARAM, "data must be a JSON array of {\"url\":…}");
            }
        }
        mStore.mPosts.put(post.id, post);
        return Req.ok();
    }

    /**
     * type 2 toggles the caller's like, 4 the favourite (the same call likes and unlikes; the app
     * shows what comes back); type 1 adds a comment, a reply when to_comment_id is set.
     */
    private JsonObject publishComment(Req req)
    {
        Store.User me = req.user();
        Store.Post post = post(req.need("weibo_id"));
        int type = req.integer("type", 0);
        JsonObject data = new JsonObject();
        if (type == 2)
        {
            if (!post.diggs.remove(me.id))
            {
                post.diggs.add(me.id);
            }
        } else if (type == 4)
        {
            if (!post.collectors.remove(me.id))
            {
                post.collectors.add(me.id);
            }
        } else if (type == 1)
        {
            Store.Comment comment = new Store.Comment();
            comment.id = String.valueOf(mStore.nextId());
            comment.postId = post.id;
            comment.userId = me.id;
            comment.content = req.need("content");
            comment.time = System.currentTimeMillis();
            String to = req.str("to_comment_id", "");
            if (!to.isEmpty())
            {
                Store.Comment target = mStore.mComments.get(to);
                if (target == null)
                {
                    throw new Req.Fail(Req.ERR_NOT_FOUND, "This comment has been deleted");
                }
                comment.parentId = target.parentId != null ? target.parentId : target.id;
                comment.toUserId = target.userId;
            }
            mStore.mComments.put(comment.id, comment);
            // weibo_user_id: LiveO2OXYCircleDetailActivity takes it as the new row's author id
            JsonObject json = commentJson(me, comment, post);
            json.addProperty("weibo_user_id", me.id);
            data.add("comment", json);
        } else
        {
            throw new Req.Fail(Req.ERR_PARAM, "Unknown type");
        }
        data.addProperty("has_digg", post.diggs.contains(me.id) ? 1 : 0);
        data.addProperty("digg_count", post.diggs.size());
        data.addProperty("has_collecte", post.collectors.contains(me.id) ? 1 : 0);
        data.addProperty("collecte_count", post.collectors.size());
        data.addProperty("comment_count", commentCount(post));
        return Req.ok(data);
    }

    private List<Store.Comment> replies(Store.Comment parent)
    {
        List<Store.Comment> replies = new ArrayList<>();
        for (Store.Comment comment : mStore.mComments.values())
        {
            if (parent.id.equals(comment.parentId))
            {
                replies.add(0, comment);
            }
        }
        return replies;
    }

    /** A comment; is_show_delete for its author and the post's author; top-level comments can be replied to. */
    private JsonObject commentJson(Store.User me, Store.Comment comment, Store.Post post)
    {
        Store.User author = mStore.mUsers.get(comment.userId);
        Store.User to = comment.toUserId == null ? null : mStore.mUsers.get(comment.toUserId);
        List<Store.Comment> replies = comment.parentId == null ? replies(comment) : new ArrayList<Store.Comment>();
        JsonObject json = Req.obj("comment_id", comment.id, "user_id", author.id, "avatar", author.avatar,
                "nickname", Views.name(me, author), "content", comment.content, "create_time", Store.format(TIME, comment.time),
                "is_show_delete", me.id.equals(comment.userId) || me.id.equals(post.userId) ? 1 : 0,
                "is_show_reply", comment.parentId == null ? 1 : 0, "is_to_comment", to != null ? 1 : 0,
                "to_comment_id", comment.parentId == null ? "" : comment.parentId, "to_user_id", to == null ? "" : to.id,
                "to_nick_name", to == null ? "" : Views.name(me, to), "comment_count", replies.size(),
                "weibo_user_id", post.userId);
        if (!replies.isEmpty())
        {
            json.addProperty("comment_nick_name", Views.name(me, mStore.mUsers.get(replies.get(0).userId)));
        }
        return json;
    }

    /** The post (counts as strings in this model) and a page of its top-level comments, newest first. */
    private JsonObject detail(Req req)
    {
        Store.User me = req.user();
        Store.Post post = post(req.need("weibo_id"));
        Store.User author = mStore.mUsers.get(post.userId);
        List<JsonObject> comments = new ArrayList<>();
        for (Store.Comment comment : mStore.mComments.values())
        {
            if (comment.postId.equals(post.id) && comment.parentId == null)
            {
                comments.add(0, commentJson(me, comment, post));
            }
        }
        int page = Math.max(1, req.integer("page", 1));
        int rows = Math.max(1, req.integer("rows", 20));
        JsonObject info = Req.obj("weibo_id", post.id, "user_id", author.id, "nickname", Views.name(me, author),
                "avatar", author.avatar, "content", post.content, "images", images(post), "images_count", post.images.size(),
                "digg_count", String.valueOf(post.diggs.size()), "comment_count", String.valueOf(commentCount(post)),
                "collecte_count", String.valueOf(post.collectors.size()), "has_digg", post.diggs.contains(me.id) ? 1 : 0,
                "has_collecte", post.collectors.contains(me.id) ? 1 : 0, "is_show_focus", 0, "has_focus", 0, "focus_count", 0,
                "create_time", Store.format(TIME, post.time), "city", post.address);
        return Req.ok(Req.obj("info", info, "comment_list", Req.arr(GroupApi.page(comments, page, rows)),
                "shop_list", new JsonArray(), "has_next", comments.size() > page * rows ? 1 : 0, "page", page,
                "user_id", Views.intId(me.id), "avatar", me.avatar, "is_admin", me.id.equals(post.userId) ? 1 : 0));
    }

    /** The parent comment (comment_list, one object) with a page of its replies in "list", newest first. */
    private JsonObject replies(Req req)
    {
        Store.User me = req.user();
        Store.Post post = post(req.need("weibo_id"));
        Store.Comment parent = mStore.mComments.get(req.need("weibo_comment_id"));
        if (parent == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "This comment has been deleted");
        }
        int page = Math.max(1, req.integer("page", 1));
        int rows = Math.max(1, req.integer("rows", 20));
        List<Store.Comment> replies = replies(parent);
        JsonArray list = new JsonArray();
        for (Store.Comment reply : GroupApi.page(replies, page, rows))
        {
            list.add(commentJson(me, reply, post));
        }
        JsonObject comment = commentJson(me, parent, post);
        comment.add("list", list);
        return Req.ok(Req.obj("comment_list", comment, "has_next", replies.size() > page * rows ? 1 : 0));
    }

    /** Its author or the post's author may delete a comment; a top-level comment takes its replies along. */
    private JsonObject deleteComment(Req req)
    {
        Store.User me = req.user();
        Store.Comment comment = mStore.mComments.get(req.need("comment_id"));
        if (comment == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "This comment has been deleted");
        }
        Store.Post post = mStore.mPosts.get(comment.postId);
        if (!me.id.equals(comment.userId) && (post == null || !me.id.equals(post.userId)))
        {
            throw new Req.Fail(Req.ERR_DENIED, "You cannot delete this comment");
        }
        for (Iterator<Store.Comment> it = mStore.mComments.values().iterator(); it.hasNext(); )
        {
            Store.Comment other = it.next();
            if (other == comment || comment.id.equals(other.parentId))
            {
                it.remove();
            }
        }
        return Req.ok();
    }

    private JsonObject deletePost(Req req)
    {
        Store.User me = req.user();
        Store.Post post = post(req.need("weibo_id"));
        if (!me.id.equals(post.userId))
        {
            throw new Req.Fail(Req.ERR_DENIED, "You can only delete your own posts");
        }
        mStore.mPosts.remove(post.id);
        mStore.mComments.values().removeIf(comment -> comment.postId.equals(post.id));
        return Req.ok();
    }
}
