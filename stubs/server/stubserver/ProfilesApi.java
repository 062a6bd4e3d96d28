/*
 * Part of the REST server stand-in: members and profiles. The member list and its search form,
 * friendships ("friendships": {user_id, friend_id, status "pending"|"active"}, user_id asked),
 * blocks, the tabs and menus of user, group, event and job profiles, group/event membership, its
 * member actions and invites, profile and cover photo uploads, reports.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class ProfilesApi {

    private final Store store;

    /** The helpers alone, for HomeApi's user/profile/{id}. */
    ProfilesApi(Store store) {
        this.store = store;
    }

    ProfilesApi(ApiServer server) {
        this(server.store);
        server.route("members", true, this::members);
        server.route("members/search-form", true, r -> {
            JsonObject body = new JsonObject();
            JsonArray form = new JsonArray();
            form.add(MediaApi.element("Text", "displayname", "Name", false));
            form.add(MediaApi.element("Submit", "done", "Search", false));
            body.add("form", form);
            body.add("formValues", new JsonObject());
            return Reply.ok(body);
        });
        server.route("members/profile/get-member-info", true, this::memberInfo);
        server.route("user/get-friend-list", true, this::friendList);
        server.route("members/profile/photos", true, this::photos);
        server.route("members/profile/forum-posts", true, this::forumPosts);
        for (String action : new String[]{"add", "cancel", "accept", "remove"}) {
            server.route("user/" + action + "-friend", true, r -> friendship(r, action));
        }
        server.route("block/add", true, r -> block(r, true));
        server.route("block/remove", true, r -> block(r, false));
        server.route("report/create", true, this::report);
        server.route("members/edit/photo", true, r -> upload(r, store.user(r.userId()), false));
        server.route("members/edit/cover", true, r -> upload(r, store.user(r.userId()), true));
        server.route("members/edit/cover-remove", true, r -> {
            r.user.addProperty("cover", store.baseUrl + "files/default_cover.png");
            return Reply.noContent("Cover photo removed.");
        });
        for (String type : new String[]{"group", "event"}) {
            server.prefix(type + "s/edit/cover/", r -> {
                JsonObject item = own(type, r);
                return item == null ? Reply.error(400, "You can not edit this " + type + ".") : upload(r, item, true);
            });
            server.prefix(type + "s/delete/", r -> {
                JsonObject item = own(type, r);
                if (item == null) {
                    return Reply.error(400, "You can not delete this " + type + ".");
                }
                store.array(type + "s").remove(item);
                // the posts made on its wall go with it
                for (java.util.Iterator<JsonElement> it = store.array("posts").iterator(); it.hasNext(); ) {
                    JsonObject post = it.next().getAsJsonObject();
                    if (s(post, "object_type").equals(type) && s(post, "object_id").equals(s(item, type + "_id"))) {
                        it.remove();
                    }
                }
                return Reply.noContent("The " + type + " has been deleted.");
            });
            server.prefix(type + "s/member/", r -> member(type, r));
            server.prefix(type + "s/view", r -> view(type, r));
        }
        server.prefix("jobs/view", this::job);
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The last non-empty value: the info tab's url already ends in "?user_id=". */
    static String lastParam(Request r, String key) {
        String value = "";
        for (String v : r.params.getOrDefault(key, new ArrayList<>())) {
            value = v.isEmpty() ? value : v;
        }
        return value;
    }

    // ---- friendships and blocks

    JsonObject friendshipOf(String a, String b) {
        for (JsonElement e : store.array("friendships")) {
            JsonObject f = e.getAsJsonObject();
            if ((s(f, "user_id").equals(a) && s(f, "friend_id").equals(b)) || (s(f, "user_id").equals(b) && s(f, "friend_id").equals(a))) {
                return f;
            }
        }
        return null;
    }

    boolean blocked(String blocker, String other) {
        for (JsonElement e : store.array("blocks")) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "user_id").equals(blocker) && s(b, "blocked_id").equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** The one friendship action the viewer has on another member. */
    JsonObject friendMenu(String viewer, String other) {
        JsonObject f = friendshipOf(viewer, other);
        if (f == null) {
            return Store.menuItem("add_friend", "Add Friend", "user/add-friend", "user_id", other);
        }
        if (s(f, "status").equals("active")) {
            return Store.menuItem("remove_friend", "Remove Friend", "user/remove-friend", "user_id", other);
        }
        return s(f, "user_id").equals(viewer)
                ? Store.menuItem("cancel_request", "Cancel Request", "user/cancel-friend", "user_id", other)
                : Store.menuItem("accept_request", "Accept Request", "user/accept-friend", "user_id", other);
    }

    /** A member row: the viewer's own row carries no menu. */
    JsonObject memberRow(String viewer, JsonObject user) {
        JsonObject row = new JsonObject();
        String userId = s(user, "user_id");
        row.addProperty("user_id", userId);
        row.addProperty("displayname", s(user, "displayname"));
        row.addProperty("image_profile", s(user, "image_profile"));
        if (!userId.equals(viewer)) {
            JsonObject m = friendMenu(viewer, userId);
            row.addProperty("friendship_type", s(m, "name"));
            row.add("menus", m);
        }
        return row;
    }

    static JsonObject page(Request r, List<JsonObject> all, String listKey, String countKey) {
        int limit = r.intParam("limit", 20);
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            list.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty(countKey, all.size());
        body.add(listKey, list);
        return body;
    }

    private Reply members(Request r) {
        String name = r.param("displayname", "").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "displayname").toLowerCase().contains(name) && !blocked(s(u, "user_id"), r.userId())) {
                rows.add(memberRow(r.userId(), u));
            }
        }
        return Reply.ok(page(r, rows, "response", "totalItemCount"));
    }

    List<JsonObject> friendsOf(String userId, String viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.array("friendships")) {
            JsonObject f = e.getAsJsonObject();
            if (s(f, "status").equals("active") && (s(f, "user_id").equals(userId) || s(f, "friend_id").equals(userId))) {
                JsonObject friend = store.user(s(f, "user_id").equals(userId) ? s(f, "friend_id") : s(f, "user_id"));
                if (friend != null) {
                    rows.add(memberRow(viewer, friend));
                }
            }
        }
        return rows;
    }

    private Reply friendList(Request r) {
        return Reply.ok(page(r, friendsOf(lastParam(r, "user_id"), r.userId()), "friends", "totalItemCount"));
    }

    private Reply friendship(Request r, String action) {
        String viewer = r.userId();
        String other = r.param("user_id", "");
        if (store.user(other) == null || other.equals(viewer)) {
            return Reply.error(400, "No such member.");
        }
        JsonObject f = friendshipOf(viewer, other);
        String status = f == null ? "" : s(f, "status");
        boolean mine = f != null && s(f, "user_id").equals(viewer);
        String message;
        switch (action) {
            case "add":
                if (f != null) {
                    return Reply.error(400, status.equals("active") ? "You are already friends." : "A friend request is already pending.");
                }
                if (blocked(other, viewer) || blocked(viewer, other)) {
                    return Reply.error(400, "You can not add this member as a friend.");
                }
                NotificationsApi.requestFriendship(store, r.user, other);
                message = "Your friend request has been sent.";
                break;
            case "cancel":
                if (!status.equals("pending") || !mine) {
                    return Reply.error(400, "There is no friend request to cancel.");
                }
                store.array("friendships").remove(f);
                message = "Your friend request has been cancelled.";
                break;
            case "accept":
                if (!status.equals("pending") || mine) {
                    return Reply.error(400, "There is no friend request to accept.");
                }
                f.addProperty("status", "active");
                message = "You are now friends.";
                break;
            default:
                if (!status.equals("active")) {
                    return Reply.error(400, "This member is not your friend.");
                }
                store.array("friendships").remove(f);
                message = "This member has been removed from your friends.";
                break;
        }
        Reply reply = Reply.ok(memberRow(viewer, store.user(other)));
        reply.json.addProperty("message", message);
        return reply;
    }

    private Reply block(Request r, boolean add) {
        String viewer = r.userId();
        String other = r.param("user_id", "");
        if (store.user(other) == null || other.equals(viewer)) {
            return Reply.error(400, "No such member.");
        }
        if (add == blocked(viewer, other)) {
            return Reply.error(400, add ? "This member is already blocked." : "This member is not blocked.");
        }
        if (add) {
            JsonObject b = new JsonObject();
            b.addProperty("user_id", viewer);
            b.addProperty("blocked_id", other);
            store.array("blocks").add(b);
            JsonObject f = friendshipOf(viewer, other);
            if (f != null) {
                store.array("friendships").remove(f);
            }
            return Reply.noContent("Member blocked.");
        }
        for (JsonElement e : store.array("blocks")) {
            if (s(e.getAsJsonObject(), "user_id").equals(viewer) && s(e.getAsJsonObject(), "blocked_id").equals(other)) {
                store.array("blocks").remove(e);
                break;
            }
        }
        return Reply.noContent("Member unblocked.");
    }

    private Reply report(Request r) {
        if (r.param("description", "").trim().isEmpty() || r.param("type", "").isEmpty()) {
            return Reply.error(400, "Please describe the problem.");
        }
        JsonObject report = new JsonObject();
        for (String key : new String[]{"type", "id", "category", "description"}) {
            report.addProperty(key, r.param(key, ""));
        }
        report.addProperty("user_id", r.userId());
        store.array("reports").add(report);
        return Reply.noContent("Thank you, your report has been sent.");
    }

    // ---- user profiles (user/profile/{id} itself is HomeApi's; it adds what follows)

    /** Null when the viewer may see this member's profile, else the refusal. */
    Reply refuse(String viewer, JsonObject user) {
        return blocked(s(user, "user_id"), viewer) ? Reply.error(400, "You don't have permission to view member's profile.") : null;
    }

    void extendUserProfile(String viewer, JsonObject user, JsonObject response, JsonObject body) {
        String userId = s(user, "user_id");
        boolean self = userId.equals(viewer);
        JsonObject f = friendshipOf(viewer, userId);
        response.addProperty("canUpload", self || (f != null && s(f, "status").equals("active")) ? 1 : 0);
        JsonArray tabs = new JsonArray();
        tabs.add(tab("update", "Updates", 0, "activity"));
        tabs.add(tab("info", "Info", 0, ""));
        tabs.add(tab("friends", "Friends", friendsOf(userId, viewer).size(), "user/get-friend-list"));
        tabs.add(tab("photos", "Photos", photosOf(userId).size(), "members/profile/photos"));
        tabs.add(tab("forum_topics", "Forum Posts", forumPostsOf(userId).size(), "members/profile/forum-posts"));
        tabs.add(tab("group", "Groups", owned("groups", userId), "groups"));
        tabs.add(tab("event", "Events", owned("events", userId), "events"));
        body.add("profile_tabs", tabs);
        JsonArray gutter = new JsonArray();
        if (self) {
            gutter.add(Store.menuItem("user_home_edit", "Change Profile Photo", "members/edit/photo", "user_id", userId));
            gutter.add(Store.menuItem("cover_upload", "Upload Cover Photo", "members/edit/cover", "user_id", userId));
            if (!s(user, "cover").endsWith("files/default_cover.png")) {
                gutter.add(Store.menuItem("cover_remove", "Remove Cover Photo", "members/edit/cover-remove", "user_id", userId));
            }
        } else {
            if (!blocked(viewer, userId)) {
                gutter.add(friendMenu(viewer, userId));
                gutter.add(Store.menuItem("user_profile_send_message", "Send Message", "messages/compose", "to", userId));
                gutter.add(Store.menuItem("user_profile_block", "Block Member", "block/add", "user_id", userId));
            } else {
                gutter.add(Store.menuItem("user_profile_unblock", "Unblock Member", "block/remove", "user_id", userId));
            }
            JsonObject report = Store.menuItem("user_profile_report", "Report", "report/create", "type", "user");
            report.getAsJsonObject("urlParams").addProperty("id", userId);
            gutter.add(report);
        }
        body.add("gutterMenu", gutter);
    }

    static JsonObject tab(String name, String label, int count, String url) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("label", label);
        t.addProperty("totalItemCount", count);
        t.addProperty("url", url);
        return t;
    }

    int owned(String list, String userId) {
        int count = 0;
        for (JsonElement e : store.array(list)) {
            count += s(e.getAsJsonObject(), "owner_id").equals(userId) ? 1 : 0;
        }
        return count;
    }

    private Reply memberInfo(Request r) {
        JsonObject user = store.user(lastParam(r, "user_id"));
        if (user == null) {
            return Reply.error(400, "No such member.");
        }
        JsonObject body = new JsonObject();
        body.addProperty("Name", s(user, "displayname"));
        body.addProperty("Username", s(user, "username"));
        body.addProperty("Friends", friendsOf(s(user, "user_id"), r.userId()).size());
        return Reply.ok(body);
    }

    /** Pictures a member has uploaded as profile or cover photo. */
    List<JsonObject> photosOf(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.array("profile_photos")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "user_id").equals(userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("album_id", "");
                row.addProperty("photo_id", s(p, "photo_id"));
                row.addProperty("image_profile", s(p, "image"));
                rows.add(0, row);
            }
        }
        return rows;
    }

    private Reply photos(Request r) {
        return Reply.ok(page(r, photosOf(lastParam(r, "user_id")), "images", "totalItemCount"));
    }

    /** forum_posts {post_id, topic_id, user_id, body, creation_date}, forum_topics {topic_id, forum_id, title, slug}, forums {forum_id, title, slug}. */
    List<JsonObject> forumPostsOf(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.array("forum_posts")) {
            JsonObject post = e.getAsJsonObject();
            JsonObject topic = store.find("forum_topics", "topic_id", s(post, "topic_id"));
            JsonObject forum = topic == null ? null : store.find("forums", "forum_id", s(topic, "forum_id"));
            if (s(post, "user_id").equals(userId) && forum != null) {
                JsonObject row = new JsonObject();
                JsonObject p = new JsonObject();
                for (String key : new String[]{"post_id", "user_id", "body", "creation_date"}) {
                    p.addProperty(key, s(post, key));
                }
                p.addProperty("modified_date", post.has("modified_date") ? s(post, "modified_date") : s(post, "creation_date"));
                row.add("post", p);
                row.add("topic", pick(topic, "topic_id", "title", "slug"));
                row.add("forum", pick(forum, "forum_id", "title", "slug"));
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, s(from, key));
        }
        return o;
    }

    private Reply forumPosts(Request r) {
        return Reply.ok(page(r, forumPostsOf(lastParam(r, "user_id")), "response", "totalItemCount"));
    }

    /** A profile photo (image, image_profile) or a cover (cover); both are kept as the member's photos. */
    private Reply upload(Request r, JsonObject owner, boolean cover) {
        ApiServer.Upload file = r.files.get("photo");
        if (file == null || file.data.length == 0) {
            return Reply.error(400, "Please choose a photo.");
        }
        String fileUrl = store.saveFile(file);
        JsonObject body = new JsonObject();
        if (cover) {
            owner.addProperty("cover", fileUrl);
            body.addProperty("cover", fileUrl);
        } else {
            for (String key : new String[]{"image", "image_profile", "image_icon"}) {
                owner.addProperty(key, fileUrl);
                body.addProperty(key, fileUrl);
            }
        }
        if (owner.has("user_id") && owner.has("email")) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photo_id", store.nextId("profile_photo"));
            photo.addProperty("user_id", s(owner, "user_id"));
            photo.addProperty("image", fileUrl);
            store.array("profile_photos").add(photo);
        }
        return Reply.ok(body);
    }

    // ---- groups, events, jobs

    /** The id after the given path prefix, else the <type>_id value. */
    static String idOf(String type, Request r, String after) {
        String rest = r.path.length() > after.length() ? r.path.substring(after.length()).replaceAll("^/", "") : "";
        return rest.isEmpty() ? lastParam(r, type + "_id") : rest.split("/")[0];
    }

    JsonObject own(String type, Request r) {
        String after = r.path.substring(0, r.path.lastIndexOf('/') + 1);
        JsonObject item = store.find(type + "s", type + "_id", idOf(type, r, after));
        return item != null && s(item, "owner_id").equals(r.userId()) ? item : null;
    }

    JsonObject membership(String type, String itemId, String userId) {
        for (JsonElement e : store.array(type + "_members")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, type + "_id").equals(itemId) && s(m, "user_id").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    int memberCount(String type, String itemId, String status) {
        int count = 0;
        for (JsonElement e : store.array(type + "_members")) {
            JsonObject m = e.getAsJsonObject();
            count += s(m, type + "_id").equals(itemId) && s(m, "status").equals(status) && store.user(s(m, "user_id")) != null ? 1 : 0;
        }
        return count;
    }

    private Reply view(String type, Request r) {
        String itemId = idOf(type, r, type + "s/view");
        JsonObject item = store.find(type + "s", type + "_id", itemId);
        if (item == null) {
            return Reply.error(400, "This " + type + " does not exist.");
        }
        String viewer = r.userId();
        String base = type + "s/";
        JsonObject response = item.deepCopy();
        response.addProperty("owner_title", s(store.member(s(item, "owner_id")), "displayname"));
        JsonObject cover = new JsonObject();
        cover.addProperty("image", s(item, "cover"));
        response.add("cover", cover);
        JsonObject mine = membership(type, itemId, viewer);
        boolean isOwner = s(item, "owner_id").equals(viewer);
        response.addProperty("canUpload", mine != null && s(mine, "status").equals("active") ? 1 : 0);
        JsonObject body = new JsonObject();
        body.add("response", response);
        JsonArray tabs = new JsonArray();
        tabs.add(tab("update", "Updates", 0, "activity"));
        tabs.add(tab("members", "Members", memberCount(type, itemId, "active"), base + "member/list/" + itemId));
        tabs.add(tab("photos", "Photos", MediaApi.ownerPhotos(store, type, itemId).size(), base + "photo/list/" + itemId));
        body.add("profile_tabs", tabs);
        JsonArray gutter = new JsonArray();
        if (isOwner) {
            gutter.add(Store.menuItem("edit", "Edit " + cap(type), base + "edit/" + itemId, type + "_id", itemId));
            gutter.add(Store.menuItem("cover_upload", "Upload Cover Photo", base + "edit/cover/" + itemId, type + "_id", itemId));
            gutter.add(Store.menuItem("delete", "Delete " + cap(type), base + "delete/" + itemId, type + "_id", itemId));
        } else {
            if (mine == null) {
                gutter.add(s(item, "approval").equals("1")
                        ? Store.menuItem("request_member", "Request Membership", base + "member/request/" + itemId, null, null)
                        : Store.menuItem("join", "Join " + cap(type), base + "member/join/" + itemId, null, null));
            } else if (s(mine, "status").equals("waiting")) {
                gutter.add(Store.menuItem("cancel_member_request", "Cancel Membership Request", base + "member/cancel/" + itemId, null, null));
            } else {
                gutter.add(Store.menuItem("leave", "Leave " + cap(type), base + "member/leave/" + itemId, null, null));
            }
            gutter.add(Store.menuItem("report", "Report", "report/create?type=" + type + "&id=" + itemId, null, null));
        }
        if (mine != null && s(mine, "status").equals("active")) {
            gutter.add(Store.menuItem("invite", "Invite Members", base + "member/invite/" + itemId, null, null));
        }
        body.add("gutterMenu", gutter);
        return Reply.ok(body);
    }

    static String cap(String type) {
        return type.substring(0, 1).toUpperCase() + type.substring(1);
    }

    private Reply member(String type, Request r) {
        String[] parts = r.path.substring((type + "s/member/").length()).split("/");
        String action = parts[0];
        String itemId = parts.length > 1 ? parts[1] : lastParam(r, type + "_id");
        JsonObject item = store.find(type + "s", type + "_id", itemId);
        if (item == null) {
            return Reply.error(400, "This " + type + " does not exist.");
        }
        String viewer = r.userId();
        boolean isOwner = s(item, "owner_id").equals(viewer);
        JsonObject mine = membership(type, itemId, viewer);
        if (action.equals("list")) {
            boolean waiting = r.param("waiting", "0").equals("1");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.array(type + "_members")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject user = store.user(s(m, "user_id"));
                if (s(m, type + "_id").equals(itemId) && s(m, "status").equals(waiting ? "waiting" : "active") && user != null) {
                    JsonObject row = pick(user, "user_id", "displayname", "image_profile");
                    if (isOwner && !s(m, "user_id").equals(viewer)) {
                        row.add("menu", memberMenu(type, itemId, m));
                    }
                    rows.add(row);
                }
            }
            JsonObject body = page(r, rows, "members", "getTotalItemCount");
            body.addProperty("getWaitingItemCount", isOwner ? memberCount(type, itemId, "waiting") : 0);
            return Reply.ok(body);
        }
        switch (action) {
            case "join":
            case "request":
                if (mine != null) {
                    return Reply.error(400, "You are already a member or have asked to join.");
                }
                addMember(type, itemId, viewer, action.equals("join") ? "active" : "waiting");
                return Reply.noContent(action.equals("join") ? "You have joined this " + type + "." : "Your membership request has been sent.");
            case "invite":
                return invite(type, item, mine, r);
            case "leave":
            case "cancel":
                if (mine == null || isOwner || !s(mine, "status").equals(action.equals("leave") ? "active" : "waiting")) {
                    return Reply.error(400, action.equals("leave") ? "You are not a member of this " + type + "." : "There is no request to cancel.");
                }
                store.array(type + "_members").remove(mine);
                return Reply.noContent(action.equals("leave") ? "You have left this " + type + "." : "Your membership request has been cancelled.");
            default:
                break;
        }
        JsonObject target = membership(type, itemId, lastParam(r, "user_id"));
        if (!isOwner) {
            return Reply.error(400, "Only the owner can manage members.");
        }
        if (target == null || s(target, "user_id").equals(viewer)) {
            return Reply.error(400, "This member is not in the " + type + ".");
        }
        boolean waiting = s(target, "status").equals("waiting");
        switch (action) {
            case "approve":
            case "ignore":
                if (!waiting) {
                    return Reply.error(400, "There is no request from this member.");
                }
                if (action.equals("approve")) {
                    target.addProperty("status", "active");
                } else {
                    store.array(type + "_members").remove(target);
                }
                return Reply.noContent(action.equals("approve") ? "The member has been approved." : "The request has been ignored.");
            case "remove":
                store.array(type + "_members").remove(target);
                return Reply.noContent("The member has been removed.");
            case "promote":
            case "demote":
                if (waiting) {
                    return Reply.error(400, "This member is not approved yet.");
                }
                target.addProperty("officer", action.equals("promote") ? "1" : "0");
                JsonObject body = new JsonObject();
                body.add("menu", memberMenu(type, itemId, target));
                Reply reply = Reply.ok(body);
                reply.json.addProperty("message", action.equals("promote") ? "The member is now an officer." : "The member is no longer an officer.");
                return reply;
            default:
                return Reply.error(404, "Unknown request " + r.path);
        }
    }

    JsonObject addMember(String type, String itemId, String userId, String status) {
        JsonObject m = new JsonObject();
        m.addProperty(type + "_id", itemId);
        m.addProperty("user_id", userId);
        m.addProperty("status", status);
        m.addProperty("officer", "0");
        store.array(type + "_members").add(m);
        return m;
    }

    /**
     * A member invites friends who are not in the group or event yet. GET: the form, a checkbox
     * per friend (none: an empty form). POST: the chosen users (or all, selectall=1) join, or
     * wait for the owner where the group or event asks for approval; each is notified.
     */
    private Reply invite(String type, JsonObject item, JsonObject mine, Request r) {
        String itemId = s(item, type + "_id");
        if (mine == null || !s(mine, "status").equals("active")) {
            return Reply.error(400, "Only members can invite others to this " + type + ".");
        }
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject friend : friendsOf(r.userId(), r.userId())) {
            if (membership(type, itemId, s(friend, "user_id")) == null) {
                friends.add(friend);
            }
        }
        if (r.method.equals("GET")) {
            JsonArray form = new JsonArray();
            if (!friends.isEmpty()) {
                JsonObject users = MediaApi.element("MultiCheckbox", "users", "Choose the friends to invite", true);
                JsonObject options = new JsonObject();
                for (JsonObject friend : friends) {
                    options.addProperty(s(friend, "user_id"), s(friend, "displayname"));
                }
                users.add("multiOptions", options);
                form.add(users);
                form.add(MediaApi.element("Submit", "submit", "Send Invites", false));
            }
            return Reply.ok(form);
        }
        boolean all = r.param("selectall", "0").equals("1");
        List<String> chosen = List.of(r.param("users", "").split(","));
        String status = s(item, "approval").equals("1") && !s(item, "owner_id").equals(r.userId()) ? "waiting" : "active";
        for (JsonObject friend : friends) {
            String userId = s(friend, "user_id");
            if (all || chosen.contains(userId)) {
                addMember(type, itemId, userId, status);
                NotificationsApi.notify(store, userId, r.user, "invite", type, itemId,
                        s(r.user, "displayname") + " has invited you to the " + type + " " + s(item, "title") + ".");
            }
        }
        return Reply.noContent("Your invitations have been sent.");
    }

    /** The owner's actions on one member row (GroupMembersAdapter keys on these urls). */
    static JsonArray memberMenu(String type, String itemId, JsonObject m) {
        String base = type + "s/member/";
        String userId = s(m, "user_id");
        JsonArray menu = new JsonArray();
        if (s(m, "status").equals("waiting")) {
            menu.add(Store.menuItem("approve", "Approve Request", base + "approve/" + itemId, "user_id", userId));
            menu.add(Store.menuItem("ignore", "Ignore Request", base + "ignore/" + itemId, "user_id", userId));
        } else {
            menu.add(Store.menuItem("remove", "Remove Member", base + "remove/" + itemId, "user_id", userId));
            menu.add(s(m, "officer").equals("1")
                    ? Store.menuItem("demote", "Demote Officer", base + "demote/" + itemId, "user_id", userId)
                    : Store.menuItem("promote", "Make Officer", base + "promote/" + itemId, "user_id", userId));
        }
        return menu;
    }

    private Reply job(Request r) {
        JsonObject item = store.find("jobs", "job_id", idOf("job", r, "jobs/view"));
        if (item == null) {
            return Reply.error(400, "This job does not exist.");
        }
        JsonObject response = item.deepCopy();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", s(item, "image"));
        response.add("cover", cover);
        JsonObject body = new JsonObject();
        body.add("response", response);
        JsonArray tabs = new JsonArray();
        tabs.add(tab("job_description", "Description", 1, ""));
        tabs.add(tab("location", "Location", s(item, "location").isEmpty() ? 0 : 1, ""));
        body.add("profile_tabs", tabs);
        boolean isOwner = s(item, "owner_id").equals(r.userId());
        JsonArray gutter = ContentApi.itemMenu("jobs", "job", s(item, "job_id"), isOwner);
        if (!isOwner) {
            // the profile screen reads no urlParams of a report: its type and id go in the url
            gutter.set(0, Store.menuItem("report", "Report", "report/create?type=job&id=" + s(item, "job_id"), null, null));
        }
        body.add("gutterMenu", gutter);
        return Reply.ok(body);
    }
}
