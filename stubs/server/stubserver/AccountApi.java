/*
 * Part of the REST server stand-in: app settings, help pages and the account calls (sign-in,
 * forgotten password, the three sign-up calls and the plan choice).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.regex.Pattern;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

/**
 * Registers its endpoints with the server when built and keeps everything in the shared Store's
 * JSON. Sign-up takes three calls: GET signup returns a form, POST signup/validations checks one
 * step, and POST signup runs both checks again before it creates the user and returns a session.
 * Each check reports only its first failure, in a fixed order. A login with a social uid skips the
 * password, and an unknown uid gives an empty body. A paid plan leaves subscription_pending on the
 * user, which session reports, and signup/subscription clears it only for a free plan.
 */
class AccountApi {

    private final Store store;

    AccountApi(ApiServer server) {
        store = server.store;
        server.route("app/setting", false, r -> Reply.ok(store.data.getAsJsonObject("settings")));
        server.route("help/terms", false, this::page);
        server.route("help/privacy", false, this::page);
        server.route("login", false, this::login);
        server.route("forgot-password", false, this::forgotPassword);
        server.route("signup", false, this::signup);
        server.route("signup/validations", false, this::validations);
        server.route("signup/subscription", true, this::subscription);
    }

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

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
        if (user.has("subscription_pending")) {
            // a paid plan chosen and not paid: the app asks for the plan before the session starts
            body.addProperty("subscription_required", 1);
            body.addProperty("subscription_id", user.get("subscription_pending").getAsString());
        }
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

    /**
     * GET signup: the account form; with signup_profile_type the profile fields of that type; with
     * subscriptionForm=1 the plans.
     */
    private Reply signup(Request r) {
        if (r.method.equals("POST")) {
            return createUser(r);
        }
        JsonObject body = new JsonObject();
        if (r.param("subscriptionForm") != null) {
            JsonArray packages = store.array("packages");
            if (packages.size() > 0) {
                JsonObject element = new JsonObject();
                element.addProperty("type", "Radio");
                element.addProperty("name", "package_id");
                element.addProperty("label", "Choose a plan");
                element.add("multiOptions", packages.deepCopy());
                JsonArray form = new JsonArray();
                form.add(element);
                body.add("subscription", form);
            }
        } else if (r.param("signup_profile_type") != null) {
            JsonArray fields = fieldsOf(r.param("signup_profile_type"));
            if (fields == null) {
                return Reply.error(400, "Please choose a profile type.");
            }
            body.add("fields", fields.deepCopy());
        } else {
            body.add("account", store.array("signup_account").deepCopy());
            JsonObject values = new JsonObject();
            values.addProperty("terms", 0);
            values.addProperty("profile_type", "1");
            body.add("formValues", values);
        }
        return Reply.ok(body);
    }

    private JsonArray fieldsOf(String profileType) {
        JsonObject all = store.data.getAsJsonObject("signup_fields");
        return profileType == null || !all.has(profileType) ? null : all.getAsJsonArray(profileType);
    }

    /** POST signup/validations: the account step or the profile-fields step. */
    private Reply validations(Request r) {
        String error = "1".equals(r.param("account_validation")) ? accountError(r) : fieldsError(r, null);
        return error == null ? Reply.noContent("Validated") : Reply.error(400, error);
    }

    private String accountError(Request r) {
        String email = r.param("email", "").trim().toLowerCase();
        String username = r.param("username", "").trim();
        if (!EMAIL.matcher(email).matches()) {
            return "Please enter a valid email address.";
        }
        if (store.find("users", "email", email) != null) {
            return "Someone has already registered this email address, please use another one.";
        }
        if (!username.matches("[A-Za-z0-9]{4,}")) {
            return "Profile address must be at least 4 letters or digits.";
        }
        if (store.find("users", "username", username) != null) {
            return "This profile address is already taken.";
        }
        if (r.param("password", "").length() < 6) {
            return "Passwords must be at least 6 characters long.";
        }
        if (!r.param("password", "").equals(r.param("passconf"))) {
            return "Passwords did not match.";
        }
        if (!"1".equals(r.param("terms"))) {
            return "Please accept the terms of service.";
        }
        if (fieldsOf(r.param("profile_type")) == null) {
            return "Please choose a profile type.";
        }
        return null;
    }

