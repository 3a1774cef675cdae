// The replacement backend: stands in for the profile pages, cloud functions, remote config, short
// links and store offerings the app uses, answering from a data set (data.json and media/).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listens on 127.0.0.1 and handles one request at a time. The searches, reports and short links
 * recorded while running live as long as the instance.
 */
public final class Backend {

    private static final int POSTS_PAGE = 12;
    private static final int ANALYZE_PAGE = 50;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Path dataDir;
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> profilesById = new LinkedHashMap<>();
    private final Map<String, JsonObject> profilesByName = new HashMap<>();
    /** Country, then profile id, then how often it was searched from there. */
    private final Map<String, Map<String, Integer>> searches = new HashMap<>();
    private final Map<String, JsonElement> reports = new HashMap<>();
    /** Short link code, then the long dynamic link. */
    private final Map<String, String> shortLinks = new HashMap<>();

    private Backend(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("data.json"))) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement element : data.getAsJsonArray("profiles")) {
            JsonObject profile = element.getAsJsonObject();
            profilesById.put(text(profile, "id"), profile);
            profilesByName.put(text(profile, "username"), profile);
        }
        for (JsonElement element : data.getAsJsonArray("searches")) {
            JsonObject search = element.getAsJsonObject();
            searches.computeIfAbsent(text(search, "country"), c -> new LinkedHashMap<>())
                    .merge(text(search, "id"), search.get("count").getAsInt(), Integer::sum);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a backend on the data set in dataDir; port 0 takes a free port.
     */
    public static Backend start(Path dataDir, int port) throws IOException {
        return new Backend(dataDir, port);
    }

    /**
     * The address to put in the system property profileviewer.server, ending with a slash.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments: the data directory (stubs/data when absent) and the port (a free one when absent).
     */
    public static void main(String[] args) throws IOException {
        Backend backend = start(Paths.get(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Backend at " + backend.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                sendFile(exchange, dataDir.resolve(path.substring(1)));
                return;
            }
            JsonElement answer;
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject request = new JsonParser().parse(body).getAsJsonObject();
                if (path.equals("/shortLinks")) {
                    answer = shortLink(text(request, "longDynamicLink"));
                } else {
                    JsonObject result = new JsonObject();
                    result.add("result", call(path.substring(1), request.getAsJsonObject("data")));
                    answer = result;
                }
            } else if (path.equals("/remoteConfig")) {
                answer = data.get("config");
            } else if (path.equals("/offerings")) {
                answer = data.get("offerings");
            } else if (path.equals("/resolve")) {
                answer = resolve(queryParameter(exchange.getRequestURI().getRawQuery(), "link"));
            } else {
                answer = profilePage(path.replaceAll("^/|/$", ""));
            }
            send(exchange, 200, answer);
        } catch (Failure failure) {
            send(exchange, failure.status, error(failure.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e)));
        }
    }

    private JsonElement call(String name, JsonObject in) {
        switch (name) {
            case "searchUserCloud":
                return searchUsers(text(in, "username"));
            case "getLastSearchCloud":
                recordSearch(text(in, "searchId"), text(in, "country"));
                return JsonNull.INSTANCE;
            case "getPopularSearchCloud":
                return popularSearches(text(in, "country"));
            case "userProfileCloud":
                reports.put(text(in, "uuid"), in);
                return JsonNull.INSTANCE;
            case "getPostCloud":
                return postPage(publicProfile(text(in, "userId")), text(in, "endCursor"));
            case "getStoriesCloud":
                return stories(publicProfile(text(in, "userId")), text(in, "target"));
            case "getHighlightsItemsCloud":
                return highlightItems(publicProfile(text(in, "userId")), text(in, "highlightId"));
            case "getSidecarCloud":
                return sidecar(postByLink(text(in, "link")));
            case "getVideoLinkCloud":
                return videoLink(postByLink(text(in, "link")));
            case "getProfileAnalyzeCloud":
                return analyze(in.get("type").getAsInt(), text(in, "pk"), in.has("page") ? in.get("page").getAsInt() : 0);
            default:
                throw new Failure(404, "No function named " + name);
        }
    }

    private JsonObject profilePage(String username) {
        JsonObject profile = profilesByName.get(username);
        if (profile == null) {
            throw new Failure(404, "No profile named " + username);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", text(profile, "id"));
        user.addProperty("username", username);
        user.addProperty("full_name", text(profile, "full_name"));
        user.addProperty("biography", text(profile, "biography"));
        user.addProperty("profile_pic_url", media(text(profile, "picture")));
        user.addProperty("profile_pic_url_hd", media(text(profile, "picture")));
        user.add("is_verified", profile.get("is_verified"));
        user.add("is_private", profile.get("is_private"));
        user.add("edge_owner_to_timeline_media", count(list(profile, "posts").size()));
        user.add("edge_follow", count(profile.get("follows_count").getAsInt()));
        user.add("edge_followed_by", count(profile.get("followers_count").getAsInt()));
        JsonObject graphql = new JsonObject();
        graphql.add("user", user);
        JsonObject page = new JsonObject();
        page.add("graphql", graphql);
        return page;
    }

    /**
     * Profiles whose username or full name contains the text, ignoring case.
     */
    private JsonArray searchUsers(String query) {
        String needle = query.toLowerCase();
        JsonArray users = new JsonArray();
        for (JsonObject profile : profilesById.values()) {
            if (text(profile, "username").toLowerCase().contains(needle) || text(profile, "full_name").toLowerCase().contains(needle)) {
                JsonObject user = new JsonObject();
                user.addProperty("pk", text(profile, "id"));
                user.addProperty("username", text(profile, "username"));
                user.addProperty("full_name", text(profile, "full_name"));
                user.addProperty("profile_pic_url", media(text(profile, "picture")));
                user.add("is_private", profile.get("is_private"));
                user.add("is_verified", profile.get("is_verified"));
                JsonObject entry = new JsonObject();
                entry.addProperty("position", users.size());
                entry.add("user", user);
                users.add(entry);
            }
        }
        JsonObject result = new JsonObject();
        result.add("users", users);
        return single(result);
    }

    private void recordSearch(String id, String country) {
        profile(id);
        searches.computeIfAbsent(country, c -> new LinkedHashMap<>()).merge(id, 1, Integer::sum);
    }

    /**
     * The profiles searched from the country, most searched first.
     */
    private JsonArray popularSearches(String country) {
        List<Map.Entry<String, Integer>> counts = new ArrayList<>(searches.getOrDefault(country, new HashMap<>()).entrySet());
        counts.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray popular = new JsonArray();
        for (Map.Entry<String, Integer> count : counts) {
            JsonObject profile = profilesById.get(count.getKey());
            JsonObject entry = new JsonObject();
            entry.addProperty("userName", text(profile, "username"));
            entry.addProperty("fullName", text(profile, "full_name"));
            entry.addProperty("userId", text(profile, "id"));
            entry.addProperty("profilePicture", media(text(profile, "picture")));
            popular.add(entry);
        }
        return popular;
    }

    /**
     * Twelve posts, newest first, after the post the cursor names; an empty cursor is the start.
     */
    private JsonArray postPage(JsonObject profile, String cursor) {
        List<JsonObject> posts = list(profile, "posts");
        posts.sort(Comparator.comparingLong((JsonObject post) -> post.get("taken_at").getAsLong()).reversed());
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            while (from < posts.size() && !text(posts.get(from), "code").equals(cursor)) {
                from++;
            }
            if (from == posts.size()) {
                throw new Failure(400, "Unknown cursor " + cursor);
            }
            from++;
        }
        int to = Math.min(posts.size(), from + POSTS_PAGE);
        JsonArray items = new JsonArray();
        for (JsonObject post : posts.subList(from, to)) {
            String image = media(text(post, "image") != null ? text(post, "image") : text(list(post, "children").get(0), "image"));
            JsonObject item = new JsonObject();
            item.addProperty("type", text(post, "type"));
            item.addProperty("link", postLink(post));
            item.addProperty("caption", text(post, "caption"));
            item.add("likesCount", post.get("likes"));
            item.add("createdTime", post.get("taken_at"));
            item.addProperty("imageLowResolutionUrl", image);
            item.addProperty("imageStandartResolutionUrl", image);
            item.addProperty("imageHighResolutionUrl", image);
            item.addProperty("videoStandardResolutionUrl", media(text(post, "video")));
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("end_cursor", to < posts.size() ? text(posts.get(to - 1), "code") : null);
        page.addProperty("has_next_page", to < posts.size());
        page.add("posts", items);
        return single(page);
    }

    private JsonArray stories(JsonObject profile, String target) {
        JsonObject result = new JsonObject();
        if ("story".equals(target)) {
            JsonObject user = new JsonObject();
            user.addProperty("username", text(profile, "username"));
            user.addProperty("profile_pic_url", media(text(profile, "picture")));
            JsonObject reel = new JsonObject();
            reel.add("user", user);
            reel.add("items", mediaItems(list(profile, "stories")));
            result.add("reel", reel);
        } else if ("highlights_tray".equals(target)) {
            JsonArray tray = new JsonArray();
            for (JsonObject highlight : list(profile, "highlights")) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", text(highlight, "id"));
                entry.addProperty("title", text(highlight, "title"));
                entry.add("cover_media", cover(highlight));
                tray.add(entry);
            }
            result.add("tray", tray);
        } else {
            throw new Failure(400, "Unknown target " + target);
        }
        return single(result);
    }

    private JsonArray highlightItems(JsonObject profile, String highlightId) {
        for (JsonObject highlight : list(profile, "highlights")) {
            if (text(highlight, "id").equals(highlightId)) {
                JsonObject reel = new JsonObject();
                reel.addProperty("title", text(highlight, "title"));
                reel.add("cover_media", cover(highlight));
                reel.add("items", mediaItems(list(highlight, "items")));
                JsonObject result = new JsonObject();
                result.add("reels_media", single(reel));
                return single(result);
            }
        }
        throw new Failure(404, "No highlight " + highlightId);
    }

    private JsonArray sidecar(JsonObject post) {
        JsonArray children = new JsonArray();
        for (JsonObject child : list(post, "children")) {
            JsonObject item = new JsonObject();
            item.addProperty("type", text(child, "type"));
            item.addProperty("link", postLink(post));
            item.addProperty("caption", text(post, "caption"));
            item.addProperty("imageHighResolutionUrl", media(text(child, "image")));
            item.addProperty("videoStandardResolutionUrl", media(text(child, "video")));
            children.add(item);
        }
        return single(children);
    }

    private JsonArray videoLink(JsonObject post) {
        if (text(post, "video") == null) {
            throw new Failure(400, "Post " + text(post, "code") + " has no video");
        }
        JsonArray result = new JsonArray();
        result.add(media(text(post, "video")));
        return result;
    }

    /**
     * Type 0 followers, 1 follows, 2 blocks, 3 followers lost, 4 followers not followed back,
     * 5 follows not following back, 6 followers gained, 7 profiles whose blocks hold it. An unknown
     * profile gets an error result. createdAt is always a double, as the app reads it.
     */
    private JsonElement analyze(int type, String pk, int page) {
        JsonObject profile = profilesById.get(pk);
        if (profile == null) {
            return error("No profile with pk " + pk);
        }
        List<JsonObject> followers = list(profile, "followers");
        List<JsonObject> previous = list(profile, "previous_followers");
        List<JsonObject> follows = list(profile, "follows");
        List<JsonObject> chosen;
        switch (type) {
            case 0:
                chosen = followers;
                break;
            case 1:
                chosen = follows;
                break;
            case 2:
                chosen = list(profile, "blocks");
                break;
            case 3:
                chosen = without(previous, followers);
                break;
            case 4:
                chosen = without(followers, follows);
                break;
            case 5:
                chosen = without(follows, followers);
                break;
            case 6:
                chosen = without(followers, previous);
                break;
            case 7:
                chosen = blockedBy(pk);
                break;
            default:
                return error("List type " + type + " is not available");
        }
        JsonArray users = new JsonArray();
        int from = Math.min(chosen.size(), page * ANALYZE_PAGE);
        for (JsonObject entry : chosen.subList(from, Math.min(chosen.size(), from + ANALYZE_PAGE))) {
            JsonObject other = profile(text(entry, "id"));
            JsonObject user = new JsonObject();
            user.addProperty("ppUrl", media(text(other, "picture")));
            user.addProperty("createdAt", entry.get("since").getAsDouble());
            user.addProperty("fullName", text(other, "full_name"));
            user.addProperty("pk", text(other, "id"));
            user.addProperty("username", text(other, "username"));
            users.add(user);
        }
        return users;
    }

    /**
     * A new code under the long link's prefix.
     */
    private JsonObject shortLink(String longLink) {
        String prefix = longLink.substring(0, longLink.indexOf('?')).replaceAll("/$", "");
        // Short-link codes are sequential base-36 numbers: with no links yet the code is 36 * 36 *
        // 36 in base 36, "1000", then "1001" and so on. The real short-link service gives random
        // suffixes instead. The map lives only as long as this instance, so codes start again at
        // "1000" in each new backend, and an old short link then resolves to whatever was stored
        // under that code.
        String code = Integer.toString(36 * 36 * 36 + shortLinks.size(), 36);
        shortLinks.put(code, longLink);
        JsonObject answer = new JsonObject();
        answer.addProperty("shortLink", prefix + "/" + code);
        answer.addProperty("previewLink", prefix + "/" + code + "?d=1");
        return answer;
    }

    /**
     * The deep link of the long link a short link stands for.
     */
    private JsonObject resolve(String link) {
        String longLink = shortLinks.get(URI.create(link).getPath().replaceAll("^/|/$", ""));
        if (longLink == null) {
            throw new Failure(404, "Unknown link " + link);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("link", queryParameter(URI.create(longLink).getRawQuery(), "link"));
        return answer;
    }

    private JsonObject profile(String id) {
        JsonObject profile = profilesById.get(id);
        if (profile == null) {
            throw new Failure(404, "No profile with id " + id);
        }
        return profile;
    }

    private JsonObject publicProfile(String id) {
        JsonObject profile = profile(id);
        if (profile.get("is_private").getAsBoolean()) {
            throw new Failure(403, "Profile " + id + " is private");
        }
        return profile;
    }

    /**
     * The post whose code ends the link, if its profile is public.
     */
    private JsonObject postByLink(String link) {
        String code = link.replaceAll("/$", "");
        code = code.substring(code.lastIndexOf('/') + 1);
        for (JsonObject profile : profilesById.values()) {
            for (JsonObject post : list(profile, "posts")) {
                if (text(post, "code").equals(code)) {
                    publicProfile(text(profile, "id"));
                    return post;
                }
            }
        }
        throw new Failure(404, "No post " + link);
    }

    private String postLink(JsonObject post) {
        return baseUrl() + "p/" + text(post, "code") + "/";
    }

    /**
     * Stories and highlight items: media_type 1 is an image, 2 a video with its still image.
     */
    private JsonArray mediaItems(List<JsonObject> items) {
        JsonArray result = new JsonArray();
        for (JsonObject item : items) {
            JsonObject candidate = new JsonObject();
            candidate.addProperty("url", media(text(item, "image")));
            JsonObject imageVersions = new JsonObject();
            imageVersions.add("candidates", single(candidate));
            JsonObject entry = new JsonObject();
            entry.addProperty("media_type", text(item, "video") == null ? 1 : 2);
            entry.add("image_versions2", imageVersions);
            if (text(item, "video") != null) {
                JsonObject video = new JsonObject();
                video.addProperty("url", media(text(item, "video")));
                entry.add("video_versions", single(video));
            }
            result.add(entry);
        }
        return result;
    }

    private JsonObject cover(JsonObject highlight) {
        JsonObject cropped = new JsonObject();
        cropped.addProperty("url", media(text(highlight, "cover")));
        JsonObject cover = new JsonObject();
        cover.add("cropped_image_version", cropped);
        return cover;
    }

    /**
     * The profiles whose blocks list holds the id, each with that entry's since.
     */
    private List<JsonObject> blockedBy(String id) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject profile : profilesById.values()) {
            for (JsonObject block : list(profile, "blocks")) {
                if (id.equals(text(block, "id"))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", text(profile, "id"));
                    entry.add("since", block.get("since"));
                    result.add(entry);
                }
            }
        }
        return result;
    }

    private static List<JsonObject> without(List<JsonObject> entries, List<JsonObject> others) {
        Set<String> ids = new HashSet<>();
        for (JsonObject other : others) {
            ids.add(text(other, "id"));
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject entry : entries) {
            if (!ids.contains(text(entry, "id"))) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Absolute URL of a path in the data set, or null for none.
     */
    private String media(String path) {
        return path == null ? null : baseUrl() + path;
    }

    private static JsonObject count(int count) {
        JsonObject edge = new JsonObject();
        edge.addProperty("count", count);
        return edge;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static List<JsonObject> list(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (object.has(key)) {
            for (JsonElement element : object.getAsJsonArray(key)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String queryParameter(String rawQuery, String name) {
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, bytes);
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, error("No file " + file.getFileName()));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        write(exchange, 200, Files.readAllBytes(file));
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
