/*
 * Part of the REST server stand-in: notifications (list, mark read, mark all read, the toolbar
 * counts) and friend requests (confirm, reject). Notifications live in "notifications"; other
 * parts of the server add them through notify() when a user likes, comments, shares, sends a
 * message or asks for friendship. Friendships live in "friendships" as
 * {"user_id" (who asked), "friend_id", "status": "pending"|"active"}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

public class NotificationsApi {

    private final Store store;

    NotificationsApi(ApiServer server) {
        store = server.store;
        server.route("notifications", true, this::list);
        server.route("notifications/markread", true, this::markRead);
        server.route("notifications/markallread", true, this::markAllRead);
        server.route("notifications/new-updates", true, this::newUpdates);
        server.route("user/confirm", true, r -> answerRequest(r, true));
        server.route("user/reject", true, r -> answerRequest(r, false));
    }

    /**
     * Tells a user what another did. type is "liked", "commented", "shared", "friend_request" or
     * "friend_accepted"; objectType/objectId name what it is about (for
     * "activity_action"/"activity_comment" the post's action_id, for "user" the actor). Nothing
     * is stored when users act on their own things. Unread messages are counted from the
     * conversations (MessagesApi.unreadCount).
     */
    public static JsonObject notify(Store store, String toUserId, JsonObject actor, String type, String objectType,
                                    String objectId, String title) {
        if (toUserId.equals(actor.get("user_id").getAsString())) {
            return null;
        }
        JsonObject n = new JsonObject();
        n.addProperty("notification_id", String.valueOf(store.nextId("notification")));
        n.addProperty("user_id", toUserId);
        n.addProperty("subject_id", actor.get("user_id").getAsString());
        n.addProperty("type", type);
        n.addProperty("object_type", objectType);
        n.addProperty("object_id", objectId);
        n.addProperty("feed_title", title);
        n.addProperty("date", Store.now());
        n.addProperty("read", 0);
        store.array("notifications").add(n);
        return n;
    }

    /** A friend request: a pending friendship and the request the other user sees. */
    public static void requestFriendship(Store store, JsonObject from, String toUserId) {
        JsonObject f = new JsonObject();
        f.addProperty("user_id", from.get("user_id").getAsString());
        f.addProperty("friend_id", toUserId);
        f.addProperty("status", "pending");
        store.array("friendships").add(f);
        notify(store, toUserId, from, "friend_request", "user", from.get("user_id").getAsString(),
                from.get("displayname").getAsString() + " has sent you a friend request.");
    }

    private List<JsonObject> mine(Request r, boolean requests) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("notifications")) {
            JsonObject n = e.getAsJsonObject();
            String type = n.get("type").getAsString();
            // a friend request from a deleted account is left out
            if (n.get("user_id").getAsString().equals(r.userId()) && type.equals("friend_request") == requests
                    && (!requests || store.user(n.get("subject_id").getAsString()) != null)) {
                list.add(0, n);
            }
        }
        return list;
    }

    private JsonObject row(JsonObject n) {
        JsonObject actor = store.member(n.get("subject_id").getAsString());
        JsonObject o = new JsonObject();
        for (String key : new String[]{"notification_id", "type", "object_type", "object_id", "feed_title", "date"}) {
            o.add(key, n.get(key));
        }
        o.addProperty("read", n.get("read").getAsInt());
        o.addProperty("notify_timestamp", n.get("date").getAsString());
        o.addProperty("module", n.get("object_type").getAsString().startsWith("activity") ? "activity" : "user");
        JsonObject subject = new JsonObject();
        subject.addProperty("user_id", actor.get("user_id").getAsString());
        subject.addProperty("displayname", actor.get("displayname").getAsString());
        subject.addProperty("image_normal", actor.get("image_profile").getAsString());
        o.add("subject", subject);
        JsonObject object = new JsonObject();
        JsonObject post = store.find("posts", "action_id", n.get("object_id").getAsString());
        if (post != null) {
            // what the app needs to open the post (activity_action) or its comments (activity_comment)
            object.addProperty("action_id", post.get("action_id").getAsString());
            object.addProperty("subject_id", post.get("subject_id").getAsString());
            object.addProperty("resource_id", post.get("action_id").getAsString());
            object.addProperty("resource_type", "activity_action");
            object.addProperty("content_id", post.get("action_id").getAsString());
            object.addProperty("content_type", "activity_action");
            object.addProperty("title", post.get("body").getAsString());
        }
        o.add("object", object);
        JsonArray params = new JsonArray();
        JsonObject param = new JsonObject();
        param.addProperty("search", "{item:$subject}");
        param.addProperty("label", actor.get("displayname").getAsString());
        params.add(param);
        o.add("action_type_body_params", params);
        return o;
    }

    private Reply list(Request r) {
        int limit = r.intParam("limit", 20);
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> updates = mine(r, false);
        List<JsonObject> requests = mine(r, true);
        JsonObject body = new JsonObject();
        body.addProperty("recentUpdateTotalItemCount", updates.size());
        body.add("recentUpdates", page(updates, page, limit));
        body.addProperty("requestTotalItemCount", requests.size());
        body.add("myRequests", page(requests, page, limit));
        return Reply.ok(body);
    }

    private JsonArray page(List<JsonObject> all, int page, int limit) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            out.add(row(all.get(i)));
        }
        return out;
    }

    private Reply markRead(Request r) {
        JsonObject n = store.find("notifications", "notification_id", r.param("action_id", ""));
        if (n == null || !n.get("user_id").getAsString().equals(r.userId())) {
            return Reply.error(400, "No such notification.");
        }
        n.addProperty("read", 1);
        return Reply.noContent("Marked as read");
    }

    private Reply markAllRead(Request r) {
        for (JsonObject n : mine(r, false)) {
            n.addProperty("read", 1);
        }
        return Reply.noContent("All notifications are marked as read.");
    }

    private Reply newUpdates(Request r) {
        int messages = MessagesApi.unreadCount(store, r.userId());
        int notifications = 0;
        for (JsonElement e : store.array("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("user_id").getAsString().equals(r.userId()) && n.get("read").getAsInt() == 0) {
                if (!n.get("type").getAsString().equals("friend_request")) {
                    notifications++;
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("messages", messages);
        body.addProperty("friend_requests", mine(r, true).size());
        body.addProperty("notifications", notifications);
        return Reply.ok(body);
    }

    private Reply answerRequest(Request r, boolean accept) {
        String from = r.param("user_id", "");
        JsonObject friendship = null;
        for (JsonElement e : store.array("friendships")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsString().equals(from) && f.get("friend_id").getAsString().equals(r.userId())
                    && f.get("status").getAsString().equals("pending")) {
                friendship = f;
            }
        }
        if (friendship == null) {
            return Reply.error(400, "There is no friend request from this member.");
        }
        if (accept) {
            friendship.addProperty("status", "active");
            notify(store, from, r.user, "friend_accepted", "user", r.userId(),
                    r.user.get("displayname").getAsString() + " has accepted your friend request.");
        } else {
            store.array("friendships").remove(friendship);
        }
        for (Iterator<JsonElement> it = store.array("notifications").iterator(); it.hasNext(); ) {
            JsonObject n = it.next().getAsJsonObject();
            if (n.get("type").getAsString().equals("friend_request") && n.get("user_id").getAsString().equals(r.userId())
                    && n.get("subject_id").getAsString().equals(from)) {
                it.remove();
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("user_id", from);
        body.addProperty("status", accept ? "active" : "rejected");
        Reply reply = Reply.ok(body);
        reply.json.addProperty("message", accept ? "You are now friends." : "The friend request has been rejected.");
        return reply;
    }
}
