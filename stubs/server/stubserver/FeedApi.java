/*
 * Part of the REST server stand-in: the activity feed (by member, group or event wall, by hashtag,
 * one item, paging by maxid), posting with attachments, likes, comments, share (of posts, album
 * photos and content items), delete, report, mention suggestions, emoticons, trending hashtags and
 * the media uploads a post attaches (videos/create, music/playlist/add-song). Posts live in
 * "posts" (a post on another's wall names it as object_type and object_id), comments in
 * "comments", reports in "reports".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;
import stubserver.ApiServer.Upload;

class FeedApi {

    private final Store store;

    FeedApi(ApiServer server) {
        store = server.store;
        server.route("activity", true, this::feed);
        server.route("activity/post", true, this::post);
        server.route("activity/like", true, r -> like(r, true));
        server.route("activity/unlike", true, r -> like(r, false));
        server.route("activity/likes-comments", true, this::likesComments);
        server.route("activity/comment", true, this::comment);
        server.route("activity/delete", true, this::delete);
        server.route("activity/share", true, this::share);
        server.route("activity/report", true, this::report);
        server.route("activity/trendtags", true, this::trendTags);
        // the composer's upload (it sends post_attach) makes the attached video; the create form's
        // GET and POST stay with ContentApi, registered before
        ApiServer.Route createForm = server.routeAt("videos/create");
        server.route("videos/create", true, r -> r.params.containsKey("post_attach") ? createVideo(r) : createForm.handle(r));
        server.route("music/playlist/add-song", true, this::addSong);
    }

    private JsonObject post(String actionId) {
        return store.find("posts", "action_id", actionId);
    }

    static void toggle(JsonObject o, String arrayKey, String value, boolean add) {
        if (!o.has(arrayKey)) {
            o.add(arrayKey, new JsonArray());
        }
        JsonArray list = o.getAsJsonArray(arrayKey);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equals(value)) {
                list.remove(i);
            }
        }
        if (add) {
            list.add(value);
        }
    }

    private List<JsonObject> comments(String actionId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("comments")) {
            if (e.getAsJsonObject().get("action_id").getAsString().equals(actionId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ---- the feed

    private Reply feed(Request r) {
        if ("1".equals(r.param("emoicons"))) {
            JsonObject body = new JsonObject();
            body.add("emoicons", store.array("emoicons"));
            return Reply.ok(body);
        }
        int limit = r.intParam("limit", 20);
        int maxId = r.intParam("maxid", Integer.MAX_VALUE);
        String actionId = r.param("action_id", "");
        String search = r.param("search", "").replace("#", "").toLowerCase();
        String subjectId = r.param("subject_id");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : store.array("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (!actionId.isEmpty() && !p.get("action_id").getAsString().equals(actionId)) {
                continue;
            }
            if (!search.isEmpty() && !hashtags(p.get("body").getAsString()).contains("#" + search)) {
                continue;
            }
            String subjectType = r.param("subject_type", "");
            if (subjectId != null && subjectType.matches("user|group|event") && !listedOn(p, subjectType, subjectId)) {
                continue;
            }
            if (p.get("action_id").getAsInt() <= maxId) {
                matching.add(p);
            }
        }
        matching.sort((a, b) -> b.get("action_id").getAsInt() - a.get("action_id").getAsInt());
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(limit, matching.size()); i++) {
            data.add(item(matching.get(i), r.userId()));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        // the next page starts below the last item sent; 0 when nothing is left
        body.addProperty("maxid", matching.size() > limit ? matching.get(limit - 1).get("action_id").getAsInt() - 1 : 0);
        return Reply.ok(body);
    }

    static List<String> hashtags(String text) {
        List<String> tags = new ArrayList<>();
        Matcher m = Pattern.compile("#\\w+").matcher(text);
        while (m.find()) {
            tags.add(m.group().toLowerCase());
        }
        return tags;
    }

    /** The post's wall (object_type, object_id): the poster's own unless it was made on another. */
    private static String wall(JsonObject p, String key, String own) {
        return p.has(key) ? p.get(key).getAsString() : own;
    }

    /** Whether a member's, group's or event's Updates list the post: made on that wall, or by the member. */
    private static boolean listedOn(JsonObject p, String type, String id) {
        String poster = p.get("subject_id").getAsString();
        return wall(p, "object_type", "user").equals(type) && wall(p, "object_id", poster).equals(id)
                || type.equals("user") && poster.equals(id);
    }

    /** A member as the feed's rows and the likers lists name them. */
    static JsonObject subject(JsonObject user) {
        JsonObject subject = new JsonObject();
        subject.addProperty("user_id", user.get("user_id").getAsString());
        subject.addProperty("displayname", user.get("displayname").getAsString());
        subject.addProperty("image_profile", user.get("image_profile").getAsString());
        return subject;
    }

    /** The likers list of these ids (a deleted member's likes went with the account). */
    static JsonArray likers(Store store, JsonArray ids) {
        JsonArray likers = new JsonArray();
        for (JsonElement e : ids) {
            likers.add(subject(store.user(e.getAsString())));
        }
        return likers;
    }

    /** A post as one row of the feed, seen by the given user. */
    private JsonObject item(JsonObject p, String viewerId) {
        String actionId = p.get("action_id").getAsString();
        JsonObject owner = store.member(p.get("subject_id").getAsString());
        JsonObject feed = new JsonObject();
        feed.addProperty("action_id", p.get("action_id").getAsInt());
        feed.addProperty("type", p.get("type").getAsString());
        feed.addProperty("subject_type", "user");
        feed.addProperty("subject_id", p.get("subject_id").getAsInt());
        String wallType = wall(p, "object_type", "user");
        String wallId = wall(p, "object_id", p.get("subject_id").getAsString());
        JsonObject object;
        String wallTitle;
        if (wallType.equals("user")) {
            object = subject(store.member(wallId));
            wallTitle = object.get("displayname").getAsString();
        } else {
            wallTitle = store.find(wallType + "s", wallType + "_id", wallId).get("title").getAsString();
            object = new JsonObject();
            object.addProperty(wallType + "_id", wallId);
            object.addProperty("title", wallTitle);
        }
        feed.addProperty("object_type", wallType);
        feed.addProperty("object_id", Integer.parseInt(wallId));
        feed.addProperty("body", p.get("body").getAsString());
        feed.addProperty("date", p.get("date").getAsString());
        feed.addProperty("comment_count", comments(actionId).size());
        feed.addProperty("like_count", p.getAsJsonArray("likes").size());
        JsonArray attachments = p.has("attachment") ? p.getAsJsonArray("attachment") : new JsonArray();
        feed.addProperty("attachment_count", attachments.size());
        feed.add("attachment", attachments);
        if (p.get("type").getAsString().equals("post_self_video")) {
            feed.addProperty("attachment_content_type", "video");
        }
        if (p.has("share_params_type")) {
            feed.addProperty("share_params_type", p.get("share_params_type").getAsString());
        }
        feed.add("subject", subject(owner));
        feed.add("object", object);
        String name = owner.get("displayname").getAsString();
        feed.addProperty("feed_title", name);
        feed.addProperty("action_type_body", "{item:$subject}");
        JsonArray params = new JsonArray();
        JsonObject actor = new JsonObject();
        actor.addProperty("search", "{item:$subject}");
        actor.addProperty("label", name);
        actor.addProperty("type", "user");
        actor.addProperty("id", owner.get("user_id").getAsString());
        params.add(actor);
        if (!(wallType.equals("user") && wallId.equals(owner.get("user_id").getAsString()))) {
            // made on another's wall: the poster, an arrow and the wall's name, which links its page
            feed.addProperty("feed_title", name + " \u2192 " + wallTitle);
            feed.addProperty("action_type_body", "{item:$subject} \u2192 {item:$object}");
            JsonObject target = new JsonObject();
            target.addProperty("search", "{item:$object}");
            target.addProperty("label", wallTitle);
            target.addProperty("type", wallType);
            target.addProperty("id", wallId);
            params.add(target);
        }
        feed.add("action_type_body_params", params);
        feed.add("tags", p.has("tags") ? p.getAsJsonArray("tags") : new JsonArray());
        JsonArray tags = new JsonArray();
        for (String tag : hashtags(p.get("body").getAsString())) {
            JsonObject t = new JsonObject();
            t.addProperty("label", tag);
            t.addProperty("type", "hashtag");
            tags.add(t);
        }
        feed.add("hashtags", tags);

        JsonObject row = new JsonObject();
        row.add("feed", feed);
        boolean mine = p.get("subject_id").getAsString().equals(viewerId);
        row.addProperty("is_like", Store.has(p, "likes", viewerId) ? "1" : "0");
        row.addProperty("can_delete", mine ? "1" : "0");
        row.addProperty("can_comment", "1");
        row.addProperty("can_share", "1");
        JsonObject share = Store.menuItem("share", "Share", "activity/share", "type", "activity_action");
        share.getAsJsonObject("urlParams").addProperty("id", actionId);
        JsonObject footer = new JsonObject();
        footer.add("share", share);
        row.add("feed_footer_menus", footer);
        JsonArray menus = new JsonArray();
        if (mine) {
            menus.add(Store.menuItem("delete_feed", "Delete Feed", "activity/delete", "action_id", actionId));
        }
        JsonObject report = Store.menuItem("report_feed", "Report Feed", "activity/report", "type", "activity_action");
        report.getAsJsonObject("urlParams").addProperty("id", actionId);
        menus.add(report);
        row.add("feed_menus", menus);
        return row;
    }

    // ---- posting

    private Reply post(Request r) {
        String body = r.param("body", "").trim();
        boolean attached = "1".equals(r.param("post_attach"));
        if (body.isEmpty() && !attached) {
            return Reply.error(400, "Post can't be empty");
        }
        JsonObject p = newPost(r.userId(), "status", body);
        p.addProperty("auth_view", r.param("auth_view", "everyone"));
        JsonArray attachment = new JsonArray();
        if (attached) {
            String type = r.param("type", "");
            switch (type) {
                case "link":
                    p.addProperty("type", "post_self_link");
                    attachment.add(linkAttachment(r.param("uri", ""), body, p.get("action_id").getAsString()));
                    break;
                case "photo":
                    p.addProperty("type", "post_self_photo");
                    for (Map.Entry<String, Upload> file : r.files.entrySet()) {
                        if (file.getKey().startsWith("photo")) {
                            attachment.add(photoAttachment(store.saveFile(file.getValue()), p.get("action_id").getAsString()));
                        }
                    }
                    break;
                case "video":
                    JsonObject video = store.find("videos", "video_id", r.param("video_id", ""));
                    if (video == null) {
                        return Reply.error(400, "The video could not be found.");
                    }
                    p.addProperty("type", "post_self_video");
                    JsonObject v = new JsonObject();
                    v.addProperty("attachment_type", "video");
                    v.addProperty("attachment_id", video.get("video_id").getAsString());
                    v.addProperty("title", video.get("title").getAsString());
                    v.addProperty("body", video.get("url").getAsString());
                    JsonObject src = new JsonObject();
                    src.addProperty("src", video.get("image").getAsString());
                    v.add("image_main", src);
                    v.add("image_profile", src);
                    attachment.add(v);
                    break;
                case "music":
                    JsonObject song = store.find("songs", "song_id", r.param("song_id", ""));
                    if (song == null) {
                        return Reply.error(400, "The song could not be found.");
                    }
                    p.addProperty("type", "post_self_music");
                    JsonObject m = new JsonObject();
                    m.addProperty("attachment_type", "music_playlist_song");
                    m.addProperty("attachment_id", song.get("song_id").getAsString());
                    m.addProperty("playlist_id", song.get("playlist_id").getAsString());
                    m.addProperty("title", song.get("title").getAsString());
                    attachment.add(m);
                    break;
                default:
                    return Reply.error(400, "Unknown attachment type.");
            }
        }
        p.add("attachment", attachment);
        p.add("tags", mentions(store, r.param("composer[tag]", "")));
        // the wall it is made on: a member's, a group's or an event's
        if (r.param("subject_id") != null && r.param("subject_type", "").matches("user|group|event")) {
            p.addProperty("object_type", r.param("subject_type"));
            p.addProperty("object_id", r.param("subject_id"));
        }
        store.array("posts").add(p);
        Reply reply = Reply.ok(item(p, r.userId()));
        reply.json.addProperty("status_code", 201);
        return reply;
    }

    private JsonObject newPost(String userId, String type, String body) {
        JsonObject p = new JsonObject();
        p.addProperty("action_id", String.valueOf(store.nextId("action")));
        p.addProperty("type", type);
        p.addProperty("subject_id", userId);
        p.addProperty("body", body);
        p.addProperty("date", Store.now());
        p.add("likes", new JsonArray());
        return p;
    }

    private static JsonObject linkAttachment(String uri, String body, String id) {
        JsonObject link = new JsonObject();
        link.addProperty("attachment_id", id);
        link.addProperty("attachment_type", "core_link");
        link.addProperty("title", body.isEmpty() ? uri : body);
        link.addProperty("uri", uri);
        link.addProperty("body", uri);
        return link;
    }

    private static JsonObject photoAttachment(String url, String actionId) {
        JsonObject photo = new JsonObject();
        photo.addProperty("attachment_type", "album_photo");
        photo.addProperty("photo_id", url.substring(url.lastIndexOf('/') + 1).split("_")[0]);
        photo.addProperty("album_id", actionId);
        photo.addProperty("likes_count", 0);
        photo.addProperty("comment_count", 0);
        photo.addProperty("is_like", 0);
        JsonObject src = new JsonObject();
        src.addProperty("src", url);
        photo.add("image_main", src);
        return photo;
    }

    /** composer[tag] is "user_2=Bob Brown&user_3=Carol Clark": each becomes a tag of the post. */
    static JsonArray mentions(Store store, String composerTags) {
        Map<String, String> found = new LinkedHashMap<>();
        for (String pair : composerTags.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.startsWith("user_") && eq > 0) {
                found.put(pair.substring(5, eq), pair.substring(eq + 1));
            }
        }
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, String> tag : found.entrySet()) {
            if (store.user(tag.getKey()) != null) {
                JsonObject t = new JsonObject();
                t.addProperty("id", tag.getKey());
                t.addProperty("label", tag.getValue());
                t.addProperty("type", "user");
                tags.add(t);
            }
        }
        return tags;
    }

    // ---- likes and comments

    private Reply like(Request r, boolean like) {
        JsonObject p = post(r.param("action_id", ""));
        if (p == null) {
            return Reply.error(400, "This post no longer exists.");
        }
        String commentId = r.param("comment_id", "");
        JsonObject target = p;
        if (!commentId.isEmpty()) {
            target = store.find("comments", "comment_id", commentId);
            if (target == null) {
                return Reply.error(400, "This comment no longer exists.");
            }
        }
        String ownerId = (commentId.isEmpty() ? p.get("subject_id") : target.get("user_id")).getAsString();
        toggle(target, "likes", r.userId(), like);
        if (like) {
            NotificationsApi.notify(store, ownerId, r.user, "liked", "activity_action", p.get("action_id").getAsString(),
                    r.user.get("displayname").getAsString() + (commentId.isEmpty() ? " liked your post." : " liked your comment."));
        }
        return Reply.noContent(like ? "Liked" : "Unliked");
    }

    private Reply likesComments(Request r) {
        JsonObject p = post(r.param("action_id", ""));
        if (p == null) {
            return Reply.error(400, "This post no longer exists.");
        }
        JsonObject body = new JsonObject();
        if ("1".equals(r.param("viewAllLikes"))) {
            JsonObject target = p;
            String commentId = r.param("comment_id", "");
            if (!commentId.isEmpty() && store.find("comments", "comment_id", commentId) != null) {
                target = store.find("comments", "comment_id", commentId);
            }
            JsonArray likers = target.has("likes") ? likers(store, target.getAsJsonArray("likes")) : new JsonArray();
            body.add("viewAllLikesBy", likers);
            body.addProperty("getTotalLikes", likers.size());
        }
        if ("1".equals(r.param("viewAllComments"))) {
            List<JsonObject> all = comments(p.get("action_id").getAsString());
            int limit = r.intParam("limit", 20);
            int page = Math.max(1, r.intParam("page", 1));
            JsonArray list = new JsonArray();
            // newest first, as the list shows a new comment at the top
            for (int i = all.size() - 1 - (page - 1) * limit, n = 0; i >= 0 && n < limit; i--, n++) {
                list.add(comment(store, all.get(i), r.userId(), "activity_action", p.get("action_id").getAsString()));
            }
            body.add("viewAllComments", list);
            body.addProperty("getTotalComments", all.size());
        }
        return Reply.ok(body);
    }

    /**
     * A comment as one row of a comments list, seen by the given user; subjectType and subjectId
     * name what it is on: a post ("activity_action" and its action_id) or an album, photo or item.
     */
    static JsonObject comment(Store store, JsonObject c, String viewerId, String subjectType, String subjectId) {
        JsonObject author = store.member(c.get("user_id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.get("comment_id").getAsString());
        if (c.has("action_id")) {
            o.addProperty("action_id", c.get("action_id").getAsString());
        }
        o.addProperty("user_id", c.get("user_id").getAsString());
        o.addProperty("comment_body", c.get("body").getAsString());
        o.addProperty("body", c.get("body").getAsString());
        o.addProperty("comment_date", c.get("date").getAsString());
        o.addProperty("author_title", author.get("displayname").getAsString());
        o.addProperty("author_image_normal", author.get("image_profile").getAsString());
        o.addProperty("like_count", String.valueOf(c.getAsJsonArray("likes").size()));
        JsonObject like = new JsonObject();
        like.addProperty("isLike", Store.has(c, "likes", viewerId) ? "1" : "0");
        o.add("like", like);
        o.add("tags", c.has("tags") ? c.getAsJsonArray("tags") : new JsonArray());
        o.add("hashtags", new JsonArray());
        if (mayDelete(store, c, viewerId, subjectType, subjectId)) {
            JsonObject delete = Store.menuItem("delete", "Delete", "activity/delete", "subject_type", subjectType);
            delete.getAsJsonObject("urlParams").addProperty("subject_id", subjectId);
            delete.getAsJsonObject("urlParams").addProperty("comment_id", c.get("comment_id").getAsString());
            o.add("delete", delete);
        }
        return o;
    }

    /** Whether the user may delete the comment: its author may, and on a post so may the post's poster. */
    static boolean mayDelete(Store store, JsonObject c, String userId, String subjectType, String subjectId) {
        return c.get("user_id").getAsString().equals(userId) || subjectType.equals("activity_action")
                && store.find("posts", "action_id", subjectId).get("subject_id").getAsString().equals(userId);
    }

    private Reply comment(Request r) {
        JsonObject p = post(r.param("action_id", ""));
        if (p == null) {
            return Reply.error(400, "This post no longer exists.");
        }
        String text = r.param("body", "").trim();
        if (text.isEmpty()) {
            return Reply.error(400, "Comment can't be empty");
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(store.nextId("comment")));
        c.addProperty("action_id", p.get("action_id").getAsString());
        c.addProperty("user_id", r.userId());
        c.addProperty("body", text);
        c.addProperty("date", Store.now());
        c.add("likes", new JsonArray());
        c.add("tags", mentions(store, r.param("composer[tag]", "")));
        store.array("comments").add(c);
        NotificationsApi.notify(store, p.get("subject_id").getAsString(), r.user, "commented", "activity_comment",
                p.get("action_id").getAsString(), r.user.get("displayname").getAsString() + " commented on your post.");
        return Reply.ok(comment(store, c, r.userId(), "activity_action", p.get("action_id").getAsString()));
    }

    // ---- the post's menu

    private Reply delete(Request r) {
        String commentId = r.param("comment_id", "");
        if (!commentId.isEmpty()) {
            JsonObject c = store.find("comments", "comment_id", commentId);
            if (c == null) {
                return Reply.error(400, "This comment no longer exists.");
            }
            if (!mayDelete(store, c, r.userId(), "activity_action", c.get("action_id").getAsString())) {
                return Reply.error(400, "You may not delete this comment.");
            }
            store.array("comments").remove(c);
            return Reply.noContent("Comment deleted");
        }
        JsonObject p = post(r.param("action_id", ""));
        if (p == null) {
            return Reply.error(400, "This post no longer exists.");
        }
        if (!p.get("subject_id").getAsString().equals(r.userId())) {
            return Reply.error(400, "You may not delete this post.");
        }
        store.array("posts").remove(p);
        for (java.util.Iterator<JsonElement> it = store.array("comments").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("action_id").getAsString().equals(p.get("action_id").getAsString())) {
                it.remove();
            }
        }
        return Reply.noContent("Post deleted");
    }

    private Reply share(Request r) {
        if (!r.param("type", "activity_action").equals("activity_action")) {
            return shareItem(r, r.param("type"), r.param("id", ""));
        }
        JsonObject original = post(r.param("id", r.param("action_id", "")));
        if (original == null) {
            return Reply.error(400, "This post no longer exists.");
        }
        JsonObject p = newPost(r.userId(), "share", r.param("body", "").trim());
        if (p.get("body").getAsString().isEmpty()) {
            p.addProperty("body", original.get("body").getAsString());
        }
        p.addProperty("share_params_type", original.get("type").getAsString());
        p.addProperty("shared_action_id", original.get("action_id").getAsString());
        p.add("attachment", original.has("attachment") ? original.getAsJsonArray("attachment").deepCopy() : new JsonArray());
        store.array("posts").add(p);
        NotificationsApi.notify(store, original.get("subject_id").getAsString(), r.user, "shared", "activity_action",
                p.get("action_id").getAsString(), r.user.get("displayname").getAsString() + " shared your post.");
        return Reply.noContent("Shared on your wall");
    }

    /** An album photo or a content item (blog, video ...) shared to the wall: a post that attaches it. */
    private Reply shareItem(Request r, String type, String id) {
        JsonObject attachment = new JsonObject();
        JsonObject item = null;
        if (type.endsWith("photo")) {
            for (JsonElement a : store.array("albums")) {
                for (JsonElement e : a.getAsJsonObject().getAsJsonArray("photos")) {
                    if (e.getAsJsonObject().get("photo_id").getAsString().equals(id)) {
                        item = e.getAsJsonObject();
                        attachment.addProperty("photo_id", id);
                        attachment.add("album_id", a.getAsJsonObject().get("album_id"));
                    }
                }
            }
        } else {
            item = ContentApi.findBySubject(store, type, id);
        }
        if (item == null) {
            return Reply.error(400, "This item does not exist or was deleted.");
        }
        String title = item.has("title") ? item.get("title").getAsString() : "";
        attachment.addProperty("attachment_type", type);
        attachment.addProperty("attachment_id", id);
        attachment.addProperty("title", title);
        attachment.addProperty("body", item.has("description") ? item.get("description").getAsString() : title);
        JsonObject src = new JsonObject();
        src.addProperty("src", item.has("image") ? item.get("image").getAsString()
                : item.has("image_normal") ? item.get("image_normal").getAsString() : "");
        attachment.add("image_main", src);
        JsonObject p = newPost(r.userId(), "share", r.param("body", "").trim());
        p.addProperty("share_params_type", type);
        JsonArray attachments = new JsonArray();
        attachments.add(attachment);
        p.add("attachment", attachments);
        store.array("posts").add(p);
        return Reply.noContent("Shared on your wall");
    }

    private Reply report(Request r) {
        if (post(r.param("id", "")) == null) {
            return Reply.error(400, "This post no longer exists.");
        }
        if (r.param("description", "").trim().isEmpty()) {
            return Reply.error(400, "Please describe the problem.");
        }
        JsonObject report = new JsonObject();
        report.addProperty("report_id", String.valueOf(store.nextId("report")));
        report.addProperty("user_id", r.userId());
        report.addProperty("type", r.param("type", "activity_action"));
        report.addProperty("id", r.param("id"));
        report.addProperty("category", r.param("category", "other"));
        report.addProperty("description", r.param("description"));
        store.array("reports").add(report);
        return Reply.noContent("Thank you, your report has been sent.");
    }

    // ---- hashtags, suggestions, uploads

    private Reply trendTags(Request r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : store.array("posts")) {
            for (String tag : hashtags(e.getAsJsonObject().get("body").getAsString())) {
                counts.merge(tag, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray tags = new JsonArray();
        for (int i = 0; i < Math.min(r.intParam("tag_count", 10), sorted.size()); i++) {
            tags.add(sorted.get(i).getKey());
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalItemCount", tags.size());
        body.add("response", tags);
        return Reply.ok(body);
    }

    private Reply createVideo(Request r) {
        String type = r.param("type", "");
        JsonObject fields = new JsonObject();
        if (type.equals("upload")) {
            Upload file = r.files.get("filedata");
            if (file == null) {
                return Reply.error(400, "Please choose a video file.");
            }
            fields.addProperty("url", store.saveFile(file));
            fields.addProperty("video_url", fields.get("url").getAsString());
            fields.addProperty("title", file.fileName);
        } else {
            String url = r.param("url", "");
            if (!url.matches("https?://[^ ]+\\.[^ ]+")) {
                return Reply.error(400, "Please enter a valid video URL.");
            }
            fields.addProperty("url", url);
            fields.addProperty("iframe_url", url.replace("watch?v=", "embed/"));
            fields.addProperty("title", url);
        }
        // one numbering and one shape with the create form's videos
        JsonObject video = ContentApi.add(store, "videos", r.user, fields);
        JsonObject response = new JsonObject();
        response.addProperty("video_id", video.get("video_id").getAsString());
        response.addProperty("image", video.get("image").getAsString());
        JsonObject body = new JsonObject();
        body.add("response", response);
        return Reply.ok(body);
    }

    private Reply addSong(Request r) {
        Upload file = r.files.get("Filedata");
        if (file == null) {
            return Reply.error(400, "Please choose a music file.");
        }
        JsonObject song = new JsonObject();
        song.addProperty("song_id", String.valueOf(store.nextId("song")));
        song.addProperty("playlist_id", "wall_" + r.userId());
        song.addProperty("title", file.fileName);
        song.addProperty("filePath", store.saveFile(file));
        store.array("songs").add(song);
        JsonObject body = new JsonObject();
        body.addProperty("song_id", song.get("song_id").getAsString());
        return Reply.ok(body);
    }
}
