/*
 * Part of the REST server stand-in: the account settings of the signed-in user (the settings
 * menu, the general, privacy and notification forms with the user's values, networks, password,
 * deleting the account) and the contact form.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class SettingsApi {

    private final Store store;

    SettingsApi(ApiServer server) {
        store = server.store;
        server.route("get-user-account-menu", true, r -> Reply.ok(store.array("account_menu")));
        server.route("members/settings/general", true, r -> form(r, "general"));
        server.route("members/settings/privacy", true, r -> form(r, "privacy"));
        server.route("members/settings/notifications", true, r -> form(r, "notifications"));
        server.route("members/settings/network", true, this::networks);
        server.route("members/settings/password", true, this::password);
        server.route("members/settings/delete", true, this::delete);
        server.route("help/contact", false, this::contact);
    }

    /** The user's value of a setting, or the network's default. */
    private JsonElement value(JsonObject user, String name) {
        return user.has(name) ? user.get(name) : store.data.getAsJsonObject("settings_defaults").get(name);
    }

    /** GET: the form with the user's values; POST: saves what was posted. */
    private Reply form(Request r, String name) {
        JsonArray form = store.data.getAsJsonObject("settings_forms").getAsJsonArray(name);
        if (r.method.equals("POST")) {
            return save(r, form);
        }
        JsonObject values = new JsonObject();
        for (JsonElement e : form) {
            String field = e.getAsJsonObject().get("name").getAsString();
            String type = e.getAsJsonObject().get("type").getAsString();
            if (type.equals("BlockList")) {
                JsonArray blocked = new JsonArray();
                for (JsonElement b : store.array("blocks")) {
                    String id = b.getAsJsonObject().get("blocked_id").getAsString();
                    JsonObject other = b.getAsJsonObject().get("user_id").getAsString().equals(r.userId()) ? store.user(id) : null;
                    if (other != null) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("user_id", id);
                        entry.addProperty("displayname", other.get("displayname").getAsString());
                        blocked.add(entry);
                    }
                }
                values.add(field, blocked);
            } else if (value(r.user, field) != null) {
                values.add(field, value(r.user, field));
            }
        }
        JsonObject body = new JsonObject();
        body.add("form", form);
        body.add("formValues", values);
        return Reply.ok(body);
    }

    private Reply save(Request r, JsonArray form) {
        String email = r.param("email");
        if (email != null) {
            email = email.trim().toLowerCase();
            JsonObject owner = store.find("users", "email", email);
            if (!AccountApi.EMAIL.matcher(email).matches()) {
                return Reply.error(400, "Please enter a valid email address.");
            }
            if (owner != null && owner != r.user) {
                return Reply.error(400, "Someone has already registered this email address, please use another one.");
            }
        }
        String username = r.param("username");
        if (username != null) {
            JsonObject owner = store.find("users", "username", username.trim());
            if (!username.trim().matches("[A-Za-z0-9]{4,}")) {
                return Reply.error(400, "Profile address must be at least 4 letters or digits.");
            }
            if (owner != null && owner != r.user) {
                return Reply.error(400, "This profile address is already taken.");
            }
        }
        for (JsonElement e : form) {
            String field = e.getAsJsonObject().get("name").getAsString();
            String type = e.getAsJsonObject().get("type").getAsString();
            if (type.equals("MultiCheckbox")) {
                // sent as name[] (settings list) or name[0], name[1] ... (form); none = nothing chosen
                JsonArray chosen = new JsonArray();
                for (String key : r.params.keySet()) {
                    if (key.startsWith(field + "[")) {
                        r.params.get(key).forEach(chosen::add);
                    }
                }
                r.user.add(field, chosen);
            } else if (!type.equals("BlockList") && !type.equals("Submit") && r.param(field) != null) {
                r.user.addProperty(field, field.equals("email") ? email : r.param(field).trim());
            }
        }
        return Reply.noContent("Your changes have been saved.");
    }

    /** The joined and the other networks with their member counts; POST joins or leaves one. */
    private Reply networks(Request r) {
        if (!r.user.has("networks")) {
            r.user.add("networks", new JsonArray());
        }
        JsonArray mine = r.user.getAsJsonArray("networks");
        String message = null;
        if (r.method.equals("POST")) {
            if (r.param("join_id") != null && store.find("networks", "network_id", r.param("join_id")) != null) {
                mine.remove(new JsonPrimitive(r.param("join_id")));
                mine.add(r.param("join_id"));
                message = "You have joined the network.";
            } else if (r.param("leave_id") != null && mine.remove(new JsonPrimitive(r.param("leave_id")))) {
                message = "You have left the network.";
            } else {
                return Reply.error(400, "No such network.");
            }
        }
        JsonArray joined = new JsonArray();
        JsonArray available = new JsonArray();
        for (JsonElement e : store.array("networks")) {
            JsonObject network = e.getAsJsonObject().deepCopy();
            String id = network.get("network_id").getAsString();
            int members = 0;
            for (JsonElement u : store.array("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.has("networks") && user.getAsJsonArray("networks").contains(new JsonPrimitive(id))) {
                    members++;
                }
            }
            network.addProperty("member_count", members);
            (mine.contains(new JsonPrimitive(id)) ? joined : available).add(network);
        }
        JsonObject body = new JsonObject();
        body.add("joinedNetworks", joined);
        body.add("availableNetworks", available);
        Reply reply = Reply.ok(body);
        if (message != null) {
            reply.json.addProperty("message", message);
        }
        return reply;
    }

    private Reply password(Request r) {
        if (!r.user.get("password").getAsString().equals(r.param("oldPassword"))) {
            return Reply.error(400, "Old password did not match.");
        }
        String password = r.param("password", "");
        if (password.length() < 6) {
            return Reply.error(400, "Passwords must be at least 6 characters long.");
        }
        if (!password.equals(r.param("passwordConfirm"))) {
            return Reply.error(400, "Passwords did not match.");
        }
        r.user.addProperty("password", password);
        return Reply.noContent("Your password has been changed.");
    }

    private Reply delete(Request r) {
        store.array("users").remove(r.user);
        for (java.util.Iterator<JsonElement> it = store.array("blocks").iterator(); it.hasNext(); ) {
            JsonObject b = it.next().getAsJsonObject();
            if (b.get("user_id").getAsString().equals(r.userId()) || b.get("blocked_id").getAsString().equals(r.userId())) {
                it.remove();
            }
        }
        unlike(store.data, r.userId());
        // the notifications they caused name them as the rest of what they left does
        String name = r.user.get("displayname").getAsString();
        for (JsonElement e : store.array("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("subject_id").getAsString().equals(r.userId()) && n.get("feed_title").getAsString().startsWith(name)) {
                n.addProperty("feed_title", store.member(r.userId()).get("displayname").getAsString()
                        + n.get("feed_title").getAsString().substring(name.length()));
            }
        }
        return Reply.noContent("Your account has been deleted.");
    }

    /** Takes the member's likes off all that holds them (posts, comments, items), so counts agree with the likers lists. */
    private static void unlike(JsonElement e, String userId) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                unlike(child, userId);
            }
        } else if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if ((field.getKey().equals("likes") || field.getKey().equals("liked_by")) && field.getValue().isJsonArray()) {
                    FeedApi.toggle(e.getAsJsonObject(), field.getKey(), userId, false);
                } else {
                    unlike(field.getValue(), userId);
                }
            }
        }
    }

    /** Keeps the message for the site's staff. */
    private Reply contact(Request r) {
        String email = r.param("email", "").trim();
        if (r.param("name", "").trim().isEmpty() || r.param("body", "").trim().isEmpty()) {
            return Reply.error(400, "Please fill in your name and message.");
        }
        if (!AccountApi.EMAIL.matcher(email).matches()) {
            return Reply.error(400, "Please enter a valid email address.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("name", r.param("name").trim());
        message.addProperty("email", email);
        message.addProperty("body", r.param("body").trim());
        if (r.user != null) {
            message.addProperty("user_id", r.userId());
        }
        store.array("contact_messages").add(message);
        return Reply.noContent("Thank you for contacting us. We will reply soon.");
    }
}
