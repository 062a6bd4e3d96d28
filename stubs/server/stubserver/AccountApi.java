/*
 * Part of the REST server stand-in: app settings, help pages and the account calls (sign-in,
 * forgotten password).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class AccountApi {

    private final Store store;

    AccountApi(ApiServer server) {
        store = server.store;
        server.route("app/setting", false, r -> Reply.ok(store.data.getAsJsonObject("settings")));
        server.route("help/terms", false, this::page);
        server.route("help/privacy", false, this::page);
        server.route("login", false, this::login);
        server.route("forgot-password", false, this::forgotPassword);
    }

    private Reply page(Request r) {
        JsonObject body = new JsonObject();
        body.addProperty("response", store.data.getAsJsonObject("pages").get(r.path).getAsString());
        return Reply.ok(body);
    }

    private Reply login(Request r) {
        JsonObject user;
        if (r.param("facebook_uid") != null) {
            user = store.find("users", "facebook_uid", r.param("facebook_uid"));
        } else if (r.param("twitter_uid") != null) {
            user = store.find("users", "twitter_uid", r.param("twitter_uid"));
        } else {
            user = store.find("users", "email", r.param("email", "").trim().toLowerCase());
            if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                return Reply.error(400, "Invalid email or password.");
            }
        }
        if (user == null) {
            // An unknown social account: no user object, so the app goes on to sign-up.
            return Reply.ok(new JsonObject());
        }
        return Reply.ok(session(user));
    }

    /** The signed-in reply: tokens and the public user fields. */
    JsonObject session(JsonObject user) {
        JsonObject body = new JsonObject();
        body.addProperty("oauth_token", user.get("oauth_token").getAsString());
        body.addProperty("oauth_secret", user.get("oauth_secret").getAsString());
        JsonObject publicUser = user.deepCopy();
        publicUser.remove("password");
        publicUser.remove("oauth_token");
        publicUser.remove("oauth_secret");
        body.add("user", publicUser);
        return body;
    }

    private Reply forgotPassword(Request r) {
        JsonObject user = store.find("users", "email", r.param("email", "").trim().toLowerCase());
        if (user == null) {
            return Reply.error(400, "No account uses this email address.");
        }
        JsonObject body = new JsonObject();
        body.add("email", new JsonPrimitive(user.get("email").getAsString()));
        Reply reply = Reply.ok(body);
        reply.json.addProperty("message", "A link to reset your password has been sent to " + user.get("email").getAsString() + ".");
        return reply;
    }
}
