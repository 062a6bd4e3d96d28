/*
 * Part of the REST server stand-in: what the home screen loads (drawer menus, the user's profile
 * header, the invite link). The profile also carries the tabs and menu of the profile screen
 * (ProfilesApi).
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class HomeApi {

    private final Store store;

    HomeApi(ApiServer server) {
        store = server.store;
        server.route("get-dashboard-menus", true, r -> {
            JsonObject body = new JsonObject();
            body.add("menus", store.array("menus"));
            return Reply.ok(body);
        });
        server.prefix("user/profile/", this::profile);
        server.route("core/invite", true, r -> {
            JsonObject response = new JsonObject();
            response.addProperty("invite_url", store.baseUrl + "signup?ref=" + r.user.get("username").getAsString());
            JsonObject body = new JsonObject();
            body.add("response", response);
            return Reply.ok(body);
        });
    }

    private Reply profile(Request r) {
        JsonObject user = store.user(r.lastSegment());
        if (user == null) {
            return Reply.error(400, "No such member.");
        }
        ProfilesApi profiles = new ProfilesApi(store);
        Reply refusal = profiles.refuse(r.userId(), user);
        if (refusal != null) {
            return refusal;
        }
        JsonObject response = new JsonObject();
        response.addProperty("user_id", user.get("user_id").getAsString());
        response.addProperty("displayname", user.get("displayname").getAsString());
        response.addProperty("title", user.get("displayname").getAsString());
        response.addProperty("image", user.get("image_profile").getAsString());
        JsonObject cover = new JsonObject();
        cover.addProperty("image", user.get("cover").getAsString());
        response.add("cover", cover);
        JsonObject body = new JsonObject();
        body.add("response", response);
        profiles.extendUserProfile(r.userId(), user, response, body);
        return Reply.ok(body);
    }
}
