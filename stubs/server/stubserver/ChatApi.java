/*
 * Part of the REST server stand-in: chat. Who is online (each signed-in app pings chat/status;
 * a member counts as online for 30 s after a ping with status 1), the chat user list (the other
 * members online, each with the latest whisper between the two), and the whispers ("whispers")
 * between two members. Chat replies carry a top-level "status" of "true" or "false".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class ChatApi {

    static final long ONLINE_MS = 30000;
    private final Store store;

    ChatApi(ApiServer server) {
        store = server.store;
        server.route("chat/status", true, this::status);
        server.route("chat", true, this::users);
        server.route("chat/messages", true, this::messages);
        server.route("chat/whisper", true, this::whisper);
    }

    private static Reply chat(boolean ok, String message) {
        Reply reply = new Reply();
        reply.json.addProperty("status", ok ? "true" : "false");
        if (message != null) {
            reply.json.addProperty("message", message);
        }
        return reply;
    }

    /** Last ping time per member id. */
    private JsonObject online() {
        if (!store.data.has("chat_online")) {
            store.data.add("chat_online", new JsonObject());
        }
        return store.data.getAsJsonObject("chat_online");
    }

    /** POST status (1 online, 0 offline), type. */
    private Reply status(Request r) {
        if ("1".equals(r.param("status"))) {
            online().addProperty(r.userId(), System.currentTimeMillis());
        } else {
            online().remove(r.userId());
        }
        return chat(true, null);
    }

    /** The whispers between two members, oldest first. */
    private List<JsonObject> between(String a, String b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("whispers")) {
            JsonObject w = e.getAsJsonObject();
            String from = w.get("sender_id").getAsString();
            String to = w.get("recipient_id").getAsString();
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) {
                list.add(w);
            }
        }
        return list;
    }

    private JsonObject whisperFor(JsonObject w, String me) {
        JsonObject m = new JsonObject();
        m.addProperty("whisper_id", w.get("whisper_id").getAsString());
        m.addProperty("body", w.get("body").getAsString());
        m.addProperty("date", w.get("date").getAsString());
        m.addProperty("self", w.get("sender_id").getAsString().equals(me) ? "1" : "0");
        return m;
    }

    /** GET: the other members online now, each with the latest whisper with them first. */
    private Reply users(Request r) {
        String me = r.userId();
        long now = System.currentTimeMillis();
        JsonArray users = new JsonArray();
        for (JsonElement e : store.array("users")) {
            JsonObject user = e.getAsJsonObject();
            String id = user.get("user_id").getAsString();
            if (id.equals(me) || !online().has(id) || now - online().get(id).getAsLong() > ONLINE_MS) {
                continue;
            }
            JsonObject u = new JsonObject();
            u.addProperty("user_id", id);
            u.addProperty("title", user.get("displayname").getAsString());
            u.addProperty("image_normal", user.get("image").getAsString());
            JsonArray messages = new JsonArray();
            List<JsonObject> whispers = between(me, id);
            if (!whispers.isEmpty()) {
                messages.add(whisperFor(whispers.get(whispers.size() - 1), me));
            }
            u.add("messages", messages);
            users.add(u);
        }
        Reply reply = chat(true, null);
        reply.json.add("users", users);
        return reply;
    }

    /** GET user_id: the partner and every whisper between the two, oldest first. */
    private Reply messages(Request r) {
        JsonObject partner = store.user(r.param("user_id", ""));
        if (partner == null) {
            return chat(false, "No such member.");
        }
        JsonObject userData = new JsonObject();
        userData.addProperty("user_id", partner.get("user_id").getAsString());
        userData.addProperty("displayname", partner.get("displayname").getAsString());
        userData.addProperty("image_profile", partner.get("image_profile").getAsString());
        JsonArray messages = new JsonArray();
        for (JsonObject w : between(r.userId(), partner.get("user_id").getAsString())) {
            messages.add(whisperFor(w, r.userId()));
        }
        Reply reply = chat(true, null);
        reply.json.add("userData", userData);
        reply.json.add("messages", messages);
        return reply;
    }

    /** POST message, user_id: a whisper to that member. */
    private Reply whisper(Request r) {
        String to = r.param("user_id", "");
        if (store.user(to) == null || to.equals(r.userId())) {
            return chat(false, "No such member.");
        }
        if (r.param("message", "").trim().isEmpty()) {
            return chat(false, "Message cannot be empty.");
        }
        JsonObject w = new JsonObject();
        w.addProperty("whisper_id", String.valueOf(store.nextId("whisper")));
        w.addProperty("sender_id", r.userId());
        w.addProperty("recipient_id", to);
        w.addProperty("body", r.param("message"));
        w.addProperty("date", Store.now());
        store.array("whispers").add(w);
        Reply reply = chat(true, null);
        reply.json.addProperty("whisper_id", w.get("whisper_id").getAsString());
        return reply;
    }
}