    /**
     * The required profile fields; the profile type is given at the final sign-up and otherwise
     * known by the names of the fields posted.
     */
    private String fieldsError(Request r, String profileType) {
        JsonObject all = store.data.getAsJsonObject("signup_fields");
        for (String type : all.keySet()) {
            if (profileType != null && !profileType.equals(type)) {
                continue;
            }
            boolean posted = profileType != null;
            for (JsonElement e : all.getAsJsonArray(type)) {
                posted |= r.param(e.getAsJsonObject().get("name").getAsString()) != null;
            }
            if (!posted) {
                continue;
            }
            for (JsonElement e : all.getAsJsonArray(type)) {
                JsonObject field = e.getAsJsonObject();
                if (field.has("hasValidator") && r.param(field.get("name").getAsString(), "").trim().isEmpty()) {
                    return "Please complete the " + field.get("label").getAsString() + " field.";
                }
            }
        }
        return null;
    }

    /** POST signup: every value of the three steps; creates the user and signs them in. */
    private Reply createUser(Request r) {
        String error = accountError(r);
        if (error == null) {
            error = fieldsError(r, r.param("profile_type"));
        }
        if (error != null) {
            return Reply.error(400, error);
        }
        JsonObject plan = r.param("package_id") == null ? null : store.find("packages", "package_id", r.param("package_id"));
        int id = store.nextId("user");
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(id));
        user.addProperty("email", r.param("email").trim().toLowerCase());
        user.addProperty("password", r.param("password"));
        user.addProperty("username", r.param("username").trim());
        String name = (r.param("1_1_3_alias_first_name", "") + " " + r.param("1_1_4_alias_last_name", "")).trim();
        user.addProperty("displayname", !name.isEmpty() ? name : r.param("2_2_8_alias_company", r.param("username")));
        user.addProperty("oauth_token", "token-" + id + "-" + Long.toHexString(System.nanoTime()));
        user.addProperty("oauth_secret", "secret-" + id + "-" + Long.toHexString(System.nanoTime()));
        for (String key : new String[]{"level_id", "approved", "enabled"}) {
            user.addProperty(key, key.equals("level_id") ? "4" : "1");
        }
        user.addProperty("profile_type", r.param("profile_type"));
        String picture = r.files.containsKey("photo") ? store.saveFile(r.files.get("photo")) : store.baseUrl + "files/default_user.png";
        for (String key : new String[]{"image", "image_profile", "image_icon"}) {
            user.addProperty(key, picture);
        }
        user.addProperty("cover", store.baseUrl + "files/default_cover.png");
        for (String key : new String[]{"facebook_uid", "twitter_uid"}) {
            if (r.param(key, "").length() > 0) {
                user.addProperty(key, r.param(key));
            }
        }
        if (plan != null && !plan.get("price").getAsString().equals("0")) {
            user.addProperty("subscription_pending", plan.get("package_id").getAsString());
        }
        store.array("users").add(user);
        return Reply.ok(session(user));
    }

    /**
     * POST signup/subscription by the signed-up user: a free plan starts the session; a paid plan
     * needs a payment this server can verify, and it can verify none.
     */
    private Reply subscription(Request r) {
        JsonObject plan = store.find("packages", "package_id", r.param("package_id", ""));
        if (plan == null) {
            return Reply.error(400, "Please choose a plan.");
        }
        if (!plan.get("price").getAsString().equals("0")) {
            return Reply.error(400, "The payment could not be verified.");
        }
        r.user.remove("subscription_pending");
        return Reply.ok(session(r.user));
    }
}
