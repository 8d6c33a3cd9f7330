// Stand-in for the Insight backend, which cannot be had here: a small in-memory server for the app's ApiInterface.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path of ApiInterface on 127.0.0.1 and keeps its state in memory, starting from the
 * resource "/seed.json". Every API answer is HTTP 200 with one JSON object; a refused request has
 * success 0 and says why in message. Uploaded files are served back under /uploads/&lt;file name&gt;.
 */
public class ApiServer {
    private static final Gson GSON = new Gson();
    private static final String[] FACILITY_LISTS = {"facilities", "facilitiesAlt", "facilitiesBehave"};
    private static final String[] ALL_LISTS = {"counsellors", "altTherapists", "behaveTherapists",
            "facilities", "facilitiesAlt", "facilitiesBehave"};
    private static final String[] PATIENT_FIELDS = {"first_name", "last_name", "gender", "email", "districts",
            "age_group", "device_token"};
    private static final String[] PRACTITIONER_FIELDS = {"first_name", "last_name", "title", "specialties",
            "description", "districts", "mobile", "phone", "address", "hours", "fees", "email", "degrees", "device_token"};
    private static final String[] PATIENT_UPDATE = {"first_name", "last_name", "email", "districts"};
    private static final String[] PRACTITIONER_UPDATE = {"first_name", "last_name", "title", "degrees", "description",
            "districts", "address", "phone", "mobile", "hours", "fees"};

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();

    /** A multipart part that carried a file name. */
    private static class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private ApiServer(HttpServer http, JsonObject db) {
        this.http = http;
        this.db = db;
    }

