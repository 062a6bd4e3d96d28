/*
 * Part of the REST server stand-in: albums and photos (album pages, group and event photo lists,
 * single photos, photo menus and their edit, delete and profile-photo actions, album uploads),
 * likes and comments of these items and likes of their comments, polls (view, vote) and music
 * playlists (view, play tally, the song files).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class MediaApi {

    private final Store store;

    MediaApi(ApiServer server) {
        store = server.store;
        server.prefix("albums/view/", this::albumView);
        server.prefix("groups/photo/list/", r -> ownerPhotos(r, "group"));
        server.prefix("events/photo/list/", r -> ownerPhotos(r, "event"));
        server.prefix("albums/photo/view/", this::photoView);
        server.prefix("albums/photo/edit/", this::photoEdit);
        server.prefix("albums/photo/delete/", this::photoDelete);
        server.prefix("albums/photo/make-profile-photo/", this::makeProfilePhoto);
        server.route("albums/upload", true, this::upload);
        server.route("like", true, r -> like(r, true));
        server.route("unlike", true, r -> like(r, false));
        server.route("likes-comments", true, this::likesComments);
        server.route("comment-create", true, this::commentCreate);
        // a comment on one of these items is liked and deleted through the feed's urls, naming its
        // item by subject_type and subject_id where a feed comment names its post by action_id
        for (String path : new String[]{"activity/like", "activity/unlike", "activity/delete"}) {
            ApiServer.Route feed = server.routeAt(path);
            server.route(path, true, r -> r.param("action_id", "").isEmpty() && r.params.containsKey("comment_id")
                    ? commentAction(r, path.substring(path.indexOf('/') + 1)) : feed.handle(r));
        }
        server.prefix("polls/view/", this::pollView);
        server.prefix("polls/vote/", this::pollVote);
        server.route("music/playlist/view", true, this::playlistView);
        server.route("music/song/tally", true, this::songTally);
    }

    // ---- albums and photos

    private JsonObject album(String albumId) {
        return store.find("albums", "album_id", albumId);
    }

    /** The photo with this id and the album holding it, or null. */
    private JsonObject[] photo(String photoId) {
        for (JsonElement a : store.array("albums")) {
            for (JsonElement p : a.getAsJsonObject().getAsJsonArray("photos")) {
                if (p.getAsJsonObject().get("photo_id").getAsString().equals(photoId)) {
                    return new JsonObject[]{p.getAsJsonObject(), a.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private Reply albumView(Request r) {
        String[] ids = r.path.substring("albums/view/".length()).split("/");
        JsonObject album = album(ids[0]);
        if (album == null) {
            return Reply.error(400, "This album is not available.");
        }
        album.addProperty("view_count", count(album, "view_count") + 1);
        JsonObject body = page(r, album.getAsJsonArray("photos"), album, null);
        body.addProperty("totalPhotoCount", String.valueOf(album.getAsJsonArray("photos").size()));
        // the owner line, description and counts of the album page
        body.addProperty("description", album.has("description") ? album.get("description").getAsString() : "");
        String ownerId = ContentApi.owner(album);
        if (!ownerId.isEmpty()) {
            body.addProperty("owner_id", ownerId);
            body.addProperty("owner_title", store.member(ownerId).get("displayname").getAsString());
        }
        body.addProperty("view_count", album.get("view_count").getAsInt());
        body.addProperty("like_count", album.getAsJsonArray("liked_by").size());
        body.addProperty("comment_count", album.getAsJsonArray("comments").size());
        body.addProperty("is_like", Store.has(album, "liked_by", r.userId()));
        JsonObject head = new JsonObject();
        head.addProperty("album_id", album.get("album_id").getAsString());
        head.addProperty("title", album.get("title").getAsString());
        body.add("album", head);
        // the album page's menu; its owner also adds photos through the album upload
        boolean own = ContentApi.owner(album).equals(r.userId());
        JsonArray menu = ContentApi.itemMenu("albums", "album", ids[0], own);
        if (own) {
            menu.add(Store.menuItem("add_photos", "Add Photos", "albums/upload", "album_id", ids[0]));
        }
        body.add("gutterMenu", menu);
        return Reply.ok(body);
    }

    /** The photos of a group's or an event's albums. */
    static JsonArray ownerPhotos(Store store, String ownerType, String ownerId) {
        JsonArray photos = new JsonArray();
        for (JsonElement a : store.array("albums")) {
            JsonObject album = a.getAsJsonObject();
            if (album.get("owner_type").getAsString().equals(ownerType) && album.get("owner_id").getAsString().equals(ownerId)) {
                photos.addAll(album.getAsJsonArray("photos"));
            }
        }
        return photos;
    }

    /** A group's or an event's photos, as one list named by the group or event id. */
    private Reply ownerPhotos(Request r, String ownerType) {
        String ownerId = r.lastSegment();
        JsonArray photos = ownerPhotos(store, ownerType, ownerId);
        JsonObject body = page(r, photos, null, ownerId);
        body.addProperty("totalItemCount", photos.size());
        return Reply.ok(body);
    }

    /** One page ("page", "limit"; a page below 1 is the first) of photos under "albumPhotos" and "images". */
    private JsonObject page(Request r, JsonArray photos, JsonObject album, String listId) {
        int limit = Math.max(r.intParam("limit", 20), 1);
        int from = (Math.max(r.intParam("page", 1), 1) - 1) * limit;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + limit, photos.size()); i++) {
            JsonObject photo = photos.get(i).getAsJsonObject();
            JsonObject row = photoJson(r, photo, album != null ? album : photo(photo.get("photo_id").getAsString())[1]);
            if (listId != null) {
                row.addProperty("album_id", listId);
            }
            row.add("menu", menu(r, photo, row.get("album_id").getAsString()));
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("albumPhotos", rows);
        body.add("images", rows);
        return body;
    }

    private JsonObject photoJson(Request r, JsonObject photo, JsonObject album) {
        JsonObject row = new JsonObject();
        row.addProperty("photo_id", photo.get("photo_id").getAsString());
        row.addProperty("album_id", album.get("album_id").getAsString());
        row.addProperty("title", photo.get("title").getAsString());
        row.addProperty("description", photo.get("description").getAsString());
        row.addProperty("image", photo.get("image").getAsString());
        row.addProperty("image_profile", photo.get("image").getAsString());
        row.addProperty("owner_id", photo.get("owner_id").getAsString());
        row.addProperty("is_like", Store.has(photo, "liked_by", r.userId()));
        row.addProperty("like_count", photo.getAsJsonArray("liked_by").size());
        row.addProperty("comment_count", photo.getAsJsonArray("comments").size());
        return row;
    }

    /** The photo's options: its owner may edit and delete it, others may report it. */
    private JsonArray menu(Request r, JsonObject photo, String albumId) {
        String photoId = photo.get("photo_id").getAsString();
        JsonArray menu = new JsonArray();
        menu.add(menuItem("share", "Share", "activity/share", photoId, albumId, null));
        if (photo.get("owner_id").getAsString().equals(r.userId())) {
            menu.add(menuItem("make_profile_photo", "Make Profile Photo", "albums/photo/make-profile-photo/" + photoId, photoId, albumId, photo.get("image").getAsString()));
            menu.add(menuItem("edit", "Edit", "albums/photo/edit/" + photoId, photoId, albumId, null));
            menu.add(menuItem("delete", "Delete", "albums/photo/delete/" + photoId, photoId, albumId, null));
        } else {
            menu.add(menuItem("report", "Report", "report/create", photoId, albumId, null));
        }
        return menu;
    }

    private static JsonObject menuItem(String name, String label, String url, String photoId, String albumId, String image) {
        JsonObject item = Store.menuItem(name, label, url, "type", "album_photo");
        JsonObject params = item.getAsJsonObject("urlParams");
        params.addProperty("id", photoId);
        params.addProperty("album_id", albumId);
        params.addProperty("photo_id", photoId);
        if (image != null) {
            params.addProperty("photo", image);
        }
        return item;
    }

    private Reply photoView(Request r) {
        JsonObject[] found = photo(r.lastSegment());
        if (found == null) {
            return Reply.error(400, "This photo is not available.");
        }
        JsonObject body = new JsonObject();
        body.add("response", photoJson(r, found[0], found[1]));
        body.add("menu", menu(r, found[0], found[1].get("album_id").getAsString()));
        return Reply.ok(body);
    }

    /** The photo's owner, or an error reply for anyone else. */
    private Object ownPhoto(Request r) {
        JsonObject[] found = photo(r.lastSegment());
        if (found == null) {
            return Reply.error(400, "This photo is not available.");
        }
        if (!found[0].get("owner_id").getAsString().equals(r.userId())) {
            return Reply.error(400, "You may not change this photo.");
        }
        return found;
    }

    /** GET: the edit form with the photo's values; POST: saves them and answers with the album. */
    private Reply photoEdit(Request r) {
        Object own = ownPhoto(r);
        if (own instanceof Reply) {
            return (Reply) own;
        }
        JsonObject photo = ((JsonObject[]) own)[0];
        JsonObject album = ((JsonObject[]) own)[1];
        if (r.method.equals("POST")) {
            photo.addProperty("title", r.param("title", "").trim());
            photo.addProperty("description", r.param("description", "").trim());
            JsonObject body = new JsonObject();
            body.add("album", albumHead(album));
            return Reply.ok(body);
        }
        JsonArray form = new JsonArray();
        form.add(element("Text", "title", "Title", false));
        form.add(element("Textarea", "description", "Description", false));
        form.add(element("Submit", "submit", "Save Changes", false));
        JsonObject values = new JsonObject();
        values.addProperty("title", photo.get("title").getAsString());
        values.addProperty("description", photo.get("description").getAsString());
        JsonObject body = new JsonObject();
        body.add("form", form);
        body.add("formValues", values);
        return Reply.ok(body);
    }

    private Reply photoDelete(Request r) {
        Object own = ownPhoto(r);
        if (own instanceof Reply) {
            return (Reply) own;
        }
        ((JsonObject[]) own)[1].getAsJsonArray("photos").remove(((JsonObject[]) own)[0]);
        return Reply.noContent("Photo deleted.");
    }

    private Reply makeProfilePhoto(Request r) {
        JsonObject[] found = photo(r.lastSegment());
        if (found == null) {
            return Reply.error(400, "This photo is not available.");
        }
        String image = found[0].get("image").getAsString();
        for (String key : new String[]{"image", "image_profile", "image_icon"}) {
            r.user.addProperty(key, image);
        }
        JsonObject body = new JsonObject();
        body.addProperty("image_profile", image);
        Reply reply = Reply.ok(body);
        reply.json.addProperty("message", "Your profile photo has been changed.");
        return reply;
    }

    /** A form element; a required one (hasValidator) the app refuses to send empty. */
    static JsonObject element(String type, String name, String label, boolean required) {
        JsonObject element = new JsonObject();
        element.addProperty("type", type);
        element.addProperty("name", name);
        element.addProperty("label", label);
        element.addProperty("hasValidator", required);
        return element;
    }

    private static JsonObject albumHead(JsonObject album) {
        JsonObject head = new JsonObject();
        head.addProperty("album_id", album.get("album_id").getAsString());
        head.addProperty("title", album.get("title").getAsString());
        return head;
    }

    /**
     * GET: the upload form (an album of the user's, or "0" for a new one with a title; photos).
     * POST: the photos photo_0..n go into that album, or into a new one.
     */
    private Reply upload(Request r) {
        if (!r.method.equals("POST")) {
            JsonObject choice = element("Select", "album", "Choose Album", false);
            JsonObject options = new JsonObject();
            options.addProperty("0", "Create A New Album");
            for (JsonElement a : store.array("albums")) {
                JsonObject album = a.getAsJsonObject();
                if (album.get("owner_type").getAsString().equals("user") && album.get("owner_id").getAsString().equals(r.userId())) {
                    options.addProperty(album.get("album_id").getAsString(), album.get("title").getAsString());
                }
            }
            choice.add("multiOptions", options);
            JsonArray form = new JsonArray();
            form.add(choice);
            form.add(element("Text", "title", "Album Title", true));
            form.add(element("Textarea", "description", "Album Description", false));
            form.add(element("File", "photo", "Add Photos", false));
            form.add(element("Submit", "submit", "Save Photos", false));
            return Reply.ok(form);
        }
        String albumId = r.param("album", "0");
        JsonObject album;
        if (albumId.equals("0")) {
            if (r.param("title", "").trim().isEmpty()) {
                return Reply.error(400, "Please enter a title for the new album.");
            }
        } else {
            album = album(albumId);
            if (album == null || !album.get("owner_id").getAsString().equals(r.userId())) {
                return Reply.error(400, "You may not add photos to this album.");
            }
        }
        if (!r.files.keySet().stream().anyMatch(k -> k.startsWith("photo_"))) {
            return Reply.error(400, "Please choose at least one photo.");
        }
        if (albumId.equals("0")) {
            album = new JsonObject();
            album.addProperty("album_id", String.valueOf(store.nextId("album")));
            album.addProperty("title", r.param("title").trim());
            album.addProperty("description", r.param("description", "").trim());
            album.addProperty("owner_type", "user");
            album.addProperty("owner_id", r.userId());
            album.add("liked_by", new JsonArray());
            album.add("comments", new JsonArray());
            album.add("photos", new JsonArray());
            store.array("albums").add(album);
        } else {
            album = album(albumId);
        }
        for (int i = 0; r.files.containsKey("photo_" + i); i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photo_id", String.valueOf(store.nextId("photo")));
            photo.addProperty("title", "");
            photo.addProperty("description", "");
            photo.addProperty("image", store.saveFile(r.files.get("photo_" + i)));
            photo.addProperty("owner_id", r.userId());
            photo.add("liked_by", new JsonArray());
            photo.add("comments", new JsonArray());
            album.getAsJsonArray("photos").add(photo);
        }
        JsonObject body = new JsonObject();
        body.add("album", albumHead(album));
        return Reply.ok(body);
    }

    // ---- likes and comments of albums, photos, polls, playlists and the other content items

    /** The item a subject_type and id name, or null. */
    private JsonObject subject(String type, String id) {
        if (type == null || id == null) {
            return null;
        }
        if (type.contains("photo")) {
            JsonObject[] found = photo(id);
            return found == null ? null : found[0];
        }
        if (type.contains("album")) {
            return album(id);
        }
        if (type.contains("poll")) {
            return store.find("polls", "poll_id", id);
        }
        if (type.contains("playlist") || type.contains("music")) {
            return store.find("playlists", "playlist_id", id);
        }
        return ContentApi.findBySubject(store, type, id);
    }

    private Reply like(Request r, boolean like) {
        JsonObject item = subject(r.param("subject_type"), r.param("subject_id"));
        if (item == null) {
            return Reply.error(400, "This item is not available.");
        }
        if (Store.has(item, "liked_by", r.userId()) == like) {
            return Reply.error(400, like ? "You already like this." : "You do not like this yet.");
        }
        FeedApi.toggle(item, "liked_by", r.userId(), like);
        JsonObject body = new JsonObject();
        body.addProperty("is_like", like);
        body.addProperty("like_count", item.getAsJsonArray("liked_by").size());
        return Reply.ok(body);
    }

    /** The item's comment with this id, or null. */
    private static JsonObject comment(JsonObject item, String commentId) {
        for (JsonElement e : item.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("comment_id").getAsString().equals(commentId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Likes, unlikes or deletes (its author) the comment an item holds. */
    private Reply commentAction(Request r, String action) {
        JsonObject item = subject(r.param("subject_type"), r.param("subject_id"));
        JsonObject comment = item == null ? null : comment(item, r.param("comment_id"));
        if (comment == null) {
            return Reply.error(400, "This comment no longer exists.");
        }
        if (!action.equals("delete")) {
            FeedApi.toggle(comment, "likes", r.userId(), action.equals("like"));
            return Reply.noContent(action.equals("like") ? "Liked" : "Unliked");
        }
        if (!FeedApi.mayDelete(store, comment, r.userId(), r.param("subject_type"), r.param("subject_id"))) {
            return Reply.error(400, "You may not delete this comment.");
        }
        item.getAsJsonArray("comments").remove(comment);
        return Reply.noContent("Comment deleted");
    }

    /** Who liked the item (or its comment_id's comment) and its comments, newest first as the feed's. */
    private Reply likesComments(Request r) {
        JsonObject item = subject(r.param("subject_type"), r.param("subject_id"));
        if (item == null) {
            return Reply.error(400, "This item is not available.");
        }
        JsonObject liked = r.param("comment_id") == null ? null : comment(item, r.param("comment_id"));
        JsonArray likers = FeedApi.likers(store, liked != null ? liked.getAsJsonArray("likes") : item.getAsJsonArray("liked_by"));
        JsonArray comments = new JsonArray();
        for (int i = item.getAsJsonArray("comments").size() - 1; i >= 0; i--) {
            JsonObject c = item.getAsJsonArray("comments").get(i).getAsJsonObject();
            comments.add(FeedApi.comment(store, c, r.userId(), r.param("subject_type"), r.param("subject_id")));
        }
        JsonObject body = new JsonObject();
        body.add("viewAllLikesBy", likers);
        body.add("viewAllComments", comments);
        body.addProperty("getTotalComments", comments.size());
        body.addProperty("getTotalLikes", likers.size());
        body.addProperty("isLike", Store.has(item, "liked_by", r.userId()));
        return Reply.ok(body);
    }

    private Reply commentCreate(Request r) {
        JsonObject item = subject(r.param("subject_type"), r.param("subject_id"));
        if (item == null) {
            return Reply.error(400, "This item is not available.");
        }
        String text = r.param("body", "").trim();
        if (text.isEmpty()) {
            return Reply.error(400, "Please write a comment.");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", String.valueOf(store.nextId("comment")));
        comment.addProperty("user_id", r.userId());
        comment.addProperty("body", text);
        comment.addProperty("date", Store.now());
        comment.add("likes", new JsonArray());
        comment.add("tags", FeedApi.mentions(store, r.param("composer[tag]", "")));
        item.getAsJsonArray("comments").add(comment);
        return Reply.ok(FeedApi.comment(store, comment, r.userId(), r.param("subject_type"), r.param("subject_id")));
    }

    // ---- polls

    private JsonObject poll(Request r) {
        return store.find("polls", "poll_id", r.lastSegment());
    }

    /** The options with their votes and whole-number percentages. */
    private static JsonArray pollOptions(JsonObject poll) {
        JsonObject votes = poll.getAsJsonObject("votes");
        JsonArray options = new JsonArray();
        for (JsonElement e : poll.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            int count = 0;
            for (String user : votes.keySet()) {
                if (votes.get(user).getAsString().equals(option.get("poll_option_id").getAsString())) {
                    count++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("poll_id", poll.get("poll_id").getAsString());
            row.addProperty("poll_option_id", option.get("poll_option_id").getAsString());
            row.addProperty("poll_option", option.get("poll_option").getAsString());
            row.addProperty("votes", String.valueOf(count));
            row.addProperty("percentage", String.valueOf(votes.size() == 0 ? 0 : Math.round(100f * count / votes.size())));
            options.add(row);
        }
        return options;
    }

    private Reply pollView(Request r) {
        JsonObject poll = poll(r);
        if (poll == null) {
            return Reply.error(400, "This poll is not available.");
        }
        poll.addProperty("view_count", count(poll, "view_count") + 1);
        JsonObject votes = poll.getAsJsonObject("votes");
        JsonObject response = new JsonObject();
        response.addProperty("poll_id", poll.get("poll_id").getAsString());
        response.addProperty("title", poll.get("title").getAsString());
        response.addProperty("description", poll.has("description") ? poll.get("description").getAsString() : "");
        response.addProperty("is_like", Store.has(poll, "liked_by", r.userId()));
        response.addProperty("canVote", closed(poll) ? 0 : 1);
        response.addProperty("hasVoted", votes.has(r.userId()) ? votes.get(r.userId()).getAsInt() : 0);
        response.addProperty("vote_count", String.valueOf(votes.size()));
        response.addProperty("view_count", poll.get("view_count").getAsString());
        response.addProperty("comment_count", String.valueOf(poll.getAsJsonArray("comments").size()));
        response.addProperty("like_count", String.valueOf(poll.getAsJsonArray("liked_by").size()));
        response.add("options", pollOptions(poll));
        JsonObject body = new JsonObject();
        body.add("response", response);
        body.add("gutterMenu", ContentApi.itemMenu("polls", "poll", poll.get("poll_id").getAsString(), ContentApi.owner(poll).equals(r.userId())));
        return Reply.ok(body);
    }

    /** Polls made through the create form carry no "closed" flag: they are open. */
    private static boolean closed(JsonObject poll) {
        return poll.has("closed") && poll.get("closed").getAsBoolean();
    }

    /** A count kept on the item; items made through the create forms may start without it. */
    private static int count(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsInt() : 0;
    }

    /** One vote per user: a later vote moves the user's vote to the new option. */
    private Reply pollVote(Request r) {
        JsonObject poll = poll(r);
        if (poll == null) {
            return Reply.error(400, "This poll is not available.");
        }
        if (closed(poll)) {
            return Reply.error(400, "This poll is closed.");
        }
        String option = r.param("option_id", "");
        if (findIn(poll.getAsJsonArray("options"), "poll_option_id", option) == null) {
            return Reply.error(400, "Please choose one of the poll's options.");
        }
        poll.getAsJsonObject("votes").addProperty(r.userId(), option);
        return Reply.ok(pollOptions(poll));
    }

    private static JsonObject findIn(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- music

    private Reply playlistView(Request r) {
        JsonObject playlist = store.find("playlists", "playlist_id", r.param("playlist_id", ""));
        if (playlist == null) {
            return Reply.error(400, "This playlist is not available.");
        }
        playlist.addProperty("view_count", count(playlist, "view_count") + 1);
        JsonArray songs = playlist.getAsJsonArray("songs");
        int limit = Math.max(r.intParam("limit", 20), 1);
        int from = (Math.max(r.intParam("page", 1), 1) - 1) * limit;
        int plays = 0;
        JsonArray rows = new JsonArray();
        for (int i = 0; i < songs.size(); i++) {
            JsonObject song = songs.get(i).getAsJsonObject();
            plays += song.get("play_count").getAsInt();
            if (i >= from && i < from + limit) {
                JsonObject row = new JsonObject();
                row.addProperty("song_id", song.get("song_id").getAsString());
                row.addProperty("title", song.get("title").getAsString());
                row.addProperty("filePath", song.get("file").getAsString());
                row.addProperty("play_count", song.get("play_count").getAsString());
                rows.add(row);
                keepSongFile(song.get("file").getAsString());
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("playlist_id", playlist.get("playlist_id").getAsString());
        body.addProperty("title", playlist.get("title").getAsString());
        body.addProperty("image_profile", playlist.has("image") ? playlist.get("image").getAsString() : "");
        body.addProperty("view_count", playlist.get("view_count").getAsString());
        body.addProperty("play_count", String.valueOf(plays));
        body.addProperty("like_count", String.valueOf(playlist.getAsJsonArray("liked_by").size()));
        body.addProperty("comment_count", String.valueOf(playlist.getAsJsonArray("comments").size()));
        body.addProperty("is_like", Store.has(playlist, "liked_by", r.userId()));
        body.add("playlist_songs", rows);
        body.add("gutterMenu", ContentApi.itemMenu("music", "music_playlist", playlist.get("playlist_id").getAsString(), ContentApi.owner(playlist).equals(r.userId())));
        return Reply.ok(body);
    }

    private Reply songTally(Request r) {
        for (JsonElement p : store.array("playlists")) {
            JsonObject song = findIn(p.getAsJsonObject().getAsJsonArray("songs"), "song_id", r.param("song_id", ""));
            if (song != null) {
                song.addProperty("play_count", song.get("play_count").getAsInt() + 1);
                JsonObject body = new JsonObject();
                body.addProperty("song_id", song.get("song_id").getAsString());
                body.addProperty("play_count", song.get("play_count").getAsString());
                return Reply.ok(body);
            }
        }
        return Reply.error(400, "This song is not available.");
    }

    /** A seeded song served by this server is a short tone, made the first time it is listed. */
    private void keepSongFile(String url) {
        String prefix = store.baseUrl + "files/";
        if (url.startsWith(prefix) && !store.files.containsKey(url.substring(prefix.length()))) {
            ApiServer.Upload wav = new ApiServer.Upload();
            wav.fileName = url.substring(prefix.length());
            wav.data = tone(440 + 40 * store.files.size());
            store.files.put(wav.fileName, wav);
        }
    }

    /** Half a second of a sine tone: 8 kHz, 16-bit mono PCM in a WAV container. */
    static byte[] tone(int hertz) {
        int samples = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 16000, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeInt(out, (int) (8000 * Math.sin(2 * Math.PI * hertz * i / 8000)), 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }
}
