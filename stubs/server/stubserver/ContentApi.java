/*
 * Part of the REST server stand-in: the content modules (groups, events, classifieds, albums,
 * videos, documents, lost & found, jobs, polls, blogs, music). One list of items per module, at the
 * top level of the state under the module's name ("playlists" for music): browse and manage lists,
 * the create and edit forms (from "content_forms") and their posts, delete, the item pages of the
 * listing profile screen, and the global search with its form. The static helpers let the other
 * parts of the server read and add items.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;
import stubserver.ApiServer.Upload;

public class ContentApi {

    public static final String[] MODULES = {"groups", "events", "classifieds", "albums", "videos", "documents",
            "lostfounds", "jobs", "polls", "blogs", "music"};
    /** The search result "type" of each module, in MODULES order. */
    private static final String[] SEARCH_TYPES = {"Group", "Event", "Classified", "Album", "Video", "Document",
            "Lostfound", "Job", "Poll", "Blog", "Music"};
    /** Modules whose item page is the listing profile screen. */
    private static final String[] PAGE_MODULES = {"blogs", "classifieds", "videos", "documents", "lostfounds"};
    /**
     * Modules whose saved edit answers with the item, whose page the app then opens as after a
     * create; the app closes the other modules' edit forms on a 204.
     */
    private static final List<String> REOPENED_MODULES = List.of("documents", "lostfounds", "jobs", "polls");

    private final Store store;

    ContentApi(ApiServer server) {
        store = server.store;
        for (String module : MODULES) {
            server.route(module, true, r -> browse(r, module, false));
            server.route(module + "/manage", true, r -> browse(r, module, true));
            server.route(module + "/create", true, r -> create(r, module));
            server.prefix(module + "/edit/", r -> edit(r, module));
            server.prefix(module + "/delete/", r -> delete(r, module));
        }
        // the app's playlist edit form (CreateFormActivity closes on its url)
        server.prefix("music/playlist/edit/", r -> edit(r, "music"));
        server.route("lostfounds/browse", true, r -> browse(r, "lostfounds", false));
        for (String module : PAGE_MODULES) {
            server.prefix(module + "/view", r -> view(r, module));
        }
        server.route("search", true, this::search);
    }

    // ---- helpers for the other parts of the server

    public static String idKey(String module) {
        return module.equals("music") ? "playlist_id" : module.substring(0, module.length() - 1) + "_id";
    }

    /** The module's items: the top-level list of the same name ("playlists" for music). */
    public static JsonArray items(Store store, String module) {
        return store.array(module.equals("music") ? "playlists" : module);
    }

    public static JsonObject find(Store store, String module, String id) {
        for (JsonElement e : items(store, module)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get(idKey(module)).getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The item of a subject type as the app names it ("blog", "lostfound", "music_playlist" ...). */
    public static JsonObject findBySubject(Store store, String subjectType, String id) {
        String module = moduleOf(subjectType);
        return module == null ? null : find(store, module, id);
    }

    static String moduleOf(String subjectType) {
        if (subjectType == null) {
            return null;
        }
        String type = subjectType.toLowerCase(Locale.ROOT);
        if (type.startsWith("music") || type.equals("playlist")) {
            return "music";
        }
        for (String module : MODULES) {
            if (module.equals(type + "s") || module.equals(type)) {
                return module;
            }
        }
        return null;
    }

    /** A new item of the module owned by the user, with its id, date and counts; appended. */
    public static JsonObject add(Store store, String module, JsonObject owner, JsonObject fields) {
        JsonObject item = new JsonObject();
        int id = store.nextId(module);
        for (JsonElement e : items(store, module)) {
            id = Math.max(id, Integer.parseInt(e.getAsJsonObject().get(idKey(module)).getAsString()) + 1);
        }
        item.addProperty(idKey(module), String.valueOf(id));
        item.addProperty("owner_id", owner.get("user_id").getAsString());
        item.addProperty("image_normal", store.baseUrl + "files/default_cover.png");
        item.addProperty("image", store.baseUrl + "files/default_cover.png");
        item.addProperty("cover", store.baseUrl + "files/default_cover.png");
        item.add("liked_by", new JsonArray());
        item.add("comments", new JsonArray());
        item.addProperty("creation_date", Store.now());
        item.addProperty("view_count", 0);
        // the fields the group, event, job, poll and playlist pages read, until the form gives them
        switch (module) {
            case "events":
                item.addProperty("host", owner.get("displayname").getAsString());
                // fall through: an event has a category and an approval setting as a group does
            case "groups":
                item.addProperty("category_title", "");
                item.addProperty("approval", "0");
                break;
            case "jobs":
                item.addProperty("employment_type", "");
                item.addProperty("industry_title", "");
                item.addProperty("body", "");
                break;
            case "polls":
                item.addProperty("closed", false);
                item.add("options", new JsonArray());
                item.add("votes", new JsonObject());
                break;
            case "music":
                item.add("songs", new JsonArray());
                break;
            default:
                break;
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            item.add(field.getKey(), field.getValue());
        }
        items(store, module).add(item);
        return item;
    }

    // ---- lists

    private Reply browse(Request r, String module, boolean manage) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = items(store, module);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject item = all.get(i).getAsJsonObject();
            if (manage && !owner(item).equals(r.userId())) {
                continue;
            }
            if (matchesFilters(r, item)) {
                found.add(row(item, module));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalItemCount", found.size());
        body.add("response", page(r, found));
        return Reply.ok(body);
    }

    /** The request's category and *_id filters (user_id is the owner) that the item must match. */
    private static boolean matchesFilters(Request r, JsonObject item) {
        for (Map.Entry<String, List<String>> param : r.params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue().get(0);
            if (value == null || value.isEmpty() || !(key.equals("category") || key.endsWith("_id"))) {
                continue;
            }
            // an item owned by a group or an event (owner_type) is theirs, not its poster's
            String ownerType = item.has("owner_type") ? item.get("owner_type").getAsString() : "user";
            String field = key.equals(ownerType + "_id") ? "owner_id" : key;
            if (!item.has(field) || !item.get(field).getAsString().equals(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An item as the lists and pages show it: owner name and picture, image and the like and
     * comment counts filled in from the item's users, "liked_by" and "comments".
     */
    private JsonObject row(JsonObject item, String module) {
        JsonObject row = item.deepCopy();
        JsonObject owner = owner(item).isEmpty() ? null : store.member(owner(item));
        if (owner != null) {
            row.addProperty("owner_title", owner.get("displayname").getAsString());
            row.addProperty("owner_image_normal", owner.get("image_profile").getAsString());
        }
        if (!row.has("image_normal") && row.has("image")) {
            row.add("image_normal", row.get("image"));
        }
        row.addProperty("like_count", item.has("liked_by") ? item.getAsJsonArray("liked_by").size() : 0);
        row.addProperty("comment_count", item.has("comments") && item.get("comments").isJsonArray() ? item.getAsJsonArray("comments").size() : 0);
        // the counts the lists show, from the media part's photos, votes and songs
        if (!row.has("photo_count") && item.has("photos")) {
            row.addProperty("photo_count", item.getAsJsonArray("photos").size());
        }
        if (!row.has("vote_count") && item.has("votes") && item.get("votes").isJsonObject()) {
            row.addProperty("vote_count", item.getAsJsonObject("votes").size());
        }
        if (!row.has("playlist_songs") && item.has("songs")) {
            row.addProperty("playlist_songs", item.getAsJsonArray("songs").size());
            int plays = 0;
            for (JsonElement song : item.getAsJsonArray("songs")) {
                plays += song.getAsJsonObject().get("play_count").getAsInt();
            }
            row.addProperty("play_count", plays);
        }
        // the active members of a group or an event, from the profiles part's member lists
        if (module.equals("groups") || module.equals("events")) {
            String type = module.substring(0, module.length() - 1);
            row.addProperty("member_count", new ProfilesApi(store).memberCount(type, item.get(idKey(module)).getAsString(), "active"));
        }
        row.remove("liked_by");
        row.remove("comments");
        return row;
    }

    /** The id of the member who owns the item ("" for one owned by a group or an event). */
    static String owner(JsonObject item) {
        boolean byUser = !item.has("owner_type") || item.get("owner_type").getAsString().equals("user");
        return byUser && item.has("owner_id") ? item.get("owner_id").getAsString() : "";
    }

    private static JsonArray page(Request r, List<JsonObject> rows) {
        int limit = r.intParam("limit", 20);
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    // ---- create, edit, delete

    private JsonArray form(String module) {
        JsonObject forms = store.data.getAsJsonObject("content_forms");
        return forms.has(module) ? forms.getAsJsonArray(module) : null;
    }

    private Reply create(Request r, String module) {
        if (form(module) == null) {
            return Reply.error(400, "This form is not available.");
        }
        if (r.method.equals("GET")) {
            return Reply.ok(form(module));
        }
        String missing = missingField(r, module);
        if (missing != null) {
            return Reply.error(400, missing + " is required.");
        }
        JsonObject item = add(store, module, r.user, values(r, module));
        // the creator of a group or an event is its first active officer member
        if (module.equals("groups") || module.equals("events")) {
            String type = module.substring(0, module.length() - 1);
            new ProfilesApi(store).addMember(type, item.get(idKey(module)).getAsString(), r.userId(), "active").addProperty("officer", "1");
        }
        return saved(item);
    }

    /** A saved item as the app's create and edit forms read it. */
    private static Reply saved(JsonObject item) {
        JsonObject body = new JsonObject();
        body.add("response", item.deepCopy());
        return Reply.ok(body);
    }

    private Reply edit(Request r, String module) {
        JsonObject item = find(store, module, r.lastSegment());
        if (item == null || form(module) == null || !owner(item).equals(r.userId())) {
            return Reply.error(400, "You may not edit this item.");
        }
        if (r.method.equals("GET")) {
            // a poll keeps the answers it was voted on: its edit form leaves them out
            JsonArray form = new JsonArray();
            for (JsonElement element : form(module)) {
                if (!element.getAsJsonObject().get("type").getAsString().equals("MultiText")) {
                    form.add(element);
                }
            }
            JsonObject body = new JsonObject();
            body.add("form", form);
            body.add("formValues", item.deepCopy());
            return Reply.ok(body);
        }
        String missing = missingField(r, module);
        if (missing != null) {
            return Reply.error(400, missing + " is required.");
        }
        for (Map.Entry<String, JsonElement> field : values(r, module).entrySet()) {
            item.add(field.getKey(), field.getValue());
        }
        return REOPENED_MODULES.contains(module) ? saved(item) : Reply.noContent("Your changes have been saved.");
    }

    private Reply delete(Request r, String module) {
        JsonObject item = find(store, module, r.lastSegment());
        if (item == null || !owner(item).equals(r.userId())) {
            return Reply.error(400, "You may not delete this item.");
        }
        items(store, module).remove(item);
        return Reply.noContent("The item has been deleted.");
    }

    /** The label of the first required form field the request left empty, or null. */
    private String missingField(Request r, String module) {
        for (JsonElement e : form(module)) {
            JsonObject element = e.getAsJsonObject();
            if (element.has("hasValidator") && element.get("hasValidator").getAsBoolean()
                    && r.param(element.get("name").getAsString(), "").trim().isEmpty()) {
                return element.get("label").getAsString();
            }
        }
        return null;
    }

    /** The posted values as item fields: name[i] lists as arrays, files as their URLs. */
    private JsonObject values(Request r, String module) {
        JsonObject fields = new JsonObject();
        Map<Integer, String> answers = new TreeMap<>();
        for (Map.Entry<String, List<String>> param : r.params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue().get(0);
            if (key.endsWith("]")) {
                String name = key.substring(0, key.indexOf('['));
                if (!fields.has(name)) {
                    fields.add(name, new JsonArray());
                }
                if (!value.isEmpty()) {
                    fields.getAsJsonArray(name).add(value);
                }
            } else if (key.startsWith("options_")) {
                answers.put(Integer.valueOf(key.substring("options_".length())), value);
            } else {
                fields.addProperty(key, value);
            }
        }
        // the poll's answers, numbered by their N of options_N
        JsonArray options = new JsonArray();
        for (Map.Entry<Integer, String> answer : answers.entrySet()) {
            JsonObject option = new JsonObject();
            option.addProperty("poll_option_id", String.valueOf(answer.getKey()));
            option.addProperty("poll_option", answer.getValue());
            options.add(option);
        }
        if (options.size() > 0) {
            fields.add("options", options);
            fields.add("votes", new JsonObject());
        }
        JsonArray photos = new JsonArray();
        for (Map.Entry<String, Upload> file : r.files.entrySet()) {
            String fileUrl = store.saveFile(file.getValue());
            fields.addProperty(file.getKey(), fileUrl);
            if (file.getKey().equals("songs")) {
                JsonObject song = new JsonObject();
                song.addProperty("song_id", String.valueOf(store.nextId("song")));
                song.addProperty("title", file.getValue().fileName);
                song.addProperty("file", fileUrl);
                song.addProperty("play_count", 0);
                JsonArray songs = new JsonArray();
                songs.add(song);
                fields.add("songs", songs);
            } else if (file.getKey().startsWith("photo")) {
                JsonObject photo = new JsonObject();
                photo.addProperty("photo_id", String.valueOf(store.nextId("photo")));
                photo.addProperty("image", fileUrl);
                photos.add(photo);
                fields.addProperty("image_normal", fileUrl);
                fields.addProperty("image", fileUrl);
            }
        }
        if (photos.size() > 0) {
            fields.add("photos", photos);
            fields.addProperty("photo_count", photos.size());
        }
        if (fields.has("title")) {
            fields.addProperty("document_title", fields.get("title").getAsString());
        }
        if (module.equals("lostfounds") && fields.has("category")) {
            fields.addProperty("category_title", fields.get("category").getAsString().equals("1") ? "Lost" : "Found");
        }
        if (module.equals("videos") && fields.has("filedata")) {
            fields.addProperty("video_url", fields.get("filedata").getAsString());
        } else if (module.equals("videos") && fields.has("url")) {
            fields.addProperty("iframe_url", fields.get("url").getAsString().replace("watch?v=", "embed/"));
        }
        return fields;
    }

    // ---- the item page

    private Reply view(Request r, String module) {
        String id = r.path.endsWith("/view") ? r.param(idKey(module)) : r.lastSegment();
        JsonObject item = id == null ? null : find(store, module, id);
        if (item == null) {
            return Reply.error(400, "This item does not exist or was deleted.");
        }
        item.addProperty("view_count", (item.has("view_count") ? item.get("view_count").getAsInt() : 0) + 1);
        JsonObject body = row(item, module);
        body.addProperty("is_like", item.has("liked_by") && item.getAsJsonArray("liked_by").contains(new com.google.gson.JsonPrimitive(r.userId())));
        // the item's photos, a page at a time
        List<JsonObject> photos = new ArrayList<>();
        if (item.has("photos")) {
            for (JsonElement photo : item.getAsJsonArray("photos")) {
                photos.add(photo.getAsJsonObject());
            }
        }
        body.addProperty("totalPhotoCount", photos.size());
        body.add("photos", page(r, photos));
        body.add("gutterMenu", itemMenu(module, module.substring(0, module.length() - 1), id, owner(item).equals(r.userId())));
        return Reply.ok(body);
    }

    /**
     * An item page's menu: its owner edits it through the module's form and deletes it, others
     * report it; anyone shares it. type names the item in reports and shares ("music_playlist").
     */
    static JsonArray itemMenu(String module, String type, String id, boolean owner) {
        String name = type.substring(type.lastIndexOf('_') + 1);
        String label = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
        JsonArray menu = new JsonArray();
        if (owner) {
            menu.add(menuItem("edit", "Edit " + label, (module.equals("music") ? "/music/playlist" : module) + "/edit/" + id, null, null));
            menu.add(menuItem("delete", "Delete " + label, module + "/delete/" + id, null, null));
        } else {
            menu.add(menuItem("report", "Report", "report/create", type, id));
        }
        menu.add(menuItem("share", "Share", "activity/share", type, id));
        return menu;
    }

    private static JsonObject menuItem(String name, String label, String url, String type, String id) {
        JsonObject item = Store.menuItem(name, label, url, type == null ? null : "type", type);
        if (type != null) {
            item.getAsJsonObject("urlParams").addProperty("id", id);
        }
        return item;
    }

    // ---- global search

    private Reply search(Request r) {
        if (r.method.equals("GET") || r.param("form", "0").equals("1")) {
            JsonObject types = new JsonObject();
            types.addProperty("", "Everything");
            types.addProperty("user", "Members");
            types.addProperty("forum", "Forums");
            for (String searchType : SEARCH_TYPES) {
                types.addProperty(searchType.toLowerCase(Locale.ROOT), searchType + (searchType.equals("Music") ? "" : "s"));
            }
            JsonObject typeElement = new JsonObject();
            typeElement.addProperty("type", "Select");
            typeElement.addProperty("name", "type");
            typeElement.addProperty("label", "Type");
            typeElement.add("multiOptions", types);
            JsonObject queryElement = new JsonObject();
            queryElement.addProperty("type", "Text");
            queryElement.addProperty("name", "query");
            queryElement.addProperty("label", "Search");
            JsonArray form = new JsonArray();
            form.add(queryElement);
            form.add(typeElement);
            JsonObject body = new JsonObject();
            body.add("form", form);
            return Reply.ok(body);
        }
        String query = r.param("query", "").trim().toLowerCase(Locale.ROOT);
        String type = r.param("type", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (type.isEmpty() || type.equals("user")) {
            for (JsonElement e : store.array("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.get("displayname").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("type", "User");
                    row.addProperty("item_type", "user");
                    for (String key : new String[]{"user_id", "displayname"}) {
                        row.add(key, user.get(key));
                    }
                    row.addProperty("owner_image_normal", user.get("image_profile").getAsString());
                    row.addProperty("creation_date", user.has("creation_date") ? user.get("creation_date").getAsString() : "2026-01-01 00:00:00");
                    row.addProperty("member_count", 0);
                    found.add(row);
                }
            }
        }
        if ((type.isEmpty() || type.equals("forum")) && store.data.has("forum_topics")) {
            // the forums part's topics and posts: a post is found through its topic's slug
            for (JsonElement e : store.array("forum_topics")) {
                JsonObject topic = e.getAsJsonObject();
                List<String> texts = new ArrayList<>();
                texts.add(topic.get("title").getAsString());
                for (JsonElement p : store.array("forum_posts")) {
                    if (p.getAsJsonObject().get("topic_id").equals(topic.get("topic_id"))) {
                        texts.add(p.getAsJsonObject().get("body").getAsString());
                    }
                }
                for (int i = 0; i < texts.size(); i++) {
                    if (texts.get(i).toLowerCase(Locale.ROOT).contains(query)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("type", "Forum");
                        row.addProperty("item_type", i == 0 ? "forum_topic" : "forum_post");
                        row.add("topic_id", topic.get("topic_id"));
                        row.add("slug", topic.get("slug"));
                        row.add(i == 0 ? "title" : "body", new com.google.gson.JsonPrimitive(texts.get(i)));
                        row.addProperty("post_count", texts.size() - 1);
                        found.add(row);
                    }
                }
            }
        }
        for (int m = 0; m < MODULES.length; m++) {
            if (!type.isEmpty() && !type.equals(SEARCH_TYPES[m].toLowerCase(Locale.ROOT))) {
                continue;
            }
            for (JsonElement e : items(store, MODULES[m])) {
                JsonObject item = e.getAsJsonObject();
                String text = (item.has("title") ? item.get("title").getAsString() : "") + " "
                        + (item.has("body") ? item.get("body").getAsString() : "") + " "
                        + (item.has("description") ? item.get("description").getAsString() : "");
                if (text.toLowerCase(Locale.ROOT).contains(query)) {
                    JsonObject row = row(item, MODULES[m]);
                    row.addProperty("type", SEARCH_TYPES[m]);
                    row.addProperty("item_type", SEARCH_TYPES[m].toLowerCase(Locale.ROOT));
                    found.add(row);
                }
            }
        }
        JsonArray result = page(r, found);
        JsonObject body = new JsonObject();
        body.addProperty("totalItemCount", found.size());
        body.addProperty("actualCount", result.size());
        body.add("result", result);
        return Reply.ok(body);
    }
}