    /** Starts a server with fresh seed state on the given port of 127.0.0.1 (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        JsonObject db;
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, db);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** A copy of what the server keeps under this key of its state, e.g. "contacts" or "listings". */
    public synchronized JsonArray stored(String key) {
        return list(key).deepCopy();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Insight stand-in API at " + server.url());
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/uploads/")) {
            out = uploads.get(path.substring("/uploads/".length()).replaceFirst("^/+", ""));
            String lower = path.toLowerCase();
            type = lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            if (out == null) {
                code = 404;
                out = new byte[0];
            }
        } else {
            Map<String, String> p = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            JsonObject res;
            try {
                parseForm(ex.getRequestURI().getRawQuery(), p);
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/")) {
                    parseMultipart(body, contentType, p, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), p);
                }
                res = route(path.substring(1), p, files);
                if (res == null) {
                    code = 404;
                    res = reply(0, "No such call: " + path);
                }
            } catch (RuntimeException e) {
                res = reply(0, "The request could not be handled: " + e.getMessage());
            }
            out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private JsonObject route(String path, Map<String, String> p, Map<String, Part> f) {
        switch (path) {
            case "api/data": return db.getAsJsonObject("data");
            case "api/locations": return db.getAsJsonObject("locations");
            case "api/survey": return db.getAsJsonObject("survey");
            case "api/survey/answers": return sendQuestions(p);
            case "api/token": return token(p);
            case "api/profile": return profile(p);
            case "api/login": return login(p);
            case "api/register/practitioner": return register(p, f, 2);
            case "api/register/patient": return register(p, f, 1);
            case "api/password": return password(p);
            case "api/rating": return rating(p);
            case "api/practitioner/details": return practitionerDetails(p);
            case "api/contact": return contact(p);
            case "api/mindfulness": return contents(list("mindfulness"));
            case "api/events": return contents(list("events"));
            case "api/events/manage": return manageEvent(p, f);
            case "api/news": return contents(list("news"));
            case "api/profile/patient": return updateProfile(p, f, false);
            case "api/profile/practitioner": return updateProfile(p, f, true);
            case "api/profile/photo": return photo(p, f);
            case "api/listing": return listing(p, f);
            case "api/feedback": return feedback(p);
            case "api/support/groups": return supportGroups();
            case "api/support/community": return community(p);
            case "api/support/messages": return ticketMessages(p);
            case "api/support/inquiry": return inquiry(p);
            case "api/support/comment": return comment(p);
            default: return null;
        }
    }

    // ---- calls

    private JsonObject sendQuestions(Map<String, String> p) {
        if (user(p.get("user_id")) == null) return reply(0, "Unknown user");
        int facilityId = num(p, "facility_id");
        if (facility(facilityId, 2) == null) return reply(0, "Unknown facility");
        JsonElement results;
        try {
            results = new JsonParser().parse(str(p, "results")).getAsJsonObject().getAsJsonArray("results");
        } catch (RuntimeException e) {
            results = null;
        }
        if (results == null || results.getAsJsonArray().size() == 0) return reply(0, "The answers could not be read");
        for (JsonElement result : results.getAsJsonArray()) {
            if (find(db.getAsJsonObject("survey").getAsJsonArray("questions"), "id",
                    result.getAsJsonObject().get("question_id").getAsInt()) == null) return reply(0, "Unknown question");
        }
        JsonObject answers = new JsonObject();
        answers.addProperty("user_id", num(p, "user_id"));
        answers.addProperty("facility_id", facilityId);
        answers.add("results", results);
        list("survey_answers").add(answers);
        return reply(1, "Thank you, your answers were saved");
    }

    private JsonObject token(Map<String, String> p) {
        if (str(p, "token").isEmpty()) return reply(0, "No token was sent");
        JsonObject u;
        if (str(p, "user_id").trim().isEmpty()) {
            u = new JsonObject();
            u.addProperty("id", nextId(list("users"), "id"));
            u.addProperty("type_id", 0);
            u.addProperty("profile_pic", "");
            list("users").add(u);
        } else {
            u = user(p.get("user_id"));
            if (u == null) return reply(0, "Unknown user");
        }
        u.addProperty("token", str(p, "token"));
        JsonObject r = reply(1, "Token saved");
        r.addProperty("userID", u.get("id").getAsString());
        return r;
    }

    private JsonObject profile(Map<String, String> p) {
        if (!"get".equals(p.get("action"))) return reply(0, "Unknown action");
        JsonObject u = user(p.get("id"));
        return u == null ? reply(0, "Unknown user") : withDetails(reply(1, "Profile loaded"), u);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = userByEmail(str(p, "email").trim());
        if (u == null || !u.get("password").getAsString().equals(str(p, "password"))) {
            return reply(0, "Wrong email or password");
        }
        return withDetails(reply(1, "Welcome back"), u);
    }

    private JsonObject register(Map<String, String> p, Map<String, Part> f, int typeId) {
        String email = str(p, "email").trim();
        if (str(p, "first_name").trim().isEmpty()) return reply(0, "Please enter your name");
        if (!email.contains("@")) return reply(0, "Please enter a valid email");
        if (str(p, "password").length() < 6) return reply(0, "The password needs at least 6 characters");
        if (userByEmail(email) != null) return reply(0, "This email is already registered");
        if (typeId == 2 && str(p, "specialties").isEmpty()) return reply(0, "Please choose your specialties");
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId(list("users"), "id"));
        u.addProperty("type_id", typeId);
        for (String key : typeId == 2 ? PRACTITIONER_FIELDS : PATIENT_FIELDS) {
            u.addProperty(key, str(p, key));
        }
        u.addProperty("email", email);
        u.addProperty("password", str(p, "password"));
        u.addProperty("profile_pic", f.containsKey("picture") ? save(f.get("picture")) : "");
        if (typeId == 2 && str(p, "hours").isEmpty()) u.remove("hours");
        list("users").add(u);
        return withDetails(reply(1, "Your account was created"), u);
    }

    private JsonObject password(Map<String, String> p) {
        JsonObject u = userByEmail(str(p, "email").trim());
        if (u == null) return reply(0, "No account has this email");
        if ("update".equals(p.get("action"))) {
            if (!u.get("password").getAsString().equals(str(p, "old_password"))) return reply(0, "The old password is wrong");
            if (str(p, "password").length() < 6) return reply(0, "The new password needs at least 6 characters");
            u.addProperty("password", str(p, "password"));
            return reply(1, "Your password was changed");
        }
        if ("reset".equals(p.get("action"))) {
            String password = Integer.toString(100000000 + random.nextInt(900000000), 36);
            u.addProperty("password", password);
            return reply(1, "A new password was made for " + u.get("email").getAsString() + ": " + password);
        }
        return reply(0, "Unknown action");
    }

    private JsonObject rating(Map<String, String> p) {
        if (user(p.get("user_id")) == null) return reply(0, "Unknown user");
        int userId = num(p, "user_id");
        int facilityId = num(p, "facility_id");
        if (facility(facilityId, 2) == null) return reply(0, "Unknown facility");
        if ("get".equals(p.get("action"))) {
            JsonArray details = new JsonArray();
            for (JsonElement e : list("ratings")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("user_id").getAsInt() == userId && r.get("facility_id").getAsInt() == facilityId) {
                    JsonObject a = new JsonObject();
                    a.add("rating_question_id", r.get("question_id"));
                    a.add("rating", r.get("rating"));
                    details.add(a);
                }
            }
            JsonObject res = reply(1, details.size() + " ratings");
            res.add("details", details);
            return res;
        }
        if (!"set".equals(p.get("action"))) return reply(0, "Unknown action");
        int questionId = num(p, "question_id");
        int value = num(p, "rating");
        if (find(data("rating_questions"), "id", questionId) == null) return reply(0, "Unknown question");
        if (value < 1 || value > 5) return reply(0, "The rating must be from 1 to 5");
        JsonObject stored = null;
        for (JsonElement e : list("ratings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsInt() == userId && r.get("facility_id").getAsInt() == facilityId
                    && r.get("question_id").getAsInt() == questionId) stored = r;
        }
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("user_id", userId);
            stored.addProperty("facility_id", facilityId);
            stored.addProperty("question_id", questionId);
            list("ratings").add(stored);
        }
        stored.addProperty("rating", value);
        return reply(1, "Rating saved");
    }

    private JsonObject practitionerDetails(Map<String, String> p) {
        JsonObject u = user(p.get("id"));
        if (u == null || u.get("type_id").getAsInt() != 2) return reply(0, "Only a practitioner can send these details");
        int facilityId = num(p, "facility_id");
        if (facilityId > 0) {
            JsonObject facility = facility(facilityId, 1);
            if (facility == null) return reply(0, "Unknown facility");
            String mine = string(u, "facilities");
            if (!Arrays.asList(mine.split(",")).contains(Integer.toString(facilityId))) {
                u.addProperty("facilities", mine.isEmpty() ? Integer.toString(facilityId) : mine + "," + facilityId);
            }
            if (string(u, "specialties").isEmpty()) u.add("specialties", facility.get("specialties"));
        } else {
            if (str(p, "other").trim().isEmpty()) return reply(0, "Please choose a facility or name yours");
            if (str(p, "specialties").isEmpty()) return reply(0, "Please choose your specialties");
            u.addProperty("specialties", str(p, "specialties"));
        }
        list("practitioner_details").add(GSON.toJsonTree(p));
        return reply(1, "Thank you, your details were saved");
    }

    private JsonObject contact(Map<String, String> p) {
        if (!str(p, "email").contains("@")) return reply(0, "Please enter a valid email");
        if (str(p, "message").trim().isEmpty()) return reply(0, "Please write a message");
        list("contacts").add(GSON.toJsonTree(p));
        return reply(1, "Thank you, your message was sent");
    }

    private JsonObject manageEvent(Map<String, String> p, Map<String, Part> f) {
        JsonObject u = user(p.get("user_id"));
        if (u == null) return reply(0, "Unknown user");
        String eventId = str(p, "event_id").trim();
        JsonObject event = eventId.isEmpty() ? new JsonObject() : find(list("events"), "id", num(p, "event_id"));
        if (event == null) return reply(0, "No such event");
        if (!eventId.isEmpty() && event.get("facility_id").getAsInt() != u.get("id").getAsInt()) {
            return reply(0, "You can only edit your own events");
        }
        if (str(p, "title").trim().isEmpty()) return reply(0, "Please enter a title");
        if (str(p, "start_date").isEmpty() || str(p, "end_date").isEmpty()) return reply(0, "Please enter the dates");
        JsonObject currency = find(data("currencies"), "id", num(p, "currency_id"));
        if (currency == null) return reply(0, "Unknown currency");
        int venueId = num(p, "venue_id");
        JsonObject venue = find(data("venues"), "id", venueId);
        if (venueId != 0 && venue == null) return reply(0, "Unknown venue");
        if (eventId.isEmpty()) {
            event.addProperty("id", nextId(list("events"), "id"));
            event.addProperty("event_format_id", 1);
            event.add("facility_id", u.get("id"));
            list("events").add(event);
        }
        for (String key : new String[]{"title", "description", "frequency"}) {
            event.addProperty(key, str(p, key));
        }
        event.addProperty("start_date", date(str(p, "start_date")));
        event.addProperty("end_date", date(str(p, "end_date")));
        event.addProperty("early_bird_deadline", date(str(p, "early_bird_deadline")));
        event.addProperty("price", str(p, "price").isEmpty() ? 0 : Float.parseFloat(str(p, "price")));
        event.addProperty("early_bird_amount", str(p, "early_bird_amount").isEmpty() ? 0 : Float.parseFloat(str(p, "early_bird_amount")));
        event.addProperty("is_recurring", num(p, "is_recurring"));
        event.addProperty("early_bird", num(p, "early_bird"));
        event.add("currency", currency.get("symbol"));
        event.addProperty("venue_id", venueId);
        event.add("venue", venue == null ? null : venue.get("name"));
        if (f.containsKey("picture")) event.addProperty("image", save(f.get("picture")));
        event.addProperty("facility_name", (string(u, "first_name") + " " + string(u, "last_name")).trim());
        event.add("facility_email", u.get("email"));
        event.addProperty("facility_phone", string(u, "mobile").isEmpty() ? string(u, "phone") : string(u, "mobile"));
        return reply(1, eventId.isEmpty() ? "The event was created" : "The event was updated");
    }

    private JsonObject updateProfile(Map<String, String> p, Map<String, Part> f, boolean practitioner) {
        JsonObject u = user(p.get("id"));
        if (u == null) return reply(0, "Unknown user");
        if (practitioner != (u.get("type_id").getAsInt() == 2)) return reply(0, "This form does not fit the account");
        if (str(p, "first_name").trim().isEmpty()) return reply(0, "Please enter your name");
        if (!practitioner) {
            JsonObject other = userByEmail(str(p, "email").trim());
            if (!str(p, "email").contains("@")) return reply(0, "Please enter a valid email");
            if (other != null && other != u) return reply(0, "This email is already used by another account");
        }
        for (String key : practitioner ? PRACTITIONER_UPDATE : PATIENT_UPDATE) {
            if (p.containsKey(key)) u.addProperty(key, key.equals("email") ? str(p, key).trim() : str(p, key));
        }
        if (f.containsKey("picture")) {
            u.addProperty("profile_pic", save(f.get("picture")));
        } else if (!practitioner) {
            u.addProperty("profile_pic", "");
        }
        return withDetails(reply(1, "Your profile was updated"), u);
    }

    private JsonObject photo(Map<String, String> p, Map<String, Part> f) {
        JsonObject u = user(p.get("id"));
        JsonObject res;
        if (u == null) {
            res = reply(0, "Unknown user");
        } else if (!f.containsKey("picture")) {
            res = reply(0, "No picture was sent");
        } else {
            u.addProperty("profile_pic", save(f.get("picture")));
            res = reply(1, "Your photo was updated");
        }
        res.addProperty("profile_pic", u == null ? "" : string(u, "profile_pic"));
        return res;
    }

    private JsonObject listing(Map<String, String> p, Map<String, Part> f) {
        if (!"facility".equals(p.get("type")) && !"practitioner".equals(p.get("type"))) return reply(0, "Unknown listing type");
        for (String key : new String[]{"name", "address", "phone", "email", "hours", "services", "fees",
                "direct_phone", "direct_email"}) {
            if (str(p, key).trim().isEmpty()) return reply(0, "Please fill in " + key.replace('_', ' '));
        }
        JsonObject listing = GSON.toJsonTree(p).getAsJsonObject();
        listing.remove("null");
        for (Map.Entry<String, Part> file : f.entrySet()) {
            listing.addProperty(file.getKey(), save(file.getValue()));
        }
        list("listings").add(listing);
        return reply(1, "Thank you, your listing request will be reviewed");
    }

    private JsonObject feedback(Map<String, String> p) {
        JsonObject facility = facility(num(p, "facility_id"), num(p, "type_id"));
        if (facility == null) return reply(0, "Unknown facility");
        if (user(p.get("user_id")) == null) return reply(0, "Unknown user");
        float rating = Float.parseFloat(str(p, "rating"));
        if (rating < 0 || rating > 5) return reply(0, "The rating must be from 0 to 5");
        String review = str(p, "review").replace(',', ';');
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int count = facility.has("total_reviews") ? facility.get("total_reviews").getAsInt() : 0;
        float average = facility.has("rating") ? facility.get("rating").getAsFloat() : 0;
        facility.addProperty("rating", Math.round((average * count + rating) / (count + 1) * 100) / 100f);
        facility.addProperty("total_reviews", count + 1);
        facility.addProperty("reviews", count == 0 ? review : string(facility, "reviews") + "," + review);
        facility.addProperty("review_dates", count == 0 ? today : string(facility, "review_dates") + "," + today);
        JsonObject stored = GSON.toJsonTree(p).getAsJsonObject();
        stored.addProperty("date", today);
        list("reviews").add(stored);
        JsonObject data = db.getAsJsonObject("data");
        data.addProperty("version", data.get("version").getAsFloat() + 1);
        return reply(1, "Thank you for your review");
    }

    private JsonObject supportGroups() {
        JsonArray groups = new JsonArray();
        for (JsonElement e : data("specialties")) {
            JsonObject specialty = e.getAsJsonObject();
            int posts = 0;
            int expert = 0;
            String last = "";
            for (JsonElement q : list("inquiries")) {
                JsonObject inquiry = q.getAsJsonObject();
                if (inquiry.get("specialty_id").getAsInt() != specialty.get("id").getAsInt()) continue;
                posts++;
                expert = Math.max(expert, expertReplies(inquiry.get("id").getAsInt()) > 0 ? 1 : 0);
                if (string(inquiry, "published_date").compareTo(last) > 0) last = string(inquiry, "published_date");
            }
            JsonObject group = new JsonObject();
            group.add("specialty", specialty.get("name"));
            group.add("specialty_id", specialty.get("id"));
            group.addProperty("post_count", posts);
            group.addProperty("last_update", last);
            group.addProperty("has_expert_reply", expert);
            groups.add(group);
        }
        JsonObject res = contents(groups);
        res.addProperty("code", 200);
        return res;
    }

    private JsonObject community(Map<String, String> p) {
        JsonArray messages = new JsonArray();
        for (JsonElement q : list("inquiries")) {
            JsonObject inquiry = q.getAsJsonObject();
            if (!inquiry.get("specialty_id").getAsString().equals(str(p, "specialty_id").trim())) continue;
            JsonObject m = inquiry.deepCopy();
            JsonObject specialty = find(data("specialties"), "id", inquiry.get("specialty_id").getAsInt());
            m.add("specialty", specialty == null ? null : specialty.get("name"));
            m.addProperty("answers", Integer.toString(replies(inquiry.get("id").getAsInt()).size()));
            m.addProperty("has_expert_reply", expertReplies(inquiry.get("id").getAsInt()) > 0 ? 1 : 0);
            messages.add(m);
        }
        return contents(messages);
    }

    private JsonObject ticketMessages(Map<String, String> p) {
        return contents(replies(num(p, "article_id")));
    }

    private JsonObject inquiry(Map<String, String> p) {
        JsonObject u = user(p.get("user_id"));
        if (u == null) return reply(0, "Unknown user");
        JsonObject specialty = find(data("specialties"), "id", num(p, "specialty_id"));
        if (specialty == null) return reply(0, "Unknown specialty");
        String text = str(p, "text").trim();
        if (text.isEmpty()) return reply(0, "Please write your question");
        JsonObject inquiry = new JsonObject();
        inquiry.addProperty("id", nextId(list("inquiries"), "id"));
        inquiry.add("user_id", u.get("id"));
        inquiry.add("specialty_id", specialty.get("id"));
        inquiry.addProperty("title", text.length() > 40 ? text.substring(0, 40) : text);
        inquiry.addProperty("text", text);
        inquiry.addProperty("published_date", now());
        inquiry.addProperty("asked_by", string(u, "first_name").isEmpty() ? "Guest" : string(u, "first_name"));
        list("inquiries").add(inquiry);
        return reply(1, "Your question was posted");
    }

    private JsonObject comment(Map<String, String> p) {
        int articleId = num(p, "article_id");
        if (find(list("inquiries"), "id", articleId) == null) return reply(0, "No such question");
        JsonObject u = user(p.get("user_id"));
        if (u == null) return reply(0, "Unknown user");
        String text = str(p, "text").trim();
        if (text.isEmpty()) return reply(0, "Please write your reply");
        boolean expert = u.get("type_id").getAsInt() == 2;
        JsonObject reply = new JsonObject();
        reply.addProperty("id", nextId(list("replies"), "id"));
        reply.add("user_id", u.get("id"));
        reply.addProperty("article_id", articleId);
        reply.addProperty("text", text);
        reply.addProperty("published_date", now());
        reply.addProperty("author_name", (string(u, "first_name") + " " + string(u, "last_name")).trim());
        reply.addProperty("author_title", string(u, "title"));
        reply.addProperty("is_expert", expert ? 1 : 0);
        reply.addProperty("author_type", expert ? "3" : "1");
        list("replies").add(reply);
        return reply(1, "Your reply was posted");
    }

    // ---- state helpers

    private JsonArray list(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    private JsonArray data(String key) {
        return db.getAsJsonObject("data").getAsJsonArray(key);
    }

    private JsonObject user(String id) {
        return id == null || !id.trim().matches("\\d+") ? null : find(list("users"), "id", Integer.parseInt(id.trim()));
    }

    private JsonObject userByEmail(String email) {
        if (email.isEmpty()) return null;
        for (JsonElement e : list("users")) {
            if (string(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A facility with this id (typeId 1), or also a counsellor or therapist (typeId 2). */
    private JsonObject facility(int id, int typeId) {
        for (String key : typeId == 2 ? ALL_LISTS : FACILITY_LISTS) {
            JsonObject found = find(data(key), "id", id);
            if (found != null) return found;
        }
        return null;
    }

    private JsonArray replies(int articleId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : list("replies")) {
            if (e.getAsJsonObject().get("article_id").getAsInt() == articleId) result.add(e);
        }
        return result;
    }

    private int expertReplies(int articleId) {
        int count = 0;
        for (JsonElement e : replies(articleId)) {
            count += e.getAsJsonObject().get("is_expert").getAsInt() != 0 ? 1 : 0;
        }
        return count;
    }

    private String save(Part part) {
        String name = (uploads.size() + 1) + "_" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, part.data);
        return name;
    }

    private static JsonObject find(JsonArray array, String key, int id) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsInt() == id) return o;
        }
        return null;
    }

    private static int nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonElement e : array) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject withDetails(JsonObject res, JsonObject user) {
        JsonObject details = user.deepCopy();
        details.remove("password");
        details.remove("token");
        details.remove("device_token");
        res.add("details", details);
        return res;
    }

    private static JsonObject reply(int success, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("success", success);
        res.addProperty("message", message);
        return res;
    }

    private static JsonObject contents(JsonArray items) {
        JsonObject res = new JsonObject();
        res.add("contents", items);
        return res;
    }

    /** "2024/3/7" (the app's date pickers) becomes "2024-03-07"; other text is kept. */
    private static String date(String text) {
        Matcher m = Pattern.compile("(\\d{4})[/-](\\d{1,2})[/-](\\d{1,2})").matcher(text.trim());
        return m.matches() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3))) : text.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- request parsing

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key + " must be a number");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits the body on the boundary; parts with a file name are files, the others text. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> p, Map<String, Part> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) throw new IllegalArgumentException("multipart body without boundary");
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, new Part(fileName, data));
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
