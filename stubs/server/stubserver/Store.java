/*
 * Stand-in for the EvdaNix app's backend: the in-memory state (users, sessions, follows, trophies,
 * photos, videos, stories, photo logs, comments, votes, groups, partners, notifications, devices,
 * uploaded files) and the work behind each call. What only a backend creates (partners, groups,
 * adverts, stories) comes from seed.json; static data and states/counties from the app's assets it names.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Store {

    /** An answer other than 2xx: the status and the {"errors": ...} value. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object errors;

        ApiError(int status, Object errors) {
            super(String.valueOf(errors));
            this.status = status;
            this.errors = errors;
        }
    }

    static class User {
        int id;
        String email, password, firstName, lastName, fbid, googleId, logo, cover = "", interests = "";
        JsonObject profile; // a partner's profile; null for a plain user
        Set<Integer> follows = new LinkedHashSet<>();

        String name() {
            return profile != null ? profile.get("display_name").getAsString() : firstName + " " + lastName;
        }
    }

    /** A trophy, photo, video, photo log or story; kind is the app's resourcable_type. */
    static class Item {
        int id, ownerId, countyId, stateId;
        String kind;
        long time;
        Map<String, String> attrs = new LinkedHashMap<>();
        Set<Integer> likers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id, userId;
        Item item;
        String text;
        long time;
        Set<Integer> likers = new LinkedHashSet<>();
    }

    static class Group {
        int id, ownerId;
        String name, description, promo;
        boolean isPublic;
        Map<Integer, String> members = new LinkedHashMap<>(); // user id -> accepted | requested
    }

    static class Notice {
        int userId, actorId, resourceId;
        String text, type;
        long time;
        boolean read;
    }

    static class Place {
        int id, stateId;
        String name, stateName;
    }

    static class Blob {
        String type;
        byte[] data;
    }

    static final String[] DATA_KEYS = {"first_of_this_species", "released", "first_buck",
            "elk_type", "points_left", "points_right", "deer_type", "mass_left", "mass_right", "inside_spread",
            "length_main_beam_left", "length_main_beam_right", "quantity", "length", "longest_beard_length",
            "number_of_beards", "spur_length_left", "spur_length_right", "tusk_length_left", "tusk_length_right",
            "snake_type", "trophy_type", "other_type"};
    static final List<String> EDITABLE = new ArrayList<>(Arrays.asList(DATA_KEYS));
    static final String[] ANTLER_KEYS = {"points_left", "points_right", "mass_left", "mass_right", "inside_spread",
            "length_main_beam_left", "length_main_beam_right"};

    static {
        EDITABLE.addAll(Arrays.asList("weight", "sex_id", "harvest_tool_id", "sub_type_id", "first_kill", "private", "story"));
    }

    final String base;
    private int nextId = 100;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Item> items = new LinkedHashMap<>(); // in creation order, so newest last
    final Map<Integer, Comment> comments = new HashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Place> places = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Integer> devices = new HashMap<>();
    final Map<String, Blob> blobs = new HashMap<>();
    final Map<String, String> pendingUploads = new HashMap<>(); // path -> signature
    final Map<String, Integer> passwordResets = new HashMap<>();
    final JsonArray adverts, weather;
    final JsonObject staticData;
    /** When the static data last changed: its load, in whole seconds like the app's last_updated_at. */
    final long staticDataChangedAt = System.currentTimeMillis() / 1000 * 1000;

    public Store(String base, JsonObject seed) {
        this.base = base;
        Gson gson = new Gson();
        for (User u : gson.fromJson(seed.get("partners"), User[].class)) {
            u.logo = abs(u.logo);
            users.put(u.id, u);
        }
        for (Group g : gson.fromJson(seed.get("groups"), Group[].class)) {
            g.promo = abs(g.promo);
            groups.put(g.id, g);
        }
        for (Item s : gson.fromJson(seed.get("stories"), Item[].class)) {
            s.kind = "Story";
            s.time = parseTime(s.attrs.get("publish_at"));
            s.attrs.put("medium_url", abs(s.attrs.get("medium_url")));
            items.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("states")) {
            JsonObject state = e.getAsJsonObject();
            for (Place p : gson.fromJson(state.get("counties"), Place[].class)) {
                p.stateId = state.get("id").getAsInt();
                p.stateName = state.get("full_name").getAsString();
                places.put(p.id, p);
            }
        }
        adverts = seed.getAsJsonArray("adverts");
        weather = seed.has("weather") ? seed.getAsJsonArray("weather") : new JsonArray();
        staticData = seed.getAsJsonObject("static_data");
        for (Set<Integer> ids : Arrays.asList(users.keySet(), groups.keySet(), items.keySet())) {
            nextId = Math.max(nextId, ids.isEmpty() ? 0 : Collections.max(ids) + 1);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(count, 0))));
    }

    String abs(String url) {
        return url != null && url.startsWith("/") ? base + url : url;
    }

    static String format(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static String iso(long time) {
        return format("yyyy-MM-dd'T'HH:mm:ss'Z'", time);
    }

    /** ISO-8601, "yyyy-MM-dd HH:mm:ss", the edit form's medium date-time text ("Mar 5, 2017, 2:30:00 PM"), or a date; -1 if none fits. */
    static long parseTime(String s) {
        s = blank(s);
        try {
            return OffsetDateTime.parse(s).toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
        }
        String plain = s.replace(",", "").replace('\u202f', ' ');
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "MMM d yyyy h:mm:ss a", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                return LocalDateTime.parse(plain, DateTimeFormatter.ofPattern(pattern, Locale.US))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
            }
        }
        try {
            return LocalDate.parse(s).atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static double num(String s) {
        try {
            return Double.parseDouble(blank(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean flag(String s) {
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    static String blank(String s) {
        return s == null ? "" : s.trim();
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static String text(Map<String, Multipart.Part> parts, String name) {
        return parts.containsKey(name) ? parts.get(name).text() : "";
    }

    /** Lunation fraction of a date (0 new, 0.5 full), from the mean synodic month and the new moon of 2000-01-06 18:14 UTC. */
    static String moonPhase(long time) {
        double month = 29.530588853, age = (((time - 947182440000L) / 86400000.0) % month + month) % month;
        return String.format(Locale.US, "%.2f", age / month);
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- lookups -------------------------------------------------------------------------------

    public User user(int id) {
        if (!users.containsKey(id)) throw new ApiError(404, "User not found");
        return users.get(id);
    }

    public User userForToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    Group group(int id) {
        if (!groups.containsKey(id)) throw new ApiError(404, "Group not found");
        return groups.get(id);
    }

    Item item(long id, String kind) {
        Item it = items.get((int) id);
        if (it == null || !it.kind.equalsIgnoreCase(String.valueOf(kind))) throw new ApiError(404, "Resource not found");
        return it;
    }

    Item visibleItem(long id, String kind, User v) {
        Item it = item(id, kind);
        if (!visible(it, v)) throw new ApiError(404, "Resource not found");
        return it;
    }

    /** Private trophies are seen by their owner only. */
    boolean visible(Item it, User v) {
        return !(it.kind.equals("Trophy") && flag(it.attrs.get("private")) && it.ownerId != v.id);
    }

    List<Item> newestFirst(String kind, int ownerId) {
        List<Item> list = new ArrayList<>(items.values());
        Collections.reverse(list);
        for (int i = list.size() - 1; i >= 0; i--) {
            if ((kind != null && !list.get(i).kind.equals(kind)) || (ownerId != 0 && list.get(i).ownerId != ownerId)) list.remove(i);
        }
        return list;
    }

    List<User> followers(User u) {
        List<User> list = new ArrayList<>();
        for (User o : users.values()) {
            if (o.follows.contains(u.id)) list.add(o);
        }
        return list;
    }

    List<Integer> members(Group g) {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : g.members.entrySet()) {
            if (e.getValue().equals("accepted")) list.add(e.getKey());
        }
        return list;
    }

    JsonObject trophyType(String name) {
        for (JsonElement e : staticData.getAsJsonArray("trophy_types")) {
            if (e.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(blank(name))) return e.getAsJsonObject();
        }
        return null;
    }

    String subTypeName(String type, int subTypeId) {
        JsonArray list = staticData.getAsJsonArray(type.toLowerCase() + "_types");
        for (JsonElement e : list == null ? new JsonArray() : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == subTypeId) return e.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }

    private String session(User u) {
        String token = newToken();
        sessions.put(token, u.id);
        return token;
    }

    private void notify(int userId, User actor, String text, String type, int resourceId) {
        if (userId == actor.id || !users.containsKey(userId)) return;
        Notice n = new Notice();
        n.userId = userId;
        n.actorId = actor.id;
        n.text = actor.name() + text;
        n.type = type;
        n.resourceId = resourceId;
        n.time = System.currentTimeMillis();
        notices.add(n);
    }

    // ---- JSON views, with the names the app's models read ---------------------------------------

    public Map<String, Object> userJson(User u, User v) {
        return obj("id", u.id, "display_name", u.name(), "follow_count", u.follows.size(),
                "followers_count", followers(u).size(), "trophies_count", newestFirst("Trophy", u.id).size(),
                "can_follow", u.id != v.id && !v.follows.contains(u.id), "can_unfollow", v.follows.contains(u.id),
                "user_photo_url_mobile", u.logo, "user_photo_url_medium", u.logo, "user_photo_url_original", u.logo,
                "is_partner", u.profile != null, "cover_photo_url", u.cover, "interests", u.interests);
    }

    Map<String, Object> partnerJson(User u, User v) {
        Map<String, Object> m = obj("id", u.id, "type", "Partner");
        for (Map.Entry<String, JsonElement> e : u.profile.entrySet()) {
            m.put(e.getKey(), e.getValue());
        }
        Map<String, Object> user = userJson(u, v);
        user.remove("display_name");
        m.putAll(user);
        m.put("profile_photo_url", u.logo);
        return m;
    }

    Map<String, Object> commentJson(Comment c, User v) {
        User u = users.get(c.userId);
        return obj("id", c.id, "text", c.text, "poster", u.name(), "poster_photo_url", u.logo, "user_id", u.id,
                "created_at", iso(c.time), "liked_by_you", c.likers.contains(v.id),
                "cached_votes_total", c.likers.size());
    }

    Map<String, Object> countyJson(int countyId) {
        Place p = places.get(countyId);
        return p == null ? null : obj("id", p.id, "name", p.name, "state", obj("id", p.stateId, "full_name", p.stateName));
    }

    Map<String, Object> groupJson(Group g, User v) {
        String state = g.members.containsKey(v.id) ? g.members.get(v.id) : "none";
        long trophies = 0;
        for (int member : members(g)) {
            trophies += newestFirst("Trophy", member).size();
        }
        return obj("id", g.id, "name", g.name, "description", g.description, "is_public", g.isPublic,
                "promo_photo_url", g.promo, "trophies_count", trophies, "members_count", (long) members(g).size(),
                "can_access", g.isPublic || state.equals("accepted"), "membership_state", state);
    }

    Map<String, Object> resource(Item it, User v) {
        if (!visible(it, v)) return obj("resourcable_type", it.kind, "hidden", true);
        return obj("resourcable_type", it.kind, "hidden", false, "resourcable", itemJson(it, v));
    }

    public Map<String, Object> itemJson(Item it, User v) {
        User o = users.get(it.ownerId);
        boolean mine = o.id == v.id, story = it.kind.equals("Story");
        Comment last = it.comments.isEmpty() ? null : it.comments.get(it.comments.size() - 1);
        Map<String, Object> m = obj("id", it.id, "created_at", iso(it.time), "liked_by_you", it.likers.contains(v.id),
                "cached_votes_total", it.likers.size(), "comments_count", it.comments.size(),
                "last_comment", last == null ? null : commentJson(last, v), "can_edit", mine && !story,
                "can_follow", !mine && !story && !v.follows.contains(o.id), "can_unfollow", !story && v.follows.contains(o.id));
        Map<String, String> a = it.attrs;
        if (it.kind.equals("Trophy")) {
            trophyFields(m, it);
            m.putAll(obj("user_id", o.id, "harvested_by_display", o.name(), "user_photo_url", o.logo));
        } else if (it.kind.equals("Photo") || it.kind.equals("Video")) {
            String prefix = it.kind.toLowerCase() + "able_";
            m.putAll(a);
            m.putAll(obj(prefix + "id", o.id, prefix + "type", "User", prefix + "name", o.name(), prefix + "photo_url", o.logo));
        } else if (it.kind.equals("PhotoLog")) {
            m.putAll(a);
            m.remove("logable_id");
            Item photo = items.get((int) num(a.get("primary_photo_id")));
            Item trophy = items.get((int) num(a.get("logable_id")));
            if (photo != null) {
                m.putAll(obj("medium_url", photo.attrs.get("medium_url"), "thumb_url", photo.attrs.get("thumb_url")));
            }
            if (trophy != null && trophy.kind.equals("Trophy") && visible(trophy, v)) {
                m.putAll(obj("logable_id", trophy.id, "logable_type", "Trophy", "logable", itemJson(trophy, v)));
            }
            m.putAll(obj("county", countyJson(it.countyId), "actorable_id", o.id, "actorable_name", o.name(), "actorable_photo_url", o.logo));
        } else {
            m.putAll(a);
            m.putAll(obj("thumb_url", a.get("medium_url"), "user_id", o.id, "user_photo_url", o.logo));
        }
        return m;
    }

    private void trophyFields(Map<String, Object> m, Item t) {
        Map<String, String> a = t.attrs, data = new LinkedHashMap<>();
        for (String k : new String[]{"type", "story", "weight", "quantity", "sex_id", "harvested_at", "medium_url", "thumb_url", "lat", "lon"}) {
            m.put(k, a.get(k));
        }
        for (String k : DATA_KEYS) {
            if (a.containsKey(k)) data.put(k, a.get(k));
        }
        double score = score(t);
        m.putAll(obj("title", title(t), "harvest_tool_id", (int) num(a.get("harvest_tool_id")),
                "sub_type_id", (int) num(a.get("sub_type_id")), "first_kill", flag(a.get("first_kill")),
                "private", flag(a.get("private")), "data", data,
                "score", score == Math.floor(score) ? String.valueOf((long) score) : String.valueOf(score),
                "highest_county_ranking", t.countyId > 0 ? rank(t, t.countyId, 0) : 0,
                "highest_state_ranking", t.stateId > 0 ? rank(t, 0, t.stateId) : 0,
                "highest_country_ranking", rank(t, 0, 0), "county", countyJson(t.countyId),
                "moon_phase", moonPhase(parseTime(a.get("harvested_at"))), "weather_detail", weather(t)));
    }

    /** The weather reading seeded for the trophy's county on its harvest day (UTC), named moon added; null if none. */
    JsonObject weather(Item t) {
        long time = parseTime(t.attrs.get("harvested_at"));
        for (JsonElement e : weather) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            if (time < 0 || w.remove("county_id").getAsInt() != t.countyId || !w.remove("date").getAsString().equals(format("yyyy-MM-dd", time))) continue;
            w.addProperty("moon_name", new String[]{"New Moon", "First Quarter", "Full Moon", "Last Quarter"}[Math.round(Float.parseFloat(moonPhase(time)) * 4) % 4]);
            return w;
        }
        return null;
    }

    /** The sub type's name (e.g. "Lion Fish"), the typed name for Other, else the species. */
    String title(Item t) {
        String type = t.attrs.get("type"), sub = subTypeName(type, (int) num(t.attrs.get("sub_type_id")));
        if (type.equals("Other") && !blank(t.attrs.get("trophy_type")).isEmpty()) return t.attrs.get("trophy_type");
        return sub != null ? sub : type;
    }

    /** The gross score given at upload, else the antler sum, else the weight, length or quantity. */
    double score(Item t) {
        double antlers = 0;
        for (String k : ANTLER_KEYS) {
            antlers += num(t.attrs.get(k));
        }
        for (double value : new double[]{num(t.attrs.get("gross_score")), antlers, num(t.attrs.get("weight")),
                num(t.attrs.get("length")), num(t.attrs.get("quantity"))}) {
            if (value > 0) return value;
        }
        return 0;
    }

    /** Place among trophies of the same species (in the county or state when given); 0 when unscored. */
    int rank(Item t, int countyId, int stateId) {
        double score = score(t);
        int rank = 1;
        for (Item o : newestFirst("Trophy", 0)) {
            if (o.attrs.get("type").equals(t.attrs.get("type")) && score(o) > score
                    && (countyId == 0 || o.countyId == countyId) && (stateId == 0 || o.stateId == stateId)) rank++;
        }
        return score > 0 ? rank : 0;
    }

    // ---- sessions and users ------------------------------------------------------------------

    /** By email and password, or by a Facebook (fbid) or Google (google_id) account with a token. */
    public Map<String, Object> login(JsonObject s) {
        String fbid = str(s, "fbid"), googleId = str(s, "google_id");
        User found = null;
        for (User u : users.values()) {
            if (fbid != null || googleId != null) {
                boolean same = fbid != null ? fbid.equals(u.fbid) : googleId.equals(u.googleId);
                if (same && !blank(str(s, "token")).isEmpty()) found = u;
            } else if (u.email.equalsIgnoreCase(blank(str(s, "email"))) && u.password != null && u.password.equals(str(s, "password"))) {
                found = u;
            }
        }
        if (found == null) throw new ApiError(401, "Wrong user credentials");
        return obj("user_id", String.valueOf(found.id), "auth_token", session(found), "name", found.name(),
                "email", found.email, "is_partner", found.profile != null);
    }

    public void logout(String token) {
        if (sessions.remove(token) == null) throw new ApiError(511, "Invalid auth token");
    }

    /** {"user": {email, first_name, last_name, password}, "sessions": {provider, token, fbid | google_id}}. */
    public Map<String, Object> register(JsonObject body) {
        JsonObject in = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : new JsonObject();
        JsonObject s = body.has("sessions") && body.get("sessions").isJsonObject() ? body.getAsJsonObject("sessions") : null;
        String email = blank(str(in, "email")), fbid = str(s, "fbid"), googleId = str(s, "google_id");
        boolean social = fbid != null || googleId != null;
        List<String> errors = new ArrayList<>();
        if (email.isEmpty()) errors.add("Email can't be blank");
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email) && !email.isEmpty()) errors.add("Email has already been taken");
            if ((fbid != null && fbid.equals(u.fbid)) || (googleId != null && googleId.equals(u.googleId))) {
                errors.add("This social account is already registered");
            }
        }
        if (blank(str(in, "first_name")).isEmpty()) errors.add("First name can't be blank");
        if (blank(str(in, "last_name")).isEmpty()) errors.add("Last name can't be blank");
        if (!social && blank(str(in, "password")).length() < 6) errors.add("Password is too short (minimum is 6 characters)");
        if (!errors.isEmpty()) throw new ApiError(409, errors);
        User u = new User();
        u.id = nextId++;
        u.email = email;
        u.password = social ? null : str(in, "password");
        u.firstName = blank(str(in, "first_name"));
        u.lastName = blank(str(in, "last_name"));
        u.fbid = fbid;
        u.googleId = googleId;
        u.logo = base + "/images/avatar.png";
        users.put(u.id, u);
        return obj("id", u.id, "first_name", u.firstName, "last_name", u.lastName, "email", u.email, "api_token", session(u));
    }

    public Map<String, Object> follow(User v, int id, boolean on) {
        User u = user(id);
        if (u.id == v.id) throw new ApiError(405, "You can not follow yourself");
        if (on && v.follows.add(u.id)) notify(u.id, v, " started following you", "user", v.id);
        if (!on) v.follows.remove(u.id);
        return userJson(u, v);
    }

    public List<Object> followList(User v, int id, boolean followers, int offset, int count) {
        User u = user(id);
        List<User> list = followers ? followers(u) : new ArrayList<User>();
        for (int f : u.follows) {
            if (!followers) list.add(users.get(f));
        }
        return users(page(list, offset, count), v);
    }

    List<Object> users(List<User> list, User v) {
        List<Object> out = new ArrayList<>();
        for (User u : list) {
            out.add(userJson(u, v));
        }
        return out;
    }

    /** Users not yet followed, most shared connections first (followed by people the user follows, or following the user). */
    public List<Object> suggestions(User v, int offset, int count) {
        List<User> list = new ArrayList<>();
        final Map<Integer, Integer> shared = new HashMap<>();
        for (User u : users.values()) {
            if (u.id == v.id || u.profile != null || v.follows.contains(u.id)) continue;
            int n = u.follows.contains(v.id) ? 1 : 0;
            for (int f : v.follows) {
                n += users.get(f).follows.contains(u.id) ? 1 : 0;
            }
            shared.put(u.id, n);
            list.add(u);
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                int c = shared.get(b.id) - shared.get(a.id);
                return c != 0 ? c : b.id - a.id;
            }
        });
        return users(page(list, offset, count), v);
    }

    /** Multipart user[...] fields; the app sends user[remote_profile_photo_url]. */
    public Map<String, Object> updateUser(User v, int id, Map<String, Multipart.Part> parts) {
        if (id != v.id) throw new ApiError(405, "You can not perform this action");
        if (parts.containsKey("user[remote_profile_photo_url]")) v.logo = text(parts, "user[remote_profile_photo_url]");
        return userJson(v, v);
    }

    public Map<String, Object> updatePartner(User v, int id, Map<String, Multipart.Part> parts) {
        if (id != v.id || v.profile == null) throw new ApiError(405, "You can not perform this action");
        String logo = text(parts, "partner[profile_attributes][remote_logo_url]");
        if (!logo.isEmpty()) v.logo = logo;
        return userJson(v, v);
    }

    public List<Object> partners(User v, int offset, int count) {
        List<Object> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.profile != null) out.add(partnerJson(u, v));
        }
        return page(out, offset, count);
    }

    // ---- activities, trophies, photos, videos, photo logs ------------------------------------

    /** scope "feed" (own, followed users' and published stories), "user" or "group" (accepted members' uploads). */
    public List<Object> activities(User v, String scope, int id, int offset, int count, String since) {
        User u = scope.equals("user") ? user(id) : null;
        Group g = scope.equals("group") ? group(id) : null;
        if (g != null && !g.isPublic && !"accepted".equals(g.members.get(v.id))) throw new ApiError(405, "This group is private");
        long after = parseTime(since), now = System.currentTimeMillis();
        List<Item> list = new ArrayList<>();
        for (Item it : newestFirst(null, 0)) {
            boolean story = it.kind.equals("Story"), in;
            if (u != null) {
                in = !story && it.ownerId == u.id;
            } else if (g != null) {
                in = !story && "accepted".equals(g.members.get(it.ownerId));
            } else {
                in = story ? it.time <= now : it.ownerId == v.id || v.follows.contains(it.ownerId);
            }
            if (in && it.time > after) list.add(it);
        }
        List<Object> out = new ArrayList<>();
        for (Item it : page(list, offset, count)) {
            out.add(resource(it, v));
        }
        return out;
    }

    Item newItem(String kind, User owner) {
        Item it = new Item();
        it.id = nextId++;
        it.kind = kind;
        it.ownerId = owner.id;
        it.time = System.currentTimeMillis();
        items.put(it.id, it);
        return it;
    }

    /** The upload: the measurement is kept under the species' measurement_field ("weight (lbs)" -> weight, "gross score" -> gross_score). */
    public Map<String, Object> quickCreate(User v, Map<String, Multipart.Part> parts) {
        JsonObject type = trophyType(text(parts, "trophy_form[trophy_type]"));
        Multipart.Part image = parts.get("trophy_form[trophy_images_attributes][0][file]");
        List<String> errors = new ArrayList<>();
        if (type == null) errors.add("Trophy type is not valid");
        if (image == null || image.data.length == 0) errors.add("Image can't be blank");
        if (!errors.isEmpty()) throw new ApiError(409, errors);
        Item t = newItem("Trophy", v);
        String url = storeBlob(image.filename, image.contentType, image.data), field = blank(str(type, "measurement_field"));
        String[] values = {"type", type.get("name").getAsString(), "medium_url", url, "thumb_url", url,
                "harvested_at", iso(t.time), "story", text(parts, "trophy_form[story]"), "lat", text(parts, "trophy_form[lat]"),
                "lon", text(parts, "trophy_form[lon]"), "sub_type_id", text(parts, "trophy_form[sub_type]")};
        for (int i = 0; i < values.length; i += 2) {
            t.attrs.put(values[i], values[i + 1]);
        }
        String measurement = blank(text(parts, "trophy_form[measurement]"));
        if (!field.isEmpty() && !measurement.isEmpty()) {
            t.attrs.put(field.replaceAll("\\(.*\\)", "").trim().toLowerCase().replace(' ', '_'), measurement);
        }
        if (t.attrs.get("type").equals("Deer")) t.attrs.put("deer_type", "");
        return itemJson(t, v);
    }

    /** The edit form: multipart "<type>[<key>]" parts, where type is the lowercased species. */
    public Map<String, Object> updateTrophy(User v, String type, int id, Map<String, Multipart.Part> parts) {
        Item t = visibleItem(id, "Trophy", v);
        if (!t.attrs.get("type").equalsIgnoreCase(type)) throw new ApiError(404, "Resource not found");
        if (t.ownerId != v.id) throw new ApiError(405, "You can not perform this action");
        Map<String, String> form = new LinkedHashMap<>();
        for (Multipart.Part p : parts.values()) {
            if (p.name.startsWith(type + "[") && p.name.endsWith("]")) form.put(p.name.substring(type.length() + 1, p.name.length() - 1), p.text());
        }
        if (form.containsKey("harvested_at")) {
            long time = parseTime(form.get("harvested_at"));
            if (time < 0) throw new ApiError(409, Collections.singletonList("Harvested at is not a valid date"));
            t.attrs.put("harvested_at", iso(time));
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (EDITABLE.contains(e.getKey())) t.attrs.put(e.getKey(), e.getValue());
        }
        if (form.containsKey("county_id") || form.containsKey("state_id")) {
            Place p = places.get((int) num(form.get("county_id")));
            t.countyId = p == null ? 0 : p.id;
            t.stateId = p == null ? (int) num(form.get("state_id")) : p.stateId;
        }
        return itemJson(t, v);
    }

    public void deleteTrophy(User v, int id) {
        Item t = visibleItem(id, "Trophy", v);
        if (t.ownerId != v.id) throw new ApiError(405, "You can not perform this action");
        items.remove(t.id);
        for (Comment c : t.comments) {
            comments.remove(c.id);
        }
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).type.equals("trophy") && notices.get(i).resourceId == t.id) notices.remove(i);
        }
    }

    public Map<String, Object> get(User v, String kind, long id) {
        return itemJson(visibleItem(id, kind, v), v);
    }

    /** A photo or video from an uploaded file: {"photo" or "video": {remote_file_url, description, ...}}. */
    public Map<String, Object> createMedia(User v, String kind, JsonObject in) {
        String url = blank(str(in, "remote_file_url"));
        if (url.isEmpty()) throw new ApiError(409, Collections.singletonList("File can't be blank"));
        if (url.startsWith(base + "/uploads/") && !blobs.containsKey(url.substring(base.length()))) {
            throw new ApiError(409, Collections.singletonList("File was not uploaded"));
        }
        Item it = newItem(kind, v);
        it.attrs.put("description", blank(str(in, "description")));
        it.attrs.put(kind.equals("Photo") ? "medium_url" : "file", url);
        if (kind.equals("Photo")) it.attrs.put("thumb_url", url);
        else it.attrs.put("thumb_photo", base + "/images/video" + it.id + ".png"); // no frame grabber here: a placeholder
        Map<String, Object> m = itemJson(it, v);
        m.put("remote_file_url", url);
        return m;
    }

    /** Creates (log == null) or edits a photo log from the web form's fields. */
    public Item savePhotoLog(User v, int photoId, Item log, Map<String, String> form) {
        Item photo = item(photoId, "Photo");
        if (photo.ownerId != v.id || (log != null && log.ownerId != v.id)) throw new ApiError(405, "You can not perform this action");
        log = log == null ? newItem("PhotoLog", v) : log;
        for (String k : new String[]{"title", "what", "who", "description", "story"}) {
            log.attrs.put(k, blank(form.get(k)));
        }
        long date = parseTime(form.get("date"));
        log.attrs.put("date", date >= 0 ? iso(date) : null);
        log.attrs.put("primary_photo_id", String.valueOf(photo.id));
        Item trophy = items.get((int) num(form.get("logable_id")));
        boolean own = trophy != null && trophy.kind.equals("Trophy") && trophy.ownerId == v.id;
        log.attrs.put("logable_id", own ? String.valueOf(trophy.id) : null);
        Place p = places.get((int) num(form.get("county_id")));
        log.countyId = p == null ? 0 : p.id;
        log.stateId = p == null ? 0 : p.stateId;
        return log;
    }

    // ---- votes and comments -------------------------------------------------------------------

    /** Votable types: trophy, photo, video, photoLog, story and comment (any case). */
    public Map<String, Object> vote(User v, String type, long id, boolean like) {
        Comment c = "comment".equalsIgnoreCase(type) ? comments.get((int) id) : null;
        Item it = c != null ? c.item : visibleItem(id, type, v);
        Set<Integer> likers = c != null ? c.likers : it.likers;
        if (like && !likers.contains(v.id)) {
            String what = c != null ? "comment" : it.kind.equals("PhotoLog") ? "photo log" : it.kind.toLowerCase();
            notify(c != null ? c.userId : it.ownerId, v, " liked your " + what, it.kind.toLowerCase(), it.id);
        }
        if (like) {
            likers.add(v.id);
        } else {
            likers.remove(v.id);
        }
        return obj("number_of_votes", likers.size(), "liked_by_you", like);
    }

    public List<Object> voters(User v, String type, long id, int offset, int count) {
        Comment c = "comment".equalsIgnoreCase(type) ? comments.get((int) id) : null;
        List<User> list = new ArrayList<>();
        for (int u : c != null ? c.likers : visibleItem(id, type, v).likers) {
            list.add(users.get(u));
        }
        return users(page(list, offset, count), v);
    }

    /** The item's comments, newest first. */
    public List<Object> comments(User v, String type, long id, int offset, int count) {
        List<Comment> list = new ArrayList<>(visibleItem(id, type, v).comments);
        Collections.reverse(list);
        List<Object> out = new ArrayList<>();
        for (Comment c : page(list, offset, count)) {
            out.add(commentJson(c, v));
        }
        return out;
    }

    /** Adds a comment and answers with the item's comments, the new one first. */
    public List<Object> postComment(User v, String type, long id, String text) {
        Item it = visibleItem(id, type, v);
        if (blank(text).isEmpty()) throw new ApiError(409, Collections.singletonList("Text can't be blank"));
        Comment c = new Comment();
        c.id = nextId++;
        c.userId = v.id;
        c.item = it;
        c.text = text.trim();
        c.time = System.currentTimeMillis();
        it.comments.add(c);
        comments.put(c.id, c);
        notify(it.ownerId, v, " commented on your " + (it.kind.equals("PhotoLog") ? "photo log" : it.kind.toLowerCase()), it.kind.toLowerCase(), it.id);
        return comments(v, type, id, 0, Integer.MAX_VALUE);
    }

    // ---- notifications, search, groups, adverts, devices --------------------------------------

    /** The user's notifications, newest first; reading them clears the unread count. */
    public List<Object> notifications(User v) {
        List<Object> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.userId != v.id) continue;
            n.read = true;
            out.add(obj("text", n.text, "time", format("yyyy-MM-dd HH:mm:ss Z", n.time), "profile_image", users.get(n.actorId).logo,
                    "resource_type", n.type, "resource_id", (long) n.resourceId));
        }
        return out;
    }

    public Map<String, Object> notificationCount(User v) {
        int count = 0;
        for (Notice n : notices) {
            count += n.userId == v.id && !n.read ? 1 : 0;
        }
        return obj("count", count);
    }

    /** Users, partners and groups whose name contains the query; skip and limit page them. */
    public List<Object> search(User v, String query, int limit, int skip) {
        String q = blank(query).toLowerCase();
        List<Object> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u.id != v.id && u.name().toLowerCase().contains(q)) {
                found.add(obj("display_key", u.name(), "searchable_id", (long) u.id, "searchable_type", u.profile != null ? "Partner" : "User"));
            }
        }
        for (Group g : groups.values()) {
            if (g.name.toLowerCase().contains(q)) found.add(obj("display_key", g.name, "searchable_id", (long) g.id, "searchable_type", "Group"));
        }
        return page(found, skip, limit);
    }

    /** The groups the user belongs to, or (suggested) the others. */
    public List<Object> userGroups(User v, int userId, boolean suggested, int offset, int count) {
        User u = user(userId);
        List<Object> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if ("accepted".equals(g.members.get(u.id)) != suggested) out.add(groupJson(g, v));
        }
        return page(out, offset, count);
    }

    public Map<String, Object> group(User v, int id) {
        return groupJson(group(id), v);
    }

    /** Public groups take the user at once; private ones record a request for the owner. */
    public Map<String, Object> requestMembership(User v, int id) {
        Group g = group(id);
        if (!g.members.containsKey(v.id)) {
            g.members.put(v.id, g.isPublic ? "accepted" : "requested");
            notify(g.ownerId, v, (g.isPublic ? " joined " : " asked to join ") + g.name, "group", g.id);
        }
        return groupJson(g, v);
    }

    /** Adverts for user pages ("users": true) or for the groups they list. */
    public List<Object> adverts(Integer userId, Integer groupId) {
        if (userId != null) user(userId);
        if (groupId != null) group(groupId);
        List<Object> out = new ArrayList<>();
        for (JsonElement e : adverts) {
            JsonObject a = e.getAsJsonObject();
            if (userId != null ? a.get("users").getAsBoolean() : a.getAsJsonArray("group_ids").contains(new JsonPrimitive(groupId))) {
                out.add(obj("id", a.get("id").getAsInt(), "image", abs(a.get("image").getAsString()), "url", a.get("url").getAsString()));
            }
        }
        return out;
    }

    /** The static data when it changed after the time ("yyyy-MM-dd HH:mm:ss") or none is given; else null, an empty answer. */
    public JsonObject staticData(String since) {
        return parseTime(since) < staticDataChangedAt ? staticData : null;
    }

    public Map<String, Object> registerDevice(User v, JsonObject in) {
        String token = blank(str(in, "token"));
        if (token.isEmpty()) throw new ApiError(409, Collections.singletonList("Token can't be blank"));
        devices.put(token, v.id);
        return obj("platform", str(in, "platform"), "token", token, "user_id", v.id);
    }

    // ---- uploads (the pre-signed storage) and web sign-in -------------------------------------

    /** A one-time upload URL on this server: base_url + path, the path ending in a signature query. */
    public Map<String, Object> presign(String name, String type) {
        if (blank(name).isEmpty()) throw new ApiError(409, Collections.singletonList("Name can't be blank"));
        String path = "uploads/" + ("video".equals(type) ? "videos/" : "") + newToken() + "/" + blank(name).replaceAll("[^A-Za-z0-9._-]", "_");
        String signature = newToken();
        pendingUploads.put("/" + path, signature);
        return obj("base_url", base, "path", path + "?X-Signature=" + signature);
    }

    public boolean putUpload(String path, String signature, String type, byte[] data) {
        if (signature == null || !signature.equals(pendingUploads.remove(path))) return false;
        Blob b = new Blob();
        b.type = type == null ? "application/octet-stream" : type;
        b.data = data;
        blobs.put(path, b);
        return true;
    }

    String storeBlob(String filename, String type, byte[] data) {
        String path = "uploads/" + newToken() + "/" + blank(filename).replaceAll("[^A-Za-z0-9._-]", "_");
        pendingUploads.put("/" + path, "direct");
        putUpload("/" + path, "direct", type == null || type.equals("application/octet-stream") ? "image/jpeg" : type, data);
        return base + "/" + path;
    }

    public User webSignIn(String email, String token) {
        User u = userForToken(token);
        return u != null && u.email.equalsIgnoreCase(blank(email)) ? u : null;
    }

    public String createPasswordReset(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(blank(email)) && u.password != null) {
                String token = newToken();
                passwordResets.put(token, u.id);
                return token;
            }
        }
        return null;
    }

    public boolean resetPassword(String token, String password) {
        if (!passwordResets.containsKey(token) || blank(password).length() < 6) return false;
        users.get(passwordResets.remove(token)).password = password;
        return true;
    }
}
