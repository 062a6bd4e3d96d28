/*
 * Part of the REST server stand-in: the forums (categories with their forums, a forum's topics,
 * a topic's posts), the topic-create form, replies, and editing, reporting and deleting posts and
 * topics. Each post and topic carries the menu items its viewer may use.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Request;

class ForumsApi {

    private final Store store;

    ForumsApi(ApiServer server) {
        store = server.store;
        server.route("forums", true, r -> categories());
        server.prefix("forums/", this::dispatch);
    }

    private Reply dispatch(Request r) {
        String[] s = r.path.split("/");
        boolean post = r.method.equals("POST");
        if (s[1].equals("topic") && s.length >= 4) {
            JsonObject topic = store.find("forum_topics", "topic_id", s[2]);
            if (topic == null) {
                return Reply.error(400, "This topic does not exist.");
            }
            String action = s.length > 4 ? s[4] : "";
            switch (action) {
                case "":
                    return posts(r, topic);
                case "post-reply":
                    return reply(r, topic);
                case "edit":
                    return post ? editTopic(r, topic) : topicForm(topic);
                case "delete":
                    return deleteTopic(r, topic);
                case "report":
                    return report(r, "forum_topic", topic.get("topic_id").getAsString());
                default:
                    break;
            }
        } else if (s[1].equals("post") && s.length == 4) {
            JsonObject item = store.find("forum_posts", "post_id", s[2]);
            if (item == null) {
                return Reply.error(400, "This post does not exist.");
            }
            switch (s[3]) {
                case "edit":
                    return editPost(r, item);
                case "delete":
                    return deletePost(r, item);
                case "report":
                    return report(r, "forum_post", item.get("post_id").getAsString());
                default:
                    break;
            }
        } else if (s.length >= 3) {
            JsonObject forum = store.find("forums", "forum_id", s[1]);
            if (forum == null) {
                return Reply.error(400, "This forum does not exist.");
            }
            if (s.length == 3) {
                return topics(forum);
            }
            if (s[3].equals("topic-create")) {
                return post ? createTopic(r, forum) : Reply.ok(createForm());
            }
        }
        return Reply.error(404, "Unknown request " + r.path);
    }

    private Reply categories() {
        JsonArray list = new JsonArray();
        for (JsonElement c : store.array("forum_categories")) {
            JsonObject category = c.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("category_id", category.get("category_id"));
            out.add("title", category.get("title"));
            JsonArray forums = new JsonArray();
            for (JsonElement f : store.array("forums")) {
                JsonObject forum = f.getAsJsonObject();
                if (forum.get("category_id").equals(category.get("category_id"))) {
                    forums.add(forumJson(forum));
                }
            }
            out.add("forums", forums);
            list.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("response", list);
        body.addProperty("totalItemCount", list.size());
        return Reply.ok(body);
    }

    private JsonObject forumJson(JsonObject forum) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"forum_id", "title", "slug"}) {
            out.add(key, forum.get(key));
        }
        List<JsonObject> topics = topicsOf(forum.get("forum_id").getAsString());
        int posts = 0;
        for (JsonObject topic : topics) {
            posts += postsOf(topic.get("topic_id").getAsString()).size();
        }
        out.addProperty("topic_count", topics.size());
        out.addProperty("post_count", posts);
        return out;
    }

    private List<JsonObject> topicsOf(String forumId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("forum_topics")) {
            if (e.getAsJsonObject().get("forum_id").getAsString().equals(forumId)) {
                list.add(e.getAsJsonObject());
            }
        }
        // the topic with the latest post first
        list.sort(Comparator.comparing((JsonObject t) -> t.get("modified_date").getAsString()).reversed());
        return list;
    }

    /** A topic's posts, newest first. */
    private List<JsonObject> postsOf(String topicId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("forum_posts")) {
            if (e.getAsJsonObject().get("topic_id").getAsString().equals(topicId)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing((JsonObject p) -> p.get("creation_date").getAsString())
                .thenComparing(p -> Integer.parseInt(p.get("post_id").getAsString())).reversed());
        return list;
    }

    private Reply topics(JsonObject forum) {
        JsonArray list = new JsonArray();
        for (JsonObject topic : topicsOf(forum.get("forum_id").getAsString())) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"topic_id", "forum_id", "title", "slug", "view_count", "creation_date", "modified_date"}) {
                out.add(key, topic.get(key));
            }
            List<JsonObject> posts = postsOf(topic.get("topic_id").getAsString());
            out.addProperty("post_count", posts.size());
            JsonObject last = posts.isEmpty() ? null : store.user(posts.get(0).get("user_id").getAsString());
            if (last == null) {
                // the last poster's account is gone
                out.add("last_post_by", JsonNull.INSTANCE);
            } else {
                JsonObject by = new JsonObject();
                by.add("user_id", last.get("user_id"));
                by.add("displayname", last.get("displayname"));
                by.add("image", last.get("image_icon"));
                out.add("last_post_by", by);
            }
            list.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("forum", forumJson(forum));
        body.add("response", list);
        body.addProperty("totalItemCount", list.size());
        return Reply.ok(body);
    }

    private Reply posts(Request r, JsonObject topic) {
        int page = Math.max(1, r.intParam("page", 1));
        int limit = Math.max(1, r.intParam("limit", 20));
        List<JsonObject> posts = postsOf(topic.get("topic_id").getAsString());
        if (page == 1) {
            topic.addProperty("view_count", topic.get("view_count").getAsInt() + 1);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(posts.size(), page * limit); i++) {
            list.add(postJson(posts.get(i), r.userId()));
        }
        JsonObject body = new JsonObject();
        body.add("response", list);
        body.addProperty("totalItemCount", posts.size());
        body.add("gutterMenu", topicMenu(topic, r.userId()));
        return Reply.ok(body);
    }

    private JsonObject postJson(JsonObject post, String viewer) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"post_id", "topic_id", "user_id", "body", "creation_date", "modified_date"}) {
            out.add(key, post.get(key));
        }
        JsonObject user = store.member(post.get("user_id").getAsString());
        out.addProperty("displayname", user.get("displayname").getAsString());
        out.addProperty("image", user.get("image_icon").getAsString());
        int authorPosts = 0;
        for (JsonElement e : store.array("forum_posts")) {
            authorPosts += e.getAsJsonObject().get("user_id").equals(post.get("user_id")) ? 1 : 0;
        }
        out.addProperty("post_count", authorPosts);
        String id = post.get("post_id").getAsString();
        boolean own = post.get("user_id").getAsString().equals(viewer);
        JsonArray menu = new JsonArray();
        menu.add(Store.menuItem("quote", "Quote", "", "post_id", id));
        if (own) {
            menu.add(Store.menuItem("edit", "Edit", "forums/post/" + id + "/edit", "post_id", id));
            menu.add(Store.menuItem("delete", "Delete", "forums/post/" + id + "/delete", "post_id", id));
        } else {
            menu.add(Store.menuItem("report", "Report", "forums/post/" + id + "/report", "post_id", id));
        }
        out.add("menu", menu);
        return out;
    }

    private JsonArray topicMenu(JsonObject topic, String viewer) {
        String base = "forums/topic/" + topic.get("topic_id").getAsString() + "/" + topic.get("slug").getAsString();
        String id = topic.get("topic_id").getAsString();
        JsonArray menu = new JsonArray();
        if (topic.get("user_id").getAsString().equals(viewer)) {
            menu.add(Store.menuItem("edit", "Edit Topic", base + "/edit", "topic_id", id));
            menu.add(Store.menuItem("delete", "Delete Topic", base + "/delete", "topic_id", id));
        } else {
            JsonObject report = Store.menuItem("report", "Report Topic", base + "/report", "id", id);
            report.getAsJsonObject("urlParams").addProperty("type", "forum_topic");
            menu.add(report);
        }
        return menu;
    }

    private static boolean blank(String html) {
        return html == null || html.replaceAll("<[^>]*>|&nbsp;", "").trim().isEmpty();
    }

    private JsonObject addPost(JsonObject topic, String userId, String body) {
        JsonObject post = new JsonObject();
        post.addProperty("post_id", String.valueOf(store.nextId("forum_post")));
        post.add("topic_id", topic.get("topic_id"));
        post.addProperty("user_id", userId);
        post.addProperty("body", body);
        post.addProperty("creation_date", Store.now());
        post.addProperty("modified_date", Store.now());
        store.array("forum_posts").add(post);
        topic.addProperty("modified_date", Store.now());
        return post;
    }

    private static void setWatch(JsonObject topic, String userId, boolean watch) {
        if (!topic.has("watchers")) {
            topic.add("watchers", new JsonArray());
        }
        JsonArray watchers = topic.getAsJsonArray("watchers");
        watchers.remove(new JsonPrimitive(userId));
        if (watch) {
            watchers.add(userId);
        }
    }

    private Reply reply(Request r, JsonObject topic) {
        if (blank(r.param("body"))) {
            return Reply.error(400, "Please write your reply.");
        }
        JsonObject post = addPost(topic, r.userId(), r.param("body"));
        setWatch(topic, r.userId(), !"0".equals(r.param("watch")));
        JsonObject body = new JsonObject();
        body.add("response", postJson(post, r.userId()));
        body.addProperty("totalItemCount", postsOf(topic.get("topic_id").getAsString()).size());
        Reply reply = Reply.ok(body);
        reply.json.addProperty("message", "Your reply has been posted.");
        return reply;
    }

    private JsonArray createForm() {
        JsonArray form = new JsonArray();
        JsonObject title = field("Text", "title", "Title");
        title.addProperty("hasValidator", true);
        form.add(title);
        form.add(field("Textarea", "body", "Message"));
        form.add(field("Submit", "submit", "Post New Topic"));
        return form;
    }

    private static JsonObject field(String type, String name, String label) {
        JsonObject field = new JsonObject();
        field.addProperty("type", type);
        field.addProperty("name", name);
        field.addProperty("label", label);
        return field;
    }

    private Reply createTopic(Request r, JsonObject forum) {
        String title = r.param("title", "").trim();
        if (title.isEmpty()) {
            return Reply.error(400, "Please enter a title.");
        }
        if (blank(r.param("body"))) {
            return Reply.error(400, "Please write a message.");
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("topic_id", String.valueOf(store.nextId("forum_topic")));
        topic.add("forum_id", forum.get("forum_id"));
        topic.addProperty("user_id", r.userId());
        topic.addProperty("title", title);
        topic.addProperty("slug", title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""));
        topic.addProperty("view_count", 0);
        topic.addProperty("creation_date", Store.now());
        topic.add("watchers", new JsonArray());
        store.array("forum_topics").add(topic);
        addPost(topic, r.userId(), r.param("body"));
        setWatch(topic, r.userId(), true);
        return Reply.noContent("Your topic has been posted.");
    }

    private Reply topicForm(JsonObject topic) {
        JsonArray form = new JsonArray();
        JsonObject title = field("Text", "title", "Title");
        title.addProperty("hasValidator", true);
        form.add(title);
        form.add(field("Submit", "submit", "Save"));
        JsonObject values = new JsonObject();
        values.add("title", topic.get("title"));
        JsonObject body = new JsonObject();
        body.add("form", form);
        body.add("formValues", values);
        return Reply.ok(body);
    }

    private Reply editTopic(Request r, JsonObject topic) {
        if (!topic.get("user_id").getAsString().equals(r.userId())) {
            return Reply.error(403, "You may not edit this topic.");
        }
        String title = r.param("title", "").trim();
        if (title.isEmpty()) {
            return Reply.error(400, "Please enter a title.");
        }
        topic.addProperty("title", title);
        return Reply.noContent("Your topic has been saved.");
    }

    private Reply deleteTopic(Request r, JsonObject topic) {
        if (!topic.get("user_id").getAsString().equals(r.userId())) {
            return Reply.error(403, "You may not delete this topic.");
        }
        for (JsonObject post : postsOf(topic.get("topic_id").getAsString())) {
            store.array("forum_posts").remove(post);
        }
        store.array("forum_topics").remove(topic);
        return Reply.noContent("The topic has been deleted.");
    }

    private Reply editPost(Request r, JsonObject post) {
        if (!post.get("user_id").getAsString().equals(r.userId())) {
            return Reply.error(403, "You may not edit this post.");
        }
        if (blank(r.param("body"))) {
            return Reply.error(400, "Please write your post.");
        }
        post.addProperty("body", r.param("body"));
        post.addProperty("modified_date", Store.now());
        JsonObject body = new JsonObject();
        body.add("response", postJson(post, r.userId()));
        Reply reply = Reply.ok(body);
        reply.json.addProperty("message", "Your post has been saved.");
        return reply;
    }

    private Reply deletePost(Request r, JsonObject post) {
        if (!post.get("user_id").getAsString().equals(r.userId())) {
            return Reply.error(403, "You may not delete this post.");
        }
        store.array("forum_posts").remove(post);
        JsonObject topic = store.find("forum_topics", "topic_id", post.get("topic_id").getAsString());
        if (postsOf(topic.get("topic_id").getAsString()).isEmpty()) {
            store.array("forum_topics").remove(topic);
        }
        return Reply.noContent("The post has been deleted.");
    }

    private Reply report(Request r, String type, String id) {
        if (r.param("category", "").isEmpty()) {
            return Reply.error(400, "Please choose a reason.");
        }
        if (r.param("description", "").trim().isEmpty()) {
            return Reply.error(400, "Please describe the problem.");
        }
        JsonObject report = new JsonObject();
        report.addProperty("report_id", String.valueOf(store.nextId("report")));
        report.addProperty("user_id", r.userId());
        report.addProperty("type", type);
        report.addProperty("id", id);
        report.addProperty("category", r.param("category"));
        report.addProperty("description", r.param("description"));
        store.array("forum_reports").add(report);
        return Reply.noContent("Thank you, your report has been sent.");
    }
}
