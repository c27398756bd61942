/*
 * Stand-in for the EvdaNix app's backend: the web pages the app opens in a browser or WebView —
 * password reset, the web session (/sessions/start) and the photo log create/edit forms, which
 * redirect to /photo_logs/{id} when saved.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Pages {

    private Pages() {
    }

    /** The page for this request, or null when no page matches. */
    static StubServer.Reply route(StubServer.Req r, Store s) {
        try {
            return page(r, s);
        } catch (Store.ApiError e) {
            return html(e.status, "Error", "<p>" + esc(String.valueOf(e.errors)) + "</p>");
        }
    }

    private static StubServer.Reply page(StubServer.Req r, Store s) {
        if (StubServer.on(r, "GET", "/password_resets/new")) {
            return html(200, "Reset your password", "<form method=\"post\" action=\"/password_resets\">"
                    + input("email", "Email", "", "email") + "<button type=\"submit\">Send reset instructions</button></form>");
        }
        if (StubServer.on(r, "POST", "/password_resets")) {
            String email = r.form().get("email");
            String token = s.createPasswordReset(email);
            if (token == null) {
                return html(404, "Reset your password", "<p>No account uses " + esc(email) + ".</p><p><a href=\"/password_resets/new\">Try again</a></p>");
            }
            return html(200, "Check your email", "<p>Instructions to reset your password were sent to " + esc(email)
                    + ".</p><p>This stand-in sends no mail; the link is <a href=\"/password_resets/" + token + "/edit\">/password_resets/"
                    + token + "/edit</a>.</p>");
        }
        if (StubServer.on(r, "GET", "/password_resets/*/edit")) {
            if (!s.passwordResets.containsKey(r.args.get(0))) return html(404, "Reset your password", "<p>This link has expired.</p>");
            return html(200, "Choose a new password", "<form method=\"post\" action=\"/password_resets/" + esc(r.args.get(0)) + "\">"
                    + input("password", "New password", "", "password") + "<button type=\"submit\">Save</button></form>");
        }
        if (StubServer.on(r, "POST", "/password_resets/*")) {
            if (s.resetPassword(r.args.get(0), r.form().get("password"))) {
                return html(200, "Password changed", "<p>Your password was changed. Sign in with it in the app.</p>");
            }
            return html(409, "Choose a new password", "<p>The link has expired or the password is shorter than 6 characters.</p>");
        }
        if (StubServer.on(r, "GET", "/sessions/start")) {
            Store.User u = s.webSignIn(r.query.get("email"), r.query.get("api_token"));
            if (u == null) return html(401, "Sign in", "<p>Wrong user credentials.</p>");
            StubServer.Reply reply = html(200, "Signed in", "<p>Signed in as " + esc(u.name()) + ".</p>");
            reply.headers.put("Set-Cookie", "session=" + r.query.get("api_token") + "; Path=/");
            return reply;
        }
        if (StubServer.on(r, "GET", "/photo_logs/*")) {
            Store.Item log = s.item(r.id(0), "PhotoLog");
            Map<String, String> a = log.attrs;
            return html(200, blank(a.get("title"), "Photo log"), "<p>What: " + esc(a.get("what")) + "</p><p>Who: " + esc(a.get("who"))
                    + "</p><p>" + esc(a.get("description")) + "</p><p>" + esc(a.get("story")) + "</p>");
        }
        Store.User u = s.userForToken(r.cookie("session"));
        boolean photoLogPage = r.path.startsWith("/photos/");
        if (photoLogPage && u == null) {
            return html(401, "Sign in", "<p>Please sign in from the app first.</p>");
        }
        if (StubServer.on(r, "GET", "/photos/*/photo_logs/new")) {
            s.item(r.id(0), "Photo");
            return form(s, u, "/photos/" + r.id(0) + "/photo_logs", null);
        }
        if (StubServer.on(r, "POST", "/photos/*/photo_logs")) {
            return redirect(s, s.savePhotoLog(u, r.id(0), null, r.form()));
        }
        if (StubServer.on(r, "GET", "/photos/*/photo_logs/*/edit")) {
            Store.Item log = s.item(r.id(1), "PhotoLog");
            if (log.ownerId != u.id) throw new Store.ApiError(405, "You can not perform this action");
            return form(s, u, "/photos/" + r.id(0) + "/photo_logs/" + log.id, log);
        }
        if (StubServer.on(r, "POST", "/photos/*/photo_logs/*")) {
            return redirect(s, s.savePhotoLog(u, r.id(0), s.item(r.id(1), "PhotoLog"), r.form()));
        }
        return null;
    }

    private static StubServer.Reply form(Store s, Store.User u, String action, Store.Item log) {
        Map<String, String> a = log == null ? new java.util.HashMap<String, String>() : log.attrs;
        StringBuilder counties = new StringBuilder("<option value=\"0\">-- Select one --</option>");
        for (Store.Place p : s.places.values()) {
            counties.append(option(String.valueOf(p.id), p.name + ", " + p.stateName, log != null && log.countyId == p.id));
        }
        StringBuilder trophies = new StringBuilder("<option value=\"\">None</option>");
        for (Store.Item t : s.newestFirst("Trophy", u.id)) {
            trophies.append(option(String.valueOf(t.id), s.title(t) + " (" + t.attrs.get("harvested_at").substring(0, 10) + ")",
                    String.valueOf(t.id).equals(a.get("logable_id"))));
        }
        String date = a.get("date") == null ? "" : a.get("date").substring(0, 10);
        return html(200, log == null ? "New photo log" : "Edit photo log", "<form method=\"post\" action=\"" + action + "\">"
                + input("title", "Title", a.get("title"), "text") + input("what", "What", a.get("what"), "text")
                + input("who", "Who", a.get("who"), "text") + area("description", "Description", a.get("description"))
                + area("story", "Story", a.get("story")) + input("date", "Date", date, "date")
                + "<p><label>County <select name=\"county_id\">" + counties + "</select></label></p>"
                + "<p><label>Trophy <select name=\"logable_id\">" + trophies + "</select></label></p>"
                + "<button type=\"submit\">Save photo log</button></form>");
    }

    private static StubServer.Reply redirect(Store s, Store.Item log) {
        StubServer.Reply reply = new StubServer.Reply(302, null, null);
        reply.headers.put("Location", s.base + "/photo_logs/" + log.id);
        return reply;
    }

    private static StubServer.Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new StubServer.Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String input(String name, String label, String value, String type) {
        return "<p><label>" + label + " <input type=\"" + type + "\" name=\"" + name + "\" value=\"" + esc(value) + "\"></label></p>";
    }

    private static String area(String name, String label, String value) {
        return "<p><label>" + label + " <textarea name=\"" + name + "\">" + esc(value) + "</textarea></label></p>";
    }

    private static String option(String value, String label, boolean selected) {
        return "<option value=\"" + value + "\"" + (selected ? " selected" : "") + ">" + esc(label) + "</option>";
    }

    private static String blank(String s, String fallback) {
        return s == null || s.isEmpty() ? fallback : s;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
