/*
 * Part of the REST server stand-in: the server's state, in memory, seeded from seed.json (users,
 * settings, menus and the content of each module). Uploaded files are kept here and served back
 * under /files/<name>.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Store {

    public final String consumerKey = "YOUR_OAUTH_CONSUMER_KEY";
    public JsonObject data;
    public final Map<String, ApiServer.Upload> files = new LinkedHashMap<>();
    /** The base URL files are served under; set by the server once it listens. */
    public String baseUrl = "";

    public Store() {
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            // "{files}" in the seed stands for where this server serves files
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{files}", baseUrl + "files/");
            data = new JsonParser().parse(seed).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.clear();
        files.put("default_user.png", image(new Color(0x26, 0x7C, 0xF9)));
        files.put("default_cover.png", image(new Color(0x1A, 0x5D, 0xC2)));
    }

    /** A small solid PNG: the default pictures the seeded members and items show. */
    static ApiServer.Upload image(Color color) {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ApiServer.Upload upload = new ApiServer.Upload();
        upload.fileName = "picture.png";
        upload.data = out.toByteArray();
        return upload;
    }

    public JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of the named list whose key has this value, or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonElement e : array(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new id for the named list: one more than the highest id used so far. */
    public int nextId(String counter) {
        JsonObject counters = data.has("counters") ? data.getAsJsonObject("counters") : new JsonObject();
        data.add("counters", counters);
        int next = (counters.has(counter) ? counters.get(counter).getAsInt() : 100) + 1;
        counters.addProperty(counter, next);
        return next;
    }

    public JsonObject user(String userId) {
        return find("users", "user_id", userId);
    }

    /**
     * The member, or when the account was deleted, one named "Deleted Member" with the default
     * picture: the rows of what they left (posts, comments, items, notifications) name them so.
     */
    public JsonObject member(String userId) {
        JsonObject user = user(userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", userId);
            user.addProperty("displayname", "Deleted Member");
            for (String key : new String[]{"image", "image_profile", "image_icon"}) {
                user.addProperty(key, baseUrl + "files/default_user.png");
            }
        }
        return user;
    }

    public JsonObject userByToken(String token, String secret) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject user = find("users", "oauth_token", token);
        return user != null && user.get("oauth_secret").getAsString().equals(secret) ? user : null;
    }

    /**
     * A gutter or option menu item as the app reads it: name, label, url and urlParams holding
     * key=value (no params when key is null).
     */
    public static JsonObject menuItem(String name, String label, String url, String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("label", label);
        item.addProperty("url", url);
        JsonObject params = new JsonObject();
        if (key != null) {
            params.addProperty(key, value);
        }
        item.add("urlParams", params);
        return item;
    }

    /**
     * The server's clock in the date format the app reads: five hours behind UTC, as the app's
     * lists expect (they read a time as UTC and add five hours to it).
     */
    public static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date(System.currentTimeMillis() - 5 * 60 * 60 * 1000));
    }

    /** Whether the object's string array holds the value. */
    public static boolean has(JsonObject o, String arrayKey, String value) {
        for (JsonElement e : o.getAsJsonArray(arrayKey)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps an uploaded file and returns the URL it is served back under. */
    public String saveFile(ApiServer.Upload upload) {
        String name = nextId("file") + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, upload);
        return baseUrl + "files/" + name;
    }
}
