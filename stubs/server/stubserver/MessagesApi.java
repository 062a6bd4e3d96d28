/*
 * Part of the REST server stand-in: private messages. Conversations ("conversations": members,
 * who has read them, who has deleted them) and their messages ("conversation_messages"); the
 * inbox and outbox, one conversation with the messages after a given one, replies, new
 * conversations, deleting and marking read; and the member suggestions the recipient field uses.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class MessagesApi {

    private final Store store;

    MessagesApi(ApiServer server) {
        store = server.store;
        server.route("messages/inbox", true, r -> listing(r, true));
        server.route("messages/outbox", true, r -> listing(r, false));
        server.route("messages/compose", true, this::compose);
        server.prefix("messages/view/id/", this::view);
        server.route("messages/delete", true, this::delete);
        server.route("messages/mark-message-read-unread", true, this::markRead);
        server.route("user/suggest", true, this::suggest);
    }

    private static void remove(JsonObject o, String list, String value) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : o.getAsJsonArray(list)) {
            if (!e.getAsString().equals(value)) {
                kept.add(e);
            }
        }
        o.add(list, kept);
    }

    /** The conversations this member has not read yet: the messages badge of the home screen. */
    public static int unreadCount(Store store, String userId) {
        int unread = 0;
        for (JsonElement e : store.array("conversations")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.has(c, "members", userId) && !Store.has(c, "deleted", userId) && !Store.has(c, "read", userId)) {
                unread++;
            }
        }
        return unread;
    }

    /** The conversation this member may see, or null. */
    private JsonObject conversation(String id, String userId) {
        JsonObject c = store.find("conversations", "conversation_id", id);
        return c != null && Store.has(c, "members", userId) && !Store.has(c, "deleted", userId) ? c : null;
    }

    private List<JsonObject> messagesOf(String conversationId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("conversation_messages")) {
            if (e.getAsJsonObject().get("conversation_id").getAsString().equals(conversationId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The first other member: the one the conversation screen names and links to. */
    private static String partner(JsonObject c, String userId) {
        for (JsonElement e : c.getAsJsonArray("members")) {
            if (!e.getAsString().equals(userId)) {
                return e.getAsString();
            }
        }
        return userId;
    }

    private JsonObject member(String userId) {
        JsonObject user = store.member(userId);
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.addProperty("displayname", user.get("displayname").getAsString());
        m.addProperty("image_profile", user.get("image_profile").getAsString());
        m.addProperty("image_normal", user.get("image").getAsString());
        return m;
    }

    /**
     * Inbox: conversations with a message from someone else, shown by the latest such message.
     * Outbox: conversations the user wrote in, by the user's latest message; its "sender" names the
     * partner. Newest first, paged by limit and page.
     */
    private Reply listing(Request r, boolean inbox) {
        String me = r.userId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.array("conversations")) {
            JsonObject c = e.getAsJsonObject();
            if (!Store.has(c, "members", me) || Store.has(c, "deleted", me)) {
                continue;
            }
            JsonObject latest = null;
            for (JsonObject m : messagesOf(c.get("conversation_id").getAsString())) {
                if (m.get("user_id").getAsString().equals(me) != inbox) {
                    latest = m;
                }
            }
            if (latest == null) {
                continue;
            }
            JsonObject message = latest.deepCopy();
            message.addProperty("title", c.get("title").getAsString());
            message.remove("attachment");
            JsonObject recipient = new JsonObject();
            recipient.addProperty("user_id", me);
            recipient.addProperty("inbox_read", Store.has(c, "read", me) ? "1" : "0");
            JsonObject row = new JsonObject();
            row.add("message", message);
            row.add("recipient", recipient);
            row.add("sender", member(inbox ? latest.get("user_id").getAsString() : partner(c, me)));
            rows.add(row);
        }
        rows.sort((a, b) -> Integer.compare(b.getAsJsonObject("message").get("message_id").getAsInt(),
                a.getAsJsonObject("message").get("message_id").getAsInt()));
        int limit = r.intParam("limit", 20);
        int from = (r.intParam("page", 1) - 1) * limit;
        JsonArray response = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + limit; i++) {
            response.add(rows.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalItemCount", rows.size());
        body.add("response", response);
        return Reply.ok(body);
    }

    /** A new message from this member: everyone else has it unread. */
    private JsonObject addMessage(JsonObject c, Request r) {
        String me = r.userId();
        JsonObject m = new JsonObject();
        m.addProperty("message_id", String.valueOf(store.nextId("message")));
        m.addProperty("conversation_id", c.get("conversation_id").getAsString());
        m.addProperty("user_id", me);
        m.addProperty("body", r.param("body", "").trim());
        m.addProperty("date", Store.now());
        m.addProperty("attachment_type", "");
        if ("1".equals(r.param("post_attach"))) {
            attach(m, r);
        }
        store.array("conversation_messages").add(m);
        JsonArray read = new JsonArray();
        read.add(me);
        c.add("read", read);
        return m;
    }

    /**
     * The attachment a message carries, by the "type" the app sends: a link (uri), photos (files
     * photo, photo_1 ...; the first is shown), or a video (video_id) or song (song_id) uploaded
     * before. Each becomes what the conversation screen draws; an unknown one is left out.
     */
    private void attach(JsonObject m, Request r) {
        JsonObject a = new JsonObject();
        String type;
        switch (r.param("type", "")) {
            case "link":
                type = "core_link";
                a.addProperty("uri", r.param("uri", ""));
                a.addProperty("title", r.param("uri", ""));
                a.addProperty("description", "");
                break;
            case "photo":
                if (!r.files.containsKey("photo")) {
                    return;
                }
                type = "album_photo";
                a.addProperty("image", store.saveFile(r.files.get("photo")));
                a.addProperty("album_id", "0");
                break;
            case "video":
                JsonObject video = store.find("videos", "video_id", r.param("video_id", ""));
                if (video == null) {
                    return;
                }
                type = "video";
                a.addProperty("video_id", video.get("video_id").getAsString());
                a.addProperty("image", (video.has("image") ? video.get("image") : video.get("image_normal")).getAsString());
                a.addProperty("title", video.get("title").getAsString());
                a.addProperty("description", video.has("description") ? video.get("description").getAsString() : "");
                break;
            case "music":
                JsonObject song = store.find("songs", "song_id", r.param("song_id", ""));
                if (song == null) {
                    return;
                }
                type = "music_playlist_song";
                a.addProperty("song_id", song.get("song_id").getAsString());
                a.addProperty("playlist_id", song.get("playlist_id").getAsString());
                a.addProperty("title", song.get("title").getAsString());
                break;
            default:
                return;
        }
        m.addProperty("attachment_type", type);
        m.add("attachment", a);
    }

    /** POST title, body, toValues ("2,3,"): a new conversation with its first message. */
    private Reply compose(Request r) {
        String me = r.userId();
        JsonArray members = new JsonArray();
        members.add(me);
        for (String id : r.param("toValues", "").split(",")) {
            id = id.trim();
            if (id.isEmpty() || id.equals(me)) {
                continue;
            }
            if (store.user(id) == null) {
                return Reply.error(400, "No such member.");
            }
            members.add(id);
        }
        if (members.size() < 2) {
            return Reply.error(400, "Please select at least one recipient.");
        }
        if (r.param("body", "").trim().isEmpty() && !"1".equals(r.param("post_attach"))) {
            return Reply.error(400, "Message cannot be empty.");
        }
        JsonObject c = new JsonObject();
        c.addProperty("conversation_id", String.valueOf(store.nextId("conversation")));
        c.addProperty("title", r.param("title", "").trim());
        c.addProperty("user_id", me);
        c.add("members", members);
        c.add("read", new JsonArray());
        c.add("deleted", new JsonArray());
        store.array("conversations").add(c);
        addMessage(c, r);
        JsonObject body = new JsonObject();
        body.add("conversation", c.deepCopy());
        return Reply.ok(body);
    }

    /**
     * GET: the conversation with its messages after message_id (all without one), oldest first.
     * POST: a reply (body, attachment), answered the same way.
     */
    private Reply view(Request r) {
        String me = r.userId();
        JsonObject c = conversation(r.lastSegment(), me);
        if (c == null) {
            return Reply.error(404, "This conversation does not exist.");
        }
        if (r.method.equals("POST")) {
            if (r.param("body", "").trim().isEmpty() && !"1".equals(r.param("post_attach"))) {
                return Reply.error(400, "Message cannot be empty.");
            }
            addMessage(c, r);
        }
        int after = r.intParam("message_id", 0);
        JsonArray messages = new JsonArray();
        for (JsonObject m : messagesOf(c.get("conversation_id").getAsString())) {
            if (m.get("message_id").getAsInt() <= after) {
                continue;
            }
            JsonObject message = m.deepCopy();
            message.remove("attachment");
            message.addProperty("title", c.get("title").getAsString());
            message.addProperty("read", Store.has(c, "read", me) ? 1 : 0);
            JsonObject recipient = new JsonObject();
            recipient.addProperty("user_id", me);
            JsonObject item = new JsonObject();
            item.add("message", message);
            item.add("recipient", recipient);
            item.add("sender", member(m.get("user_id").getAsString()));
            item.add("attachment", m.has("attachment") ? m.get("attachment") : new JsonObject());
            messages.add(item);
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("conversation_id", c.get("conversation_id").getAsString());
        conversation.addProperty("title", c.get("title").getAsString());
        conversation.addProperty("user_id", partner(c, me));
        JsonObject body = new JsonObject();
        body.add("conversation", conversation);
        body.add("messages", messages);
        return Reply.ok(body);
    }

    /** POST conversation_ids ("1,2"): gone from this member's lists; the others keep theirs. */
    private Reply delete(Request r) {
        int deleted = 0;
        for (String id : r.param("conversation_ids", "").split(",")) {
            JsonObject c = conversation(id.trim(), r.userId());
            if (c != null) {
                c.getAsJsonArray("deleted").add(r.userId());
                deleted++;
            }
        }
        return deleted == 0 ? Reply.error(404, "This conversation does not exist.") : Reply.noContent("Conversation deleted.");
    }

    /** POST message_id, is_read: the app names the conversation's id as message_id. */
    private Reply markRead(Request r) {
        JsonObject c = conversation(r.param("message_id", ""), r.userId());
        if (c == null) {
            return Reply.error(404, "This conversation does not exist.");
        }
        remove(c, "read", r.userId());
        if ("1".equals(r.param("is_read"))) {
            c.getAsJsonArray("read").add(r.userId());
        }
        return Reply.noContent("Updated.");
    }

    /** GET search, limit: other members whose name contains the search text. */
    private Reply suggest(Request r) {
        // compose sends "search", the mention lists "value"
        String search = r.param("search", r.param("value", "")).toLowerCase(Locale.ROOT);
        JsonArray response = new JsonArray();
        int total = 0;
        for (JsonElement e : store.array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("user_id").getAsString().equals(r.userId())
                    || !user.get("displayname").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            total++;
            if (response.size() < r.intParam("limit", 20)) {
                JsonObject s = new JsonObject();
                s.addProperty("id", user.get("user_id").getAsString());
                s.addProperty("label", user.get("displayname").getAsString());
                s.addProperty("image_profile", user.get("image_profile").getAsString());
                response.add(s);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalItemCount", total);
        body.add("response", response);
        return Reply.ok(body);
    }
}
