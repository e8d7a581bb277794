package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: the REST API at
 * https://service-host.example/api/ and the login at https://app.example/api/v1/user/login, served
 * over HTTPS by one process. It keeps companies, units, users, teams, team messages, happiness
 * notes and kudo cards in memory, seeded from a JSON file, and does the work each request asks
 * for. Tokens are not checked.
 *
 * Usage: java backend.BackendServer SEED.json KEYSTORE.p12 [PORT]; the key store's password is
 * "changeit" and the port 443. A hosts file points both host names at 127.0.0.1.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";

    private final Map<String, List<Map<String, Object>>> data = new HashMap<>();
    private final Map<String, PostKind> kinds = new HashMap<>();
    private int lastKey = 1000;

    /**
     * One kind of post: where it is kept, its key, the fields a request may set, who wrote it,
     * and its two dates.
     */
    private static class PostKind {
        final String list, key, author, recipient, date;
        final List<String> fields;

        PostKind(String list, String key, String author, String recipient, String date, String... fields) {
            this.list = list;
            this.key = key;
            this.author = author;
            this.recipient = recipient;
            this.date = date;
            this.fields = Arrays.asList(fields);
        }
    }

    BackendServer(Map<String, List<Map<String, Object>>> seed) {
        for (String list : new String[]{"companies", "units", "users", "teams", "messages", "notes", "kudos"}) {
            data.put(list, seed.containsKey(list) ? seed.get(list) : new ArrayList<Map<String, Object>>());
            for (Map<String, Object> item : data.get(list)) {
                // JSON numbers arrive as Double: keys are whole numbers
                item.replaceAll((field, value) -> value instanceof Double ? number(value) : value);
            }
        }
        kinds.put("TeamMemberMessage", new PostKind("messages", "messageKey", "userEmailAddress", null,
                "timePosted", "userEmailAddress", "userMessage"));
        kinds.put("HapinessDoor", new PostKind("notes", "noteKey", "userEmailAddress", null,
                "entryDate", "userEmailAddress", "feedback", "eventName", "happinessPicture"));
        kinds.put("KudoCard", new PostKind("kudos", "kudoKey", "fromEmailAddress", "recipientEmailAddress",
                "timePosted", "fromEmailAddress", "recipientEmailAddress", "kudoMessage", "kudoCardPictureID"));
        for (PostKind kind : kinds.values()) {
            for (Map<String, Object> post : data.get(kind.list)) {
                completePost(kind, post, null);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, List<Map<String, Object>>> seed;
        try (FileReader reader = new FileReader(args[0])) {
            seed = GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, Object>>>>() {
            }.getType());
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        final BackendServer backend = new BackendServer(seed);
        server.createContext("/api/", exchange -> backend.handle(exchange));
        server.start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:" + port + "/api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring("/api/".length()).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        Map<String, Object> body = new HashMap<>();
        if (exchange.getRequestMethod().equals("POST")) {
            Map<String, Object> parsed = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            if (parsed != null) {
                body = parsed;
            }
        }
        Reply reply;
        try {
            reply = route(path, body);
        } catch (RuntimeException e) {
            reply = new Reply(400, message(String.valueOf(e)));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("message", text);
        return map;
    }

    private Reply route(String[] path, Map<String, Object> body) {
        String call = path[0] + "/" + path[1];
        if (path[0].equals("V1") && kinds.containsKey(path[1])) {
            return posts(kinds.get(path[1]), path, body);
        }
        switch (call) {
            case "v1/user":
                return login(body);
            case "ScrumUser/register":
                return register(body);
            case "ScrumUser/forgotPassword":
                Map<String, Object> account = user(text(body, "email"));
                return account == null ? new Reply(404, message("No account found for " + text(body, "email")))
                        : ok("Password reset link sent to " + account.get("email"));
            case "Registration/GetClientCompanyList":
                List<Map<String, Object>> companies = new ArrayList<>();
                for (Map<String, Object> company : data.get("companies")) {
                    if (contains(company.get("companyName"), path[2])) {
                        companies.add(company);
                    }
                }
                return ok(companies);
            case "ScrumUser/GetUnitPerCompany":
            case "CompanyUnit/GetUnitPerCompany":
                return ok(select("units", "companyKey", number(path[2])));
            case "CompanyUnit/Create":
                Map<String, Object> unit = addUnit(number(body.get("companyKey")), text(body, "unitName"));
                userByKey(body).put("unitKey", unit.get("unitKey"));
                return ok(unit.get("unitKey"));
            case "CompanyUnit/UpdateUnit":
                userByKey(body).put("unitKey", number(body.get("unitKey")));
                return ok("Unit updated");
            case "ScrumUser/GetAllEmailOfCompany":
                List<String> emails = new ArrayList<>();
                for (Map<String, Object> user : select("users", "companyKey", number(path[2]))) {
                    if (contains(user.get("email"), path[3])) {
                        emails.add((String) user.get("email"));
                    }
                }
                return ok(emails);
            case "ScrumTeamMember/InviteNewMember":
                return invite(body);
            case "V1/AgiliboUserTeam":
                List<Map<String, Object>> teams = new ArrayList<>();
                for (Map<String, Object> team : data.get("teams")) {
                    if (((List<?>) team.get("members")).contains(text(body, "EmailAddress"))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("teamKey", team.get("teamKey"));
                        item.put("teamName", team.get("teamName"));
                        teams.add(item);
                    }
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("scrumTeamList", teams);
                return ok(reply);
            default:
                return new Reply(404, message("No such call: " + String.join("/", path)));
        }
    }

    private Reply login(Map<String, Object> body) {
        Map<String, Object> user = user(text(body, "username"));
        if (user == null) {
            return new Reply(404, message("No account found for " + text(body, "username")));
        }
        if (user.get("password") == null || !user.get("password").equals(text(body, "password"))) {
            return ok("1007");
        }
        String team = "";
        for (Map<String, Object> candidate : data.get("teams")) {
            if (team.isEmpty() && ((List<?>) candidate.get("members")).contains(user.get("email"))) {
                team = (String) candidate.get("teamName");
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("name", user.get("firstName") + " " + user.get("lastName"));
        reply.put("userEmail", user.get("email"));
        reply.put("roleAccess", user.get("roleAccess"));
        reply.put("userKey", String.valueOf(number(user.get("userKey"))));
        reply.put("companyKey", String.valueOf(number(user.get("companyKey"))));
        reply.put("unitKey", user.get("unitKey") == null ? null : String.valueOf(number(user.get("unitKey"))));
        reply.put("defaultTeam", team);
        reply.put("token", UUID.randomUUID().toString());
        Map<String, Object> wrapper = new LinkedHashMap<>();
        wrapper.put("data", reply);
        return ok(wrapper);
    }

    private Reply register(Map<String, Object> body) {
        if (user(text(body, "email")) != null) {
            return ok("1009");
        }
        Integer companyKey = number(body.get("companyKey"));
        Integer unitKey = number(body.get("unitKey"));
        if (companyKey == null) {
            Map<String, Object> company = new LinkedHashMap<>();
            company.put("companyKey", companyKey = ++lastKey);
            company.put("companyName", text(body, "companyName"));
            data.get("companies").add(company);
        }
        if (unitKey == null && !text(body, "unitName").isEmpty()) {
            unitKey = (Integer) addUnit(companyKey, text(body, "unitName")).get("unitKey");
        }
        Map<String, Object> user = addUser(body, companyKey);
        user.put("unitKey", unitKey);
        user.put("password", text(body, "password"));
        user.put("roleAccess", "member");
        return ok("Registered " + user.get("email"));
    }

    private Reply invite(Map<String, Object> body) {
        String email = text(body, "email");
        if (email.isEmpty()) {
            return ok("1007");
        }
        if (!email.matches(EMAIL)) {
            return ok("1008");
        }
        if (user(email) != null) {
            return ok("1009");
        }
        Integer companyKey = number(body.get("companyKey"));
        addUser(body, companyKey);
        for (Map<String, Object> team : data.get("teams")) {
            if (team.get("teamName").equals(text(body, "teamName")) && companyKey.equals(number(team.get("companyKey")))) {
                ((List<Object>) team.get("members")).add(email);
            }
        }
        return ok("Invitation sent to " + email);
    }

    /**
     * Add, Edit, Delete/{key}, GetXByEmail, GetXByUnitId (path or body) and GetXByCompanyId (path
     * or body) of one kind of post.
     */
    private Reply posts(PostKind kind, String[] path, Map<String, Object> body) {
        List<Map<String, Object>> posts = data.get(kind.list);
        String call = path[2];
        if (call.startsWith("Add")) {
            Map<String, Object> post = new LinkedHashMap<>();
            copyFields(kind, body, post);
            completePost(kind, post, body);
            posts.add(post);
            return ok(post.get(kind.key));
        }
        if (call.startsWith("Edit") || call.startsWith("Delete")) {
            String key = call.startsWith("Edit") ? text(body, kind.key) : path[3];
            for (Map<String, Object> post : posts) {
                if (post.get(kind.key).equals(key)) {
                    if (call.startsWith("Edit")) {
                        copyFields(kind, body, post);
                    } else {
                        posts.remove(post);
                    }
                    return ok(key);
                }
            }
            return new Reply(404, message("No such post: " + key));
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            boolean match;
            if (call.endsWith("ByEmail")) {
                String email = text(body, "UserEmailAddress");
                match = email.equals(post.get("createdBy")) || email.equals(post.get(kind.recipient));
            } else {
                boolean inPath = path.length > 3;
                Integer company = number(inPath ? path[path.length - 1] : text(body, "CompanyKey"));
                match = company != null && company.equals(post.get("companyKey"));
                if (call.endsWith("ByUnitId")) {
                    Integer unit = number(inPath ? path[3] : text(body, "UnitKey"));
                    match &= unit != null && unit.equals(post.get("unitKey"));
                }
            }
            if (match) {
                found.add(post);
            }
        }
        return ok(found);
    }

    private static void copyFields(PostKind kind, Map<String, Object> body, Map<String, Object> post) {
        for (String field : kind.fields) {
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(field)) {
                    Object value = entry.getValue();
                    post.put(field, value instanceof Double ? number(value) : value);
                }
            }
        }
    }

    /**
     * Gives a post what the server owns: its key, its author, its unit and company (the author's, unless
     * the request names them) and its dates (now, unless a seeded post has them).
     */
    private void completePost(PostKind kind, Map<String, Object> post, Map<String, Object> body) {
        post.putIfAbsent(kind.key, kind.list + "-" + (++lastKey));
        post.put("createdBy", post.get(kind.author));
        Map<String, Object> author = user((String) post.get(kind.author));
        for (String key : new String[]{"unitKey", "companyKey"}) {
            Integer given = number(body == null ? post.get(key) : text(body, key));
            post.put(key, given != null ? given : author == null ? null : number(author.get(key)));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        post.putIfAbsent("created", now);
        post.putIfAbsent(kind.date, post.get("created"));
    }

    private Map<String, Object> addUnit(Integer companyKey, String name) {
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unitKey", ++lastKey);
        unit.put("unitName", name);
        unit.put("companyKey", companyKey);
        data.get("units").add(unit);
        return unit;
    }

    private Map<String, Object> addUser(Map<String, Object> body, Integer companyKey) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userKey", ++lastKey);
        user.put("email", text(body, "email"));
        user.put("firstName", text(body, "firstName"));
        user.put("lastName", text(body, "lastName"));
        user.put("companyKey", companyKey);
        data.get("users").add(user);
        return user;
    }

    private Map<String, Object> user(String email) {
        for (Map<String, Object> user : data.get("users")) {
            if (String.valueOf(user.get("email")).equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> userByKey(Map<String, Object> body) {
        List<Map<String, Object>> users = select("users", "userKey", number(body.get("userKey")));
        if (users.isEmpty()) {
            throw new IllegalArgumentException("No such user: " + body.get("userKey"));
        }
        return users.get(0);
    }

    private List<Map<String, Object>> select(String list, String field, Integer value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : data.get(list)) {
            if (value != null && value.equals(number(item.get(field)))) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * A body value by its key, whatever the key's case; "" when absent.
     */
    private static String text(Map<String, Object> body, String key) {
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key) && entry.getValue() != null) {
                Object value = entry.getValue();
                return value instanceof Double ? String.valueOf(number(value)) : String.valueOf(value);
            }
        }
        return "";
    }

    /**
     * A key given as a number or as text ("12", "12.0"); null when there is none.
     */
    private static Integer number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? null : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean contains(Object text, String term) {
        return text != null && text.toString().toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
    }
}
