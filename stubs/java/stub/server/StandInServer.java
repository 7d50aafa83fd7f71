// Stand-in for the app's web service: a small SOAP server on loopback that answers the app's operations from an in-memory store seeded from stubs/data.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {

    static final String NS = "http://tempuri.org/";
    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String USER = "user_id,name,mobile_no,profile_image,city,add,college_id,college_name,leader,ver";

    public final Properties settings = new Properties();
    public final JsonObject store;
    private final Path dir = Paths.get(System.getProperty("stub.dir", "stubs"), "data");
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer http;
    private int uploaded = 100;

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in web service at " + new StandInServer(null).url());
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(Integer port) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve("server.properties"))) {
            settings.load(r);
        }
        try (Reader r = Files.newBufferedReader(dir.resolve("seed.json"))) {
            store = new Gson().fromJson(r, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port != null ? port : Integer.parseInt(settings.getProperty("port"))), 0);
        http.createContext(settings.getProperty("path"), this::soap);
        http.createContext("/files/", this::file);
        http.start();
    }

    public String url() {
        return base() + settings.getProperty("path");
    }

    public void stop() {
        http.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path p = dir.resolve("files").resolve(name);
        byte[] b = uploads.containsKey(name) ? uploads.get(name)
                : !name.contains("/") && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        if (b == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(Paths.get(name));
        send(ex, 200, type != null ? type : "application/octet-stream", b);
    }

    private void soap(HttpExchange ex) throws IOException {
        String env = SOAP11, body;
        int code = 200;
        try (InputStream in = ex.getRequestBody()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
            if (SOAP12.equals(root.getNamespaceURI())) {
                env = SOAP12;
            }
            Element auth = child(child(root, "Header"), "AuthUser");
            if (!text(auth, "UserName").equals(settings.getProperty("username"))
                    || !text(auth, "Password").equals(settings.getProperty("password"))
                    || !text(auth, "Token").equals(settings.getProperty("token"))) {
                throw new IllegalArgumentException("Invalid AuthUser credentials");
            }
            Element call = child(child(root, "Body"), null);
            String op = call.getLocalName();
            Map<String, String> p = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName(), n.getTextContent());
                }
            }
            body = "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + esc(answer(op, p).toString())
                    + "</" + op + "Result></" + op + "Response>";
        } catch (Exception e) {
            code = 500;
            String msg = esc(String.valueOf(e.getMessage()));
            body = env.equals(SOAP12)
                    ? "<s:Fault><s:Code><s:Value>s:Sender</s:Value></s:Code><s:Reason><s:Text xml:lang=\"en\">" + msg + "</s:Text></s:Reason></s:Fault>"
                    : "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + msg + "</faultstring></s:Fault>";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + env + "\"><s:Body>" + body + "</s:Body></s:Envelope>";
        send(ex, code, (env.equals(SOAP12) ? "application/soap+xml" : "text/xml") + "; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String op, Map<String, String> p) {
        JsonObject u = row("users", "user_id", p.get("user_id"));
        List<JsonObject> out = new ArrayList<>();
        switch (op) {
            case "user_login":
                u = row("users", "mobile_no", p.get("mobile_no"));
                return u == null ? fail() : ok(pick(u, USER));
            case "regestration":
                if (row("users", "mobile_no", p.get("mobile_no")) != null || row("colleges", "college_id", p.get("college_id")) == null
                        || p.get("name").trim().isEmpty()) {
                    return fail();
                }
                u = new JsonObject();
                u.addProperty("user_id", next("users", "user_id"));
                for (String k : new String[]{"name", "mobile_no", "city", "add"}) {
                    u.addProperty(k, p.get(k));
                }
                u.addProperty("college_id", Integer.parseInt(p.get("college_id")));
                u.addProperty("leader", "0");
                u.addProperty("profile_image", save(p.get("profile_pic_name"), p.get("base64")));
                store.getAsJsonArray("users").add(u);
                return ok(pick(u, USER));
            case "display_all_college":
                return list(rows("colleges"), "college_id,college_name");
            case "update_profile":
                JsonObject other = row("users", "mobile_no", p.get("mobile_no"));
                if (u == null || (other != null && other != u) || p.get("name").trim().isEmpty()
                        || p.get("mobile_no").trim().isEmpty() || p.get("add").trim().isEmpty()) {
                    return fail();
                }
                for (String k : new String[]{"name", "mobile_no", "add"}) {
                    u.addProperty(k, p.get(k));
                }
                return ok(pick(u, USER));
            case "update_image_profile":
                String saved = save(p.get("profile"), p.get("base64"));
                if (u == null || saved == null) {
                    return fail();
                }
                u.addProperty("profile_image", saved);
                return ok(pick(u, "Column1=profile_image"));
            case "display_post":
                int last = Integer.parseInt(p.get("last_id"));
                for (JsonObject r : newest(rows("posts", "college_id", p.get("college_id")), "post_id")) {
                    if (out.size() < 10 && (last == 0 || r.get("post_id").getAsInt() < last)) {
                        out.add(r);
                    }
                }
                return list(out, "post_id,type,title,desc,post_by,post_date,file_list,file_count,total_comment,last_comment,last_cooment_user,image");
            case "display_activity":
                for (JsonObject r : rows("activities")) {
                    out.add(activity(r, p.get("user_id")));
                }
                return list(out, "activity_id,name,date,registered");
            case "insert_intrested":
                JsonObject a = row("activities", "activity_id", p.get("activity_id"));
                if (u == null || a == null) {
                    return fail();
                }
                List<JsonObject> mine = rows("interests", "activity_id", p.get("activity_id"), "user_id", p.get("user_id"));
                if (mine.isEmpty()) {
                    JsonObject i = new JsonObject();
                    i.addProperty("activity_id", a.get("activity_id").getAsInt());
                    i.addProperty("user_id", u.get("user_id").getAsInt());
                    i.addProperty("college_id", Integer.parseInt(p.get("college_id")));
                    store.getAsJsonArray("interests").add(i);
                } else {
                    store.getAsJsonArray("interests").remove(mine.get(0));
                }
                return ok(pick(activity(a, p.get("user_id")), "activity_id,name,date,registered"));
            case "display_registered_user":
                for (JsonObject r : "c".equals(p.get("type"))
                        ? rows("interests", "activity_id", p.get("activity_id"), "college_id", p.get("college_id"))
                        : rows("interests", "activity_id", p.get("activity_id"))) {
                    out.add(row("users", "user_id", r.get("user_id").getAsString()));
                }
                return list(out, "username=name");
            case "display_commity_member":
                return list(rows("committee", "college_id", p.get("college_id")), "name,dec,from,email,mobile_no,profile=profile_image,profile_image");
            case "display_group_members":
                for (JsonObject r : rows("groups", "leader_id", p.get("leader_id"))) {
                    JsonObject m = row("users", "user_id", r.get("user_id").getAsString()).deepCopy();
                    m.add("member_id", r.get("member_id"));
                    out.add(m);
                }
                return reply("1", out, "member_id,name,profile=profile_image,city,add,mobile_no");
            case "display_user":
                for (JsonObject r : rows("users", "college_id", p.get("college_id"))) {
                    JsonObject s = r.deepCopy();
                    s.addProperty("group_member_status", grouped(r) ? 1 : 0);
                    out.add(s);
                }
                return list(out, "user_id,name,profile=profile_image,city,add,mobile_no,group_member_status");
            case "add_member_to_group":
                JsonObject leader = row("users", "user_id", p.get("leader_id"));
                if (u == null || leader == null || !"1".equals(leader.get("leader").getAsString()) || grouped(u)) {
                    return fail();
                }
                JsonObject g = new JsonObject();
                g.addProperty("member_id", next("groups", "member_id"));
                g.add("leader_id", leader.get("user_id"));
                g.add("user_id", u.get("user_id"));
                g.addProperty("college_id", Integer.parseInt(p.get("college_id")));
                store.getAsJsonArray("groups").add(g);
                return ok(pick(g, "member_id"));
            case "remove_member_from_group":
                return remove("groups", "member_id", p.get("member_id"));
            case "display_notice":
                return list(newest(rows("notices", "activity_id", p.get("activity_id")), "notice_id"),
                        "title,date,college_name,desc,notice_type,file_list,file_count");
            case "display_event_details":
                return list(rows("event_details", "activity_id", p.get("activity_id")), "activity,desc,month,year,g_of_h,image");
            case "display_sequence_of_program":
                return list(rows("programme", "activity_id", p.get("activity_id")), "desc,date,time");
            case "insert_feedback":
                if (u == null || p.get("feedback").trim().isEmpty()) {
                    return fail();
                }
                JsonObject fb = new JsonObject();
                fb.addProperty("feed_id", next("feedback", "feed_id"));
                fb.add("user_id", u.get("user_id"));
                fb.addProperty("college_id", Integer.parseInt(p.get("college_id")));
                fb.addProperty("feedback", p.get("feedback"));
                fb.addProperty("create_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                store.getAsJsonArray("feedback").add(fb);
                return ok(pick(fb, "feed_id,feedback,create_date"));
            case "display_student_own_feedback":
                return reply("1", newest(rows("feedback", "user_id", p.get("user_id")), "feed_id"), "feed_id,feedback,create_date");
            case "delete_feedback":
                return remove("feedback", "feed_id", p.get("feed_id"));
            case "display_media_gallery":
                return list(newest(rows("media", "activity_id", p.get("activity_id")), "media_id"),
                        "media_id,media_type,title,college_name,media");
            case "display_gallary":
                for (JsonObject r : rows("photos", "activity_id", p.get("activity_id"))) {
                    if (out.stream().noneMatch(o -> o.get("college_id").equals(r.get("college_id")))) {
                        out.add(r);
                    }
                }
                return list(out, "college_id,college_name,image");
            case "display_photo_gallery":
                return list(rows("photos", "activity_id", p.get("activity_id"), "college_id", p.get("college_id")), "college_id,college_name,image,desc");
            default:
                throw new IllegalArgumentException("Unknown operation " + op);
        }
    }

    private JsonObject activity(JsonObject a, String user) {
        JsonObject r = a.deepCopy();
        r.addProperty("registered", rows("interests", "activity_id", a.get("activity_id").getAsString(), "user_id", user).isEmpty() ? "0" : "1");
        return r;
    }

    private boolean grouped(JsonObject user) {
        return "1".equals(user.get("leader").getAsString()) || !rows("groups", "user_id", user.get("user_id").getAsString()).isEmpty();
    }

    private JsonObject remove(String table, String key, String id) {
        JsonObject r = row(table, key, id);
        if (r == null) {
            return fail();
        }
        store.getAsJsonArray(table).remove(r);
        return reply("1", new ArrayList<>(), "");
    }

    private String save(String name, String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        String file = uploaded++ + "_" + (name == null || name.isEmpty() ? "photo.jpeg" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(file, Base64.getMimeDecoder().decode(base64));
        return file;
    }

    private List<JsonObject> rows(String table, String... match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray(table)) {
            boolean all = true;
            for (int i = 0; i < match.length; i += 2) {
                JsonElement v = e.getAsJsonObject().get(match[i]);
                all &= v != null && v.getAsString().equals(match[i + 1]);
            }
            if (all) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject row(String table, String key, String value) {
        List<JsonObject> r = rows(table, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    private int next(String table, String key) {
        int max = 0;
        for (JsonObject r : rows(table)) {
            max = Math.max(max, r.get(key).getAsInt());
        }
        return max + 1;
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String key) {
        rows.sort((a, b) -> b.get(key).getAsInt() - a.get(key).getAsInt());
        return rows;
    }

    private JsonObject pick(JsonObject r, String keys) {
        JsonObject o = new JsonObject();
        for (String k : keys.split(",")) {
            String out = k.contains("=") ? k.substring(0, k.indexOf('=')) : k, in = k.substring(k.indexOf('=') + 1);
            JsonElement v = r.get(in);
            String files = v != null && !v.isJsonNull() && in.matches("profile_image|image|media|file_list") ? v.getAsString() : null;
            if (in.equals("college_name") && r.has("college_id")) {
                v = row("colleges", "college_id", r.get("college_id").getAsString()).get("college_name");
            } else if (in.equals("ver")) {
                v = new JsonPrimitive(settings.getProperty("app_version"));
            } else if (in.equals("file_count")) {
                v = new JsonPrimitive(String.valueOf(r.has("file_list") ? r.get("file_list").getAsString().split(",").length : 0));
            } else if (in.equals("file_list") && files == null) {
                v = new JsonPrimitive("");
            } else if (files != null) {
                StringBuilder s = new StringBuilder();
                for (String f : files.split(",")) {
                    s.append(s.length() > 0 ? "," : "").append(f.startsWith("http") ? f : base() + "/files/" + f.replace(" ", "%20"));
                }
                v = files.isEmpty() ? null : new JsonPrimitive(s.toString());
            }
            if (v != null && !v.isJsonNull()) {
                o.add(out, v);
            }
        }
        return o;
    }

    private JsonObject list(List<JsonObject> rows, String keys) {
        return reply(rows.isEmpty() ? "0" : "1", rows, keys);
    }

    private JsonObject reply(String success, List<JsonObject> rows, String keys) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(pick(r, keys));
        }
        o.add("result", a);
        return o;
    }

    private JsonObject ok(JsonObject item) {
        JsonObject o = reply("1", new ArrayList<>(), "");
        o.getAsJsonArray("result").add(item);
        return o;
    }

    private JsonObject fail() {
        return reply("0", new ArrayList<>(), "");
    }

    private static Element child(Element parent, String local) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (local == null || local.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String local) {
        Element e = child(parent, local);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
        ex.close();
    }
}
