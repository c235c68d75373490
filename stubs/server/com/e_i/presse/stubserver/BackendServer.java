/*
 * Loads the data files into memory, dates each item back from the start time by its age, and keeps
 * every later change (accounts, sessions, comments, votes, views) only in memory until the process
 * stops. The handle method parses each request into a Call and branches on the path. JSON services
 * reply in a returnCode, message and result envelope, where a Refusal gives its code and a null
 * result, and XML services mostly reply in a WS_GJNU envelope. The JSON, XML and website branches
 * hold the server's lock, since they share those maps. Cookies queued on the Call are only written
 * out by send.
 */
package com.e_i.presse.stubserver;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the publisher's web services, on localhost, over the data files in stubs/server/data
 * (read from the working directory, the project root). With backend = "http://127.0.0.1:<port>/":
 * - JSON base (JsonWebserviceBaseUrl, also GSOC and logcrash): backend + "json/"
 * - XML base (XmlWebserviceBaseUrl): backend + "xml?"
 * - website and website web services (logout, city search, web pages): website = "http://www.presse.test:<port>",
 *   a name that the hosts file beside this package (stubs/server/hosts) resolves to this machine; the contents'
 *   web and share addresses are on it
 * - pictures: backend + "img/<size token>/<file>", media: backend + "media/", reader archives: backend + "evdarix/"
 * Sessions are the IdSes cookie; nobody is a subscriber and every purchase receipt is refused.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] TYPES = {"Article", "Audio", "External", "Gallery", "Live", "Poll", "RichContent", "Video"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final long startTime = System.currentTimeMillis();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final List<JsonObject> contents = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, int[]> votes = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> readLater = new HashMap<>();
    private final Map<String, String> downloadTraces = new LinkedHashMap<>();
    private final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        Path folder = Paths.get("stubs/server/data");
        for (String name : new String[]{"app", "sections", "contents", "comments", "menus", "frontpages", "templates",
                "kiosk", "election", "cities", "notifications", "users"}) {
            data.put(name, JsonParser.parseString(new String(Files.readAllBytes(folder.resolve(name + ".json")), StandardCharsets.UTF_8)));
        }
        for (JsonElement content : data.get("contents").getAsJsonArray()) {
            JsonObject c = content.getAsJsonObject();
            contents.add(c);
            views.put(key(c), c.get("views").getAsInt());
            if (c.has("poll")) {
                votes.put(key(c), GSON.fromJson(c.getAsJsonObject("poll").get("counts"), int[].class));
            }
        }
        contents.sort(Comparator.comparingInt(c -> c.get("ageMinutes").getAsInt()));
        for (Map.Entry<String, JsonElement> list : data.get("comments").getAsJsonObject().entrySet()) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement comment : list.getValue().getAsJsonArray()) {
                JsonObject c = comment.getAsJsonObject().deepCopy();
                c.addProperty("time", startTime - c.remove("ageMinutes").getAsLong() * 60000);
                items.add(c);
            }
            comments.put(list.getKey(), items);
        }
        for (JsonElement user : data.get("users").getAsJsonArray()) {
            users.add(user.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String websiteUrl() {
        return "http://www.presse.test:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The crash reports posted to logcrash, each as its form fields. */
    public List<Map<String, String>> crashReports() {
        return new ArrayList<>(crashReports);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: its path, parameters (query then form body, first entry wins), cookies and host. */
    private static final class Call {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final String body;
        final String host;
        final List<String> setCookies = new ArrayList<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String cookie : header.split(";")) {
                    int eq = cookie.indexOf('=');
                    if (eq > 0) {
                        cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
                    }
                }
            }
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (!name.isEmpty()) {
                    params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        String param(String name) {
            return params.getOrDefault(name, "");
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean flag(String name) {
            return "true".equalsIgnoreCase(param(name)) || "1".equals(param(name));
        }
    }

    /** A reply that is not a plain JSON success: an error code, a session error, a missing item. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            if (call.path.startsWith("/json/")) {
                JsonObject reply = new JsonObject();
                JsonElement result;
                synchronized (this) {
                    try {
                        result = json(call, call.path.substring("/json/".length()), reply);
                        reply.addProperty("returnCode", 0);
                        reply.addProperty("message", "");
                    } catch (Refusal refusal) {
                        result = JsonNull.INSTANCE;
                        reply.addProperty("returnCode", refusal.code);
                        reply.addProperty("message", refusal.getMessage());
                    }
                }
                reply.add("result", result);
                send(call, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (call.path.equals("/xml")) {
                String service = call.param("Code_WS");
                if (service.equals("WS_GJNU_Package") && call.param("mode").equals("1")) {
                    pageZip(call);
                } else {
                    String xml;
                    synchronized (this) {
                        xml = service.equals("WS_Voter") ? vote(call)
                                : service.equals("WS_GJNU_Package") ? editionPackage(call) : xmlReply(2, "Service inconnu : " + service, "");
                    }
                    send(call, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
                }
            } else if (call.path.startsWith("/img/")) {
                picture(call);
            } else if (call.path.startsWith("/media/")) {
                send(call, 200, call.path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", new byte[0]);
            } else if (call.path.startsWith("/evdarix/")) {
                readerArchive(call);
            } else {
                synchronized (this) {
                    website(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(500, message.length);
            exchange.getResponseBody().write(message);
        } finally {
            exchange.close();
        }
    }

    private void send(Call call, int status, String contentType, byte[] body) throws IOException {
        call.exchange.getResponseHeaders().set("Content-Type", contentType);
        for (String cookie : call.setCookies) {
            call.exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        call.exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- JSON services

    private JsonElement json(Call call, String service, JsonObject reply) throws Refusal {
        switch (service) {
            case "gprf/whoami":
                return whoAmI(call);
            case "gprf/connect":
                return connect(call);
            case "gprf/oauthconnect":
                return oauthConnect(call);
            case "gprf/createaccount":
                return createAccount(call);
            case "gprf/getform":
                return userForm(loggedUser(call));
            case "gprf/submitform":
                return submitForm(call);
            case "gprf/resetpassword":
                return resetPassword(call);
            case "gprf/modifypassword":
                return modifyPassword(call);
            case "gmob/redac/usercapabilities":
                return capabilities(currentUser(call));
            case "gweb/menu":
                return customerAreaMenu(call);
            case "gprf/checkresource":
                return GSON.toJsonTree(false);
            case "gmob/checkversion":
                return checkVersion(call);
            case "gmob/menu": {
                JsonObject menus = new JsonObject();
                menus.add("main", externalsOnThisServer(call, data.get("menus").getAsJsonObject().get("main").deepCopy()));
                menus.add("additional", externalsOnThisServer(call, data.get("menus").getAsJsonObject().get("additional").deepCopy()));
                return menus;
            }
            case "grdc/homepages":
                return data.get("frontpages");
            case "grdc/updatemesactus":
                return keywordBlocks(call);
            case "grdc/listbyblocks":
                return listByBlocks(call);
            case "grdc/list":
                return page(call, filter(call.param("tag"), "All"), true);
            case "grdc/search":
                return page(call, search(call.param("filter")), false);
            case "grdc/listbytype":
                return page(call, filter(call.param("tag"), call.param("type")), false);
            case "grdc/listbymostviewed":
                return mostViewed(call);
            case "grdc/listbykeys":
                return listByKeys(call);
            case "grdc/bookmarkedcontents":
                return mergeReadLater(call);
            case "grdc/detail":
                return detail(call);
            case "listcomment":
                return commentList(call, reply);
            case "postcomment":
                return postComment(call);
            case "setrate":
                contentOf(call.param("encdata"));
                return GSON.toJsonTree("Merci pour votre note");
            case "incrementviewcount": {
                String key = key(contentOf(call.param("encdata")));
                views.merge(key, 1, Integer::sum);
                return GSON.toJsonTree(String.valueOf(views.get(key)));
            }
            case "gmob/ratingvalidation":
                return rating(call);
            case "grdc/communes":
                return cities(call);
            case "notificationmodels":
                return notificationModels(call);
            case "grdc/layouts":
                return data.get("templates");
            case "gjnu/listproducts2":
                return kiosk(call);
            case "gjnu/favorites":
                return data.get("kiosk").getAsJsonObject().get("favorites");
            case "gbel/getproduct": {
                JsonObject product = app().getAsJsonObject("product").deepCopy();
                product.addProperty("image", imageUrl(call, "DF_03", product.get("image").getAsString()));
                return product;
            }
            case "gbel/receiptvalidation":
                throw new Refusal(400, "Ce reçu d'achat n'a pas pu être validé.");
            case "gpol/configuration":
                return data.get("election").getAsJsonObject().get("configuration");
            case "gpol/subscriptionsearch":
                return electionTowns(call);
            case "logcrash":
                crashReports.add(new LinkedHashMap<>(call.params));
                return GSON.toJsonTree("Rapport enregistré");
            default:
                throw new Refusal(404, "Service inconnu : " + service);
        }
    }

    private JsonObject app() {
        return data.get("app").getAsJsonObject();
    }

    // ---------------------------------------------------------------- users and sessions

    private JsonObject currentUser(Call call) {
        String username = sessions.get(call.cookies.getOrDefault("IdSes", ""));
        return username == null ? null : userBy("username", username);
    }

    private JsonObject loggedUser(Call call) throws Refusal {
        JsonObject user = currentUser(call);
        if (user == null) {
            throw new Refusal(1, "Vous devez être connecté.");
        }
        return user;
    }

    private JsonObject userBy(String field, String value) {
        for (JsonObject user : users) {
            if (user.has(field) && user.get(field).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    private void openSession(Call call, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("username").getAsString());
        call.setCookies.add("IdSes=" + token + "; Path=/");
    }

    private JsonObject connection(JsonObject user) {
        JsonObject result = new JsonObject();
        result.addProperty("username", user.get("username").getAsString());
        result.addProperty("hasValidatedCGU", user.get("hasValidatedCGU").getAsBoolean());
        result.addProperty("shouldRestoreInAppPurchase", false);
        result.addProperty("isAnonymous", false);
        return result;
    }

    private JsonElement whoAmI(Call call) {
        JsonObject user = currentUser(call);
        if (user == null && !call.cookies.getOrDefault("IdSes", "").isEmpty()) {
            call.setCookies.add("IdSes=; Path=/");
        }
        return user == null ? JsonNull.INSTANCE : connection(user);
    }

    private JsonElement connect(Call call) throws Refusal {
        JsonObject user = userBy("email", call.param("email"));
        if (user == null) {
            user = userBy("username", call.param("email"));
        }
        if (user == null) {
            throw new Refusal(524, "Aucun compte ne correspond à cet identifiant.");
        }
        if (!user.get("password").getAsString().equals(call.param("password"))) {
            throw new Refusal(521, "Mot de passe incorrect.");
        }
        if (call.flag("forceCGUValidation")) {
            user.addProperty("hasValidatedCGU", true);
        }
        openSession(call, user);
        return connection(user);
    }

    private JsonElement oauthConnect(Call call) throws Refusal {
        for (JsonObject user : users) {
            JsonObject oauth = user.getAsJsonObject("oauth");
            if (oauth != null && oauth.has(call.param("type")) && oauth.get(call.param("type")).getAsString().equals(call.param("code"))) {
                if (call.flag("forceCGUValidation")) {
                    user.addProperty("hasValidatedCGU", true);
                }
                openSession(call, user);
                return connection(user);
            }
        }
        throw new Refusal(524, "Aucun compte n'est lié à cette connexion.");
    }

    private JsonObject newUser(Call call) throws Refusal {
        String email = call.param("email").trim();
        if (!email.contains("@") || call.param("password").isEmpty()) {
            throw new Refusal(520, "L'e-mail et le mot de passe sont obligatoires.");
        }
        if (userBy("email", email) != null) {
            throw new Refusal(523, "Un compte existe déjà avec cet e-mail.");
        }
        String username = email.substring(0, email.indexOf('@')).replaceAll("[^A-Za-z0-9]", "");
        for (String base = username; userBy("username", username) != null; ) {
            username = base + (users.size() + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("password", call.param("password"));
        user.addProperty("country", 1);
        for (String field : new String[]{"zipcode", "townName", "townKey", "phoneNumber", "address", "birthday", "firstName", "lastName"}) {
            user.addProperty(field, "");
        }
        user.addProperty("tiers", false);
        updateProfile(user, call);
        users.add(user);
        openSession(call, user);
        return user;
    }

    private JsonElement createAccount(Call call) throws Refusal {
        JsonObject user = newUser(call);
        JsonObject result = new JsonObject();
        result.addProperty("username", user.get("username").getAsString());
        result.addProperty("shouldRestoreInAppPurchase", false);
        return result;
    }

    private void updateProfile(JsonObject user, Call call) {
        for (String field : new String[]{"email", "zipcode", "townName", "townKey", "firstName", "lastName", "phoneNumber", "address", "birthday"}) {
            if (call.params.containsKey(field) && !(field.equals("email") && call.param(field).isEmpty())) {
                user.addProperty(field, call.param(field));
            }
        }
        for (String field : new String[]{"title", "country"}) {
            if (call.params.containsKey(field)) {
                user.addProperty(field, call.intParam(field, 0));
            }
        }
        for (String field : new String[]{"hasValidatedCGU", "hasAuthorizedWebsiteEmailing", "hasAuthorizedPartnersEmailing"}) {
            if (call.params.containsKey(field)) {
                user.addProperty(field, call.flag(field));
            } else if (!user.has(field)) {
                user.addProperty(field, false);
            }
        }
        if (!user.has("title")) {
            user.addProperty("title", 0);
        }
    }

    private JsonElement userForm(JsonObject user) {
        JsonObject form = new JsonObject();
        form.addProperty("formMode", 1);
        form.addProperty("cgu", app().get("cgu").getAsString());
        for (String field : new String[]{"hasValidatedCGU", "username", "email", "zipcode", "townName", "townKey", "lastName", "firstName",
                "phoneNumber", "address", "country", "hasAuthorizedWebsiteEmailing", "hasAuthorizedPartnersEmailing", "birthday", "title", "tiers"}) {
            form.add(field, user.get(field));
        }
        return form;
    }

    private JsonElement submitForm(Call call) throws Refusal {
        JsonObject user = currentUser(call);
        if (user == null) {
            newUser(call);
            return GSON.toJsonTree("Votre compte a été créé.");
        }
        JsonObject other = userBy("email", call.param("email"));
        if (other != null && other != user) {
            throw new Refusal(523, "Un compte existe déjà avec cet e-mail.");
        }
        updateProfile(user, call);
        return GSON.toJsonTree("Vos informations ont été enregistrées.");
    }

    private JsonElement resetPassword(Call call) throws Refusal {
        JsonObject user = userBy("email", call.param("email"));
        if (user == null) {
            throw new Refusal(524, "Aucun compte ne correspond à cet e-mail.");
        }
        System.out.println("Password reset mail sent to " + user.get("email").getAsString());
        return GSON.toJsonTree("Un e-mail pour choisir un nouveau mot de passe a été envoyé à " + user.get("email").getAsString() + ".");
    }

    private JsonElement modifyPassword(Call call) throws Refusal {
        JsonObject user = loggedUser(call);
        if (!user.get("password").getAsString().equals(call.param("oldPassword"))) {
            throw new Refusal(526, "L'ancien mot de passe est incorrect.");
        }
        if (call.param("newPassword").length() < 6) {
            throw new Refusal(527, "Le nouveau mot de passe doit compter au moins 6 caractères.");
        }
        user.addProperty("password", call.param("newPassword"));
        return GSON.toJsonTree("Votre mot de passe a été modifié.");
    }

    private JsonElement capabilities(JsonObject user) {
        JsonObject result = new JsonObject();
        JsonObject tags = new JsonObject();
        tags.addProperty("connecte", user != null ? "oui" : "non");
        tags.addProperty("abonne", "non");
        result.addProperty("must_promote_inapp_button", true);
        result.add("tags", tags);
        result.addProperty("must_display_ads", user == null || !user.has("adsFree") || !user.get("adsFree").getAsBoolean());
        result.addProperty("must_promote_inapp_kiosk", true);
        result.addProperty("is_autodownload_enabled", false);
        result.addProperty("must_handle_as_essential", false);
        result.addProperty("must_handle_as_subscribed", false);
        return result;
    }

    private JsonElement customerAreaMenu(Call call) {
        JsonObject menu = data.get("menus").getAsJsonObject().getAsJsonObject("customerArea");
        String codes = call.param("codes");
        JsonArray items = new JsonArray();
        for (JsonElement group : menu.getAsJsonArray("items")) {
            if (codes.isEmpty() || codes.contains("\"" + group.getAsJsonObject().get("code").getAsString() + "\"")) {
                items.add(group);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("nbItems", items.size());
        result.add("items", items);
        return result;
    }

    // ---------------------------------------------------------------- app configuration

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /** The menus, each external entry with a site-relative address given that address on this server. */
    private JsonElement externalsOnThisServer(Call call, JsonElement menus) {
        for (JsonElement element : menus.getAsJsonArray()) {
            JsonObject menu = element.getAsJsonObject();
            if (menu.has("items")) {
                externalsOnThisServer(call, menu.get("items"));
            } else if (menu.get("type").getAsString().equals("external") && menu.get("url").getAsString().startsWith("/")) {
                menu.addProperty("url", call.host + menu.get("url").getAsString().substring(1));
            }
        }
        return menus;
    }

    private JsonElement checkVersion(Call call) {
        String version = call.param("appversion").isEmpty() ? call.param("version") : call.param("appversion");
        JsonObject result = new JsonObject();
        if (compareVersions(version, app().get("minimumVersion").getAsString()) < 0) {
            result.addProperty("status", "EXPIRED");
            result.addProperty("message", app().get("expiredMessage").getAsString());
        } else if (compareVersions(version, app().get("latestVersion").getAsString()) < 0) {
            result.addProperty("status", "OUTDATED");
            result.addProperty("message", app().get("outdatedMessage").getAsString());
        } else {
            result.addProperty("status", "CURRENT");
            result.addProperty("message", "");
        }
        result.addProperty("url", app().get("storePackage").getAsString());
        return result;
    }

    private JsonElement rating(Call call) {
        String campaign = app().get("rateCampaign").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("validation", !campaign.equals(call.param("key").replace("\"", "")));
        result.addProperty("key", campaign);
        return result;
    }

    private JsonElement notificationModels(Call call) {
        JsonArray result = new JsonArray();
        for (JsonElement model : data.get("notifications").getAsJsonArray()) {
            if (call.flag("withPrimary") || !model.getAsJsonObject().get("primary").getAsBoolean()) {
                result.add(model);
            }
        }
        return result;
    }

    private JsonElement cities(Call call) {
        List<String> departments = List.of(call.param("departments").split("[,;]"));
        JsonArray result = new JsonArray();
        for (JsonElement area : data.get("cities").getAsJsonArray()) {
            if (call.param("departments").isEmpty() || departments.contains(area.getAsJsonObject().get("code").getAsString())) {
                result.add(area);
            }
        }
        return result;
    }

    private JsonElement electionTowns(Call call) throws Refusal {
        JsonObject election = data.get("election").getAsJsonObject();
        if (!election.getAsJsonObject("configuration").get("key").getAsString().equals(call.param("id"))) {
            throw new Refusal(404, "Élection inconnue.");
        }
        // The app shows each answer as the typed text followed by the rest of the town's label, so the label starts with it.
        String search = call.param("search").toLowerCase(Locale.FRENCH);
        JsonArray result = new JsonArray();
        for (JsonElement town : election.getAsJsonArray("towns")) {
            JsonObject t = town.getAsJsonObject();
            if (!search.isEmpty() && (t.get("name").getAsString().toLowerCase(Locale.FRENCH).startsWith(search)
                    || t.get("postalCode").getAsString().startsWith(search))) {
                result.add(t);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- contents

    private static String key(JsonObject content) {
        return content.get("key").getAsString();
    }

    private static String type(JsonObject content) {
        return content.get("type").getAsString();
    }

    private static boolean paid(JsonObject content) {
        return content.get("paid").getAsBoolean();
    }

    private static List<String> keywordsOf(JsonObject content) {
        List<String> urls = new ArrayList<>();
        for (JsonElement url : content.getAsJsonArray("keywords")) {
            urls.add(url.getAsString());
        }
        return urls;
    }

    private String url(JsonObject content) {
        return keywordsOf(content).get(0) + "/" + key(content) + ".html";
    }

    private JsonObject contentByKey(String key) {
        for (JsonObject content : contents) {
            if (key(content).equals(key)) {
                return content;
            }
        }
        return null;
    }

    private static String gsoc(JsonObject content) {
        return Base64.getEncoder().encodeToString(("gsoc:" + key(content)).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject contentOf(String encoded) throws Refusal {
        try {
            String decoded = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
            JsonObject content = decoded.startsWith("gsoc:") ? contentByKey(decoded.substring(5)) : null;
            if (content != null) {
                return content;
            }
        } catch (IllegalArgumentException ignored) {
            // falls through to the refusal
        }
        throw new Refusal(404, "Contenu introuvable.");
    }

    private long time(JsonObject content) {
        return startTime - content.get("ageMinutes").getAsLong() * 60000;
    }

    private static String date(long time, String pattern, String zone) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone(zone));
        return format.format(new java.util.Date(time));
    }

    private static String dateTime(long time) {
        return date(time, "MM/dd/yyyy HH:mm:ss", "UTC");
    }

    private String imageUrl(Call call, String token, String file) {
        return call.host + "img/" + token + "/" + file;
    }

    private JsonObject image(Call call, String file, String description) {
        JsonObject image = new JsonObject();
        image.addProperty("url", imageUrl(call, "DF_03", file));
        image.addProperty("description", description);
        return image;
    }

    private JsonObject keyword(String url) {
        for (JsonElement keyword : data.get("sections").getAsJsonObject().getAsJsonArray("keywords")) {
            if (keyword.getAsJsonObject().get("url").getAsString().equals(url)) {
                return keyword.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray images(Call call, JsonObject holder, String title) {
        JsonArray images = new JsonArray();
        if (holder.has("images")) {
            int n = 1;
            for (JsonElement file : holder.getAsJsonArray("images")) {
                images.add(image(call, file.getAsString(), title + " (" + n++ + ")"));
            }
        }
        return images;
    }

    /** ContentLight, the list item. */
    private JsonObject light(Call call, JsonObject content) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type(content));
        item.addProperty("key", key(content));
        item.addProperty("url", type(content).equals("External") ? call.host + content.get("external").getAsString().substring(1) : url(content));
        item.addProperty("title", content.get("title").getAsString());
        item.addProperty("headline", content.get("headline").getAsString());
        item.addProperty("text", content.get("text").getAsString());
        item.add("image", image(call, content.get("image").getAsString(), content.get("title").getAsString()));
        JsonArray images = images(call, content, content.get("title").getAsString());
        JsonObject optional = new JsonObject();
        optional.addProperty("nbItems", images.size());
        optional.add("items", images);
        item.add("images", optional);
        item.addProperty("date", dateTime(time(content)));
        item.addProperty("views", views.get(key(content)));
        item.addProperty("protected", paid(content));
        JsonArray keywords = new JsonArray();
        for (String url : keywordsOf(content)) {
            keywords.add(keyword(url));
        }
        item.add("keyword", keywords.get(0));
        item.add("keywords", keywords);
        return item;
    }

    private List<JsonObject> filter(String tag, String type) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject content : contents) {
            boolean tagged = tag.isEmpty() || keywordsOf(content).stream().anyMatch(url -> url.equals(tag) || url.startsWith(tag + "/"));
            if (tagged && (type.isEmpty() || type.equals("All") || type.equals(type(content)))) {
                result.add(content);
            }
        }
        return result;
    }

    private List<JsonObject> search(String query) {
        List<JsonObject> result = new ArrayList<>();
        String q = query.trim().toLowerCase(Locale.FRENCH);
        for (JsonObject content : contents) {
            String text = (content.get("title").getAsString() + " " + content.get("text").getAsString() + " "
                    + (content.has("body") ? content.get("body").getAsString() : "")).toLowerCase(Locale.FRENCH);
            if (!q.isEmpty() && text.contains(q)) {
                result.add(content);
            }
        }
        return result;
    }

    private JsonObject event(Call call) {
        for (JsonObject content : contents) {
            if (type(content).equals("Live") && content.getAsJsonObject("live").get("state").getAsString().equals("Processing")) {
                return light(call, content);
            }
        }
        return null;
    }

    private JsonObject dfp(String keyword) {
        JsonObject dfp = app().getAsJsonObject("dfp").deepCopy();
        dfp.addProperty("adunit", dfp.get("adunit").getAsString() + keyword);
        return dfp;
    }

    private static JsonObject dimensions(String keyword) {
        JsonObject dimensions = new JsonObject();
        dimensions.addProperty("page", keyword.isEmpty() ? "liste" : keyword);
        return dimensions;
    }

    /** ContentsDto: one page (1-based) of the list, nbItems being the full count. */
    private JsonObject page(Call call, List<JsonObject> list, boolean withDfp) {
        int size = Math.max(1, call.intParam("size", 20));
        int page = Math.max(1, call.intParam("page", 1));
        JsonObject result = items(call, list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
        result.addProperty("nbItems", list.size());
        if (call.flag("withEvent") && page == 1) {
            result.add("event", event(call));
        }
        if (withDfp) {
            result.add("dfp", dfp(call.param("tag")));
            result.add("dimensions", dimensions(call.param("tag")));
        }
        return result;
    }

    private JsonObject items(Call call, List<JsonObject> list) {
        JsonArray items = new JsonArray();
        for (JsonObject content : list) {
            items.add(light(call, content));
        }
        JsonObject result = new JsonObject();
        result.addProperty("nbItems", list.size());
        result.add("items", items);
        return result;
    }

    private JsonElement mostViewed(Call call) {
        long since = call.intParam("sinceNHours", 0) * 3600000L;
        List<String> excluded = List.of(call.param("exclude").split("[,;]"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject content : contents) {
            if ((since <= 0 || startTime - time(content) <= since) && !excluded.contains(key(content)) && !type(content).equals("External")) {
                list.add(content);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject c) -> views.get(key(c))).reversed());
        return items(call, list.subList(0, Math.min(list.size(), Math.max(0, call.intParam("nbMax", 5)))));
    }

    private JsonElement listByKeys(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement key : parseArray(call.param("keys"))) {
            JsonObject content = contentByKey(key.getAsString());
            if (content != null) {
                list.add(content);
            }
        }
        return items(call, list);
    }

    private static JsonArray parseArray(String text) {
        try {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private JsonElement keywordBlocks(Call call) {
        JsonArray result = new JsonArray();
        for (String url : call.param("blocks").split(";")) {
            JsonObject keyword = keyword(url.trim());
            if (keyword != null) {
                JsonObject block = new JsonObject();
                block.addProperty("title", keyword.get("label").getAsString());
                block.addProperty("keyword", keyword.get("url").getAsString());
                block.addProperty("nbItems", 5);
                block.addProperty("model", 1);
                result.add(block);
            }
        }
        return result;
    }

    /**
     * Blocks in page order: a content shown in an earlier block is not repeated in a later one.
     * Only the blocks asked for ("true") come back, echoing the keyword and nbItems asked.
     */
    private JsonElement listByBlocks(Call call) {
        JsonArray blocks = new JsonArray();
        List<String> shown = new ArrayList<>();
        for (String request : call.param("blocks").split(";")) {
            String[] parts = request.split(",");
            if (parts.length < 2) {
                continue;
            }
            int nbItems;
            try {
                nbItems = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject content : filter(parts[0], "All")) {
                if (picked.size() < nbItems && !shown.contains(key(content))) {
                    picked.add(content);
                    shown.add(key(content));
                }
            }
            if (parts.length < 3 || Boolean.parseBoolean(parts[2].trim())) {
                JsonObject keyword = keyword(parts[0]);
                JsonObject block = items(call, picked);
                block.addProperty("title", keyword != null ? keyword.get("label").getAsString() : parts[0]);
                block.addProperty("keyword", parts[0]);
                block.addProperty("nbItems", nbItems);
                blocks.add(block);
            }
        }
        JsonObject result = new JsonObject();
        result.add("blocks", blocks);
        if (call.flag("withEvent")) {
            result.add("event", event(call));
        }
        result.add("dfp", dfp("/" + call.param("homepageKey")));
        result.add("dimensions", dimensions(call.param("homepageKey")));
        return result;
    }

    /** ContentBase: the detail of the content whose relative (or web) url is asked. */
    private JsonElement detail(Call call) throws Refusal {
        String url = call.param("url");
        JsonObject content = null;
        for (JsonObject c : contents) {
            if (!type(c).equals("External") && (url.equals(url(c)) || url.equals(websiteUrl() + url(c).substring(1)))) {
                content = c;
            }
        }
        if (content == null) {
            throw new Refusal(404, "Ce contenu n'existe pas ou plus.");
        }
        String key = key(content);
        boolean paid = paid(content);
        String type = type(content);
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("key", key);
        result.addProperty("title", content.get("title").getAsString());
        result.addProperty("headline", content.get("headline").getAsString());
        result.addProperty("url", url(content));
        result.addProperty("weburl", websiteUrl() + url(content).substring(1));
        result.addProperty("author", content.get("author").getAsString());
        result.addProperty("gsoc", gsoc(content));
        result.addProperty("views", views.get(key));
        String body = content.has("body") ? content.get("body").getAsString() : content.get("text").getAsString();
        result.addProperty("signs", body.replaceAll("<[^>]*>", "").length());
        result.addProperty("commentable", !paid && !type.equals("Live") && !type.equals("Poll"));
        result.addProperty("ads", true);
        result.addProperty("authorized", !paid);
        result.addProperty("paid", paid);
        result.addProperty("publication", dateTime(time(content)));
        result.addProperty("modification", dateTime(time(content) + 600000));
        result.add("dimensions", dimensions(keywordsOf(content).get(0)));
        JsonArray keywords = new JsonArray();
        for (String kw : keywordsOf(content)) {
            keywords.add(keyword(kw));
        }
        result.add("keywords", keywords);
        List<JsonObject> list = comments.getOrDefault(key, List.of());
        JsonArray preview = new JsonArray();
        for (JsonObject comment : newestFirst(list).subList(0, Math.min(3, list.size()))) {
            JsonObject c = new JsonObject();
            c.add("title", comment.get("title"));
            c.add("author", comment.get("author"));
            c.add("text", comment.get("text"));
            c.addProperty("date", dateTime(comment.get("time").getAsLong()));
            c.add("image", image(call, "avatar-" + comment.get("author").getAsString() + ".png", comment.get("author").getAsString()));
            preview.add(c);
        }
        JsonObject commentBlock = new JsonObject();
        commentBlock.addProperty("nbItems", list.size());
        commentBlock.add("items", preview);
        result.add("comments", commentBlock);
        result.addProperty("displayRelated", true);
        JsonArray related = new JsonArray();
        for (JsonObject other : filter(keywordsOf(content).get(0), "All")) {
            if (other != content && related.size() < 3) {
                related.add(light(call, other));
            }
        }
        result.add("related", related);
        result.add("dfp", dfp(keywordsOf(content).get(0)));

        JsonObject detail = new JsonObject();
        detail.addProperty("preview", content.get("text").getAsString());
        detail.add("image", image(call, content.get("image").getAsString(), content.get("title").getAsString()));
        detail.addProperty("standfirst", content.get("text").getAsString());
        JsonArray images = images(call, content, content.get("title").getAsString());
        if (images.size() == 0 && (type.equals("Video") || type.equals("Audio"))) {
            // a video or a sound shows its picture in its header
            images.add(detail.get("image"));
        }
        detail.add("images", images);
        detail.addProperty("remainingContent", 0);
        switch (type) {
            case "Article": {
                String shown = body;
                if (paid) {
                    int end = body.indexOf("</p>");
                    shown = end < 0 ? "" : body.substring(0, end + 4);
                    detail.addProperty("remainingContent", 100 - 100 * shown.length() / body.length());
                }
                detail.addProperty("body", shown);
                break;
            }
            case "Audio":
            case "Video":
                if (!paid) {
                    detail.addProperty("source", call.host + content.get("source").getAsString());
                } else {
                    detail.addProperty("remainingContent", 100);
                }
                if (content.has("provider")) {
                    detail.add("provider", content.get("provider"));
                }
                break;
            case "Live": {
                JsonObject live = content.getAsJsonObject("live");
                detail.add("type", live.get("type"));
                detail.add("state", live.get("state"));
                detail.add("location", live.get("location"));
                detail.addProperty("start", dateTime(startTime - live.get("startMinutes").getAsLong() * 60000));
                detail.addProperty("end", dateTime(startTime - live.get("endMinutes").getAsLong() * 60000));
                JsonArray instants = new JsonArray();
                int n = 0;
                for (JsonElement instant : live.getAsJsonArray("instants")) {
                    JsonObject i = instant.getAsJsonObject().deepCopy();
                    i.addProperty("key", key + "-" + n++);
                    instants.add(i);
                }
                detail.add("instants", instants);
                for (String side : new String[]{"local", "visitor"}) {
                    if (live.has(side)) {
                        JsonObject team = live.getAsJsonObject(side).deepCopy();
                        team.add("image", image(call, "team-" + team.get("label").getAsString() + ".png", team.get("label").getAsString()));
                        detail.add(side, team);
                    }
                }
                break;
            }
            case "RichContent": {
                JsonArray components = new JsonArray();
                for (JsonElement component : content.getAsJsonArray("components")) {
                    if (paid && components.size() == 1) {
                        detail.addProperty("remainingContent", 100 - 100 / content.getAsJsonArray("components").size());
                        break;
                    }
                    JsonObject c = component.getAsJsonObject().deepCopy();
                    String kind = c.get("type").getAsString();
                    // A free-HTML component's source is the HTML the app shows; the others' is an address.
                    if (c.has("source") && !kind.equals("html")) {
                        c.addProperty("source", call.host + c.get("source").getAsString());
                    }
                    if (c.has("images")) {
                        c.add("images", images(call, c, content.get("title").getAsString()));
                    }
                    if (c.has("html")) {
                        c.addProperty("signs", c.get("html").getAsString().replaceAll("<[^>]*>", "").length());
                    } else if (kind.equals("images") || kind.equals("video")) {
                        c.addProperty("html", componentHtml(c, components.size()));
                    }
                    components.add(c);
                }
                detail.add("components", components);
                break;
            }
            case "Poll": {
                JsonObject poll = content.getAsJsonObject("poll");
                detail.add("open", poll.get("open"));
                detail.add("protected", poll.get("protected"));
                detail.add("display", poll.get("display"));
                JsonArray options = new JsonArray();
                int[] counts = votes.get(key);
                JsonArray labels = poll.getAsJsonArray("options");
                for (int i = 0; i < labels.size(); i++) {
                    JsonObject option = new JsonObject();
                    option.addProperty("key", key + "-" + i);
                    option.add("label", labels.get(i));
                    option.addProperty("count", counts[i]);
                    option.addProperty("position", i);
                    options.add(option);
                }
                detail.add("options", options);
                break;
            }
            default:
                break;
        }
        result.add("detail", detail);
        return result;
    }

    /** What the page shows of an images or video component given without HTML: its pictures (the "img" template) or a player. */
    private String componentHtml(JsonObject component, int index) {
        if (component.get("type").getAsString().equals("video")) {
            return "<video controls src=\"" + component.get("source").getAsString() + "\"></video>";
        }
        StringBuilder html = new StringBuilder("<a href=\"templatelink://component/" + index + "\">");
        for (JsonElement image : component.getAsJsonArray("images")) {
            html.append(data.get("templates").getAsJsonObject().get("img").getAsString()
                    .replace("${URL}", image.getAsJsonObject().get("url").getAsString())
                    .replace("${CAPTION}", image.getAsJsonObject().get("description").getAsString().replace("&", "&amp;").replace("<", "&lt;")));
        }
        return html.append("</a>").toString();
    }

    private static List<JsonObject> newestFirst(List<JsonObject> comments) {
        List<JsonObject> sorted = new ArrayList<>(comments);
        sorted.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
        return sorted;
    }

    private JsonElement commentList(Call call, JsonObject reply) {
        List<JsonObject> list = newestFirst(comments.getOrDefault(call.param("objectId"), List.of()));
        int size = Math.max(1, call.intParam("pageSize", 10));
        int page = Math.max(1, call.intParam("pageNum", 1));
        JsonArray result = new JsonArray();
        for (JsonObject comment : list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))) {
            JsonObject c = new JsonObject();
            c.add("Title", comment.get("title"));
            c.add("Author", comment.get("author"));
            c.add("Text", comment.get("text"));
            c.addProperty("Date", date(comment.get("time").getAsLong(), "yyyyMMddHHmmss", "Europe/Paris"));
            c.addProperty("Avatar", imageUrl(call, "DF_01", "avatar-" + comment.get("author").getAsString() + ".png"));
            result.add(c);
        }
        reply.addProperty("available", list.size());
        return result;
    }

    private JsonElement postComment(Call call) throws Refusal {
        JsonObject user = loggedUser(call);
        JsonObject content = contentOf(call.param("encdata"));
        if (call.param("text").trim().isEmpty()) {
            throw new Refusal(2, "Le commentaire est vide.");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("title", call.param("title"));
        comment.addProperty("author", user.get("username").getAsString());
        comment.addProperty("text", call.param("text"));
        comment.addProperty("time", System.currentTimeMillis());
        comments.computeIfAbsent(key(content), k -> new ArrayList<>()).add(comment);
        return GSON.toJsonTree("Votre commentaire a été publié.");
    }

    private JsonElement mergeReadLater(Call call) {
        JsonObject user = currentUser(call);
        Map<String, JsonObject> stored = user == null ? new LinkedHashMap<>()
                : readLater.computeIfAbsent(user.get("username").getAsString(), k -> new LinkedHashMap<>());
        for (JsonElement entry : parseArray(call.param("bookmarkedContents"))) {
            JsonObject e = entry.getAsJsonObject();
            JsonObject known = stored.get(e.get("key").getAsString());
            if (known == null || parseDateTime(known.get("date").getAsString()) <= parseDateTime(e.get("date").getAsString())) {
                stored.put(e.get("key").getAsString(), e);
            }
        }
        JsonArray result = new JsonArray();
        for (JsonObject entry : stored.values()) {
            if ("ADD".equals(entry.get("action").getAsString())) {
                result.add(entry);
            }
        }
        return result;
    }

    private static long parseDateTime(String value) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private String vote(Call call) {
        int[] counts = votes.get(call.param("pSondageId"));
        int position = call.intParam("pOptionPosition", -1);
        JsonObject content = contentByKey(call.param("pSondageId"));
        if (counts == null || position < 0 || position >= counts.length) {
            return xmlReply(2, "Sondage ou réponse inconnus", "");
        }
        JsonObject poll = content.getAsJsonObject("poll");
        if (!poll.get("open").getAsBoolean()) {
            return xmlReply(3, "Ce sondage est clos", "");
        }
        if (poll.get("protected").getAsBoolean() && currentUser(call) == null) {
            return xmlReply(1, "Connectez-vous pour voter", "");
        }
        counts[position]++;
        return xmlReply(0, "Merci pour votre vote", "");
    }

    // ---------------------------------------------------------------- kiosk

    /** Every dated edition of the kiosk data, with its universe, product and date. */
    private List<JsonObject> editions(Call call) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement universe : data.get("kiosk").getAsJsonObject().getAsJsonArray("universes")) {
            JsonObject u = universe.getAsJsonObject();
            for (JsonElement product : u.getAsJsonArray("products")) {
                for (JsonElement dated : product.getAsJsonObject().getAsJsonArray("dated")) {
                    JsonObject d = dated.getAsJsonObject();
                    long day = startTime - d.get("ageDays").getAsLong() * 86400000L;
                    String stamp = date(day, "yyyyMMdd", "UTC");
                    boolean free = d.get("ageDays").getAsInt() == 0;
                    int pages = d.get("pages").getAsInt();
                    JsonObject e = new JsonObject();
                    e.add("universe", u.get("code"));
                    e.add("universeLabel", u.get("label"));
                    e.add("code", d.get("code"));
                    e.add("label", d.get("label"));
                    e.addProperty("imagehigh", imageUrl(call, "DF_04", "une-" + d.get("code").getAsString() + "-" + stamp + ".jpg"));
                    e.addProperty("version", date(day, "MM/dd/yyyy", "UTC") + " 04:00:00");
                    JsonObject value = new JsonObject();
                    value.addProperty("value", date(day, "MM/dd/yyyy", "UTC"));
                    e.add("date", value);
                    e.addProperty("hasfile", true);
                    e.addProperty("filekey", d.get("code").getAsString() + "_" + stamp);
                    e.addProperty("size", pages * 60000);
                    e.addProperty("fileissecured", !free);
                    e.addProperty("fileisallowed", free);
                    e.addProperty("hasliseuse", d.get("liseuse").getAsBoolean());
                    if (d.get("liseuse").getAsBoolean()) {
                        e.addProperty("liseusemobile", call.host + "evdarix/" + d.get("code").getAsString() + "_" + stamp + ".complete");
                        e.addProperty("liseuseissecured", !free);
                        e.addProperty("liseuseisallowed", free);
                    }
                    e.addProperty("pages", pages);
                    e.addProperty("day", day);
                    result.add(e);
                }
            }
        }
        return result;
    }

    private static JsonObject published(JsonObject edition) {
        JsonObject e = edition.deepCopy();
        for (String internal : new String[]{"universe", "universeLabel", "pages", "day"}) {
            e.remove(internal);
        }
        return e;
    }

    private JsonElement kiosk(Call call) {
        List<JsonObject> editions = editions(call);
        String code = call.param("codeproduct").isEmpty() ? call.param("codedigitaledition") : call.param("codeproduct");
        if (code.isEmpty()) {
            code = data.get("kiosk").getAsJsonObject().get("highlight").getAsString();
        }
        JsonObject result = new JsonObject();
        for (JsonObject edition : editions) {
            if (edition.get("code").getAsString().equals(code) && !result.has("highlight")) {
                result.add("highlight", published(edition));
                result.addProperty("highlightlinkededitioncode", code);
            }
        }
        JsonArray universes = new JsonArray();
        for (JsonElement universe : data.get("kiosk").getAsJsonObject().getAsJsonArray("universes")) {
            JsonObject u = new JsonObject();
            u.add("code", universe.getAsJsonObject().get("code"));
            u.add("label", universe.getAsJsonObject().get("label"));
            JsonArray dated = new JsonArray();
            for (JsonObject edition : editions) {
                if (edition.get("universe").equals(u.get("code"))) {
                    dated.add(published(edition));
                }
            }
            u.add("datedproducts", dated);
            universes.add(u);
        }
        result.add("universes", universes);
        return result;
    }

    private JsonObject editionByKey(Call call, String key) {
        for (JsonObject edition : editions(call)) {
            if (edition.get("filekey").getAsString().equals(key)) {
                return edition;
            }
        }
        return null;
    }

    private static String xmlReply(int code, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<WS_GJNU><code_retour>" + code + "</code_retour><msg_retour>"
                + escape(message) + "</msg_retour>" + body + "</WS_GJNU>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String attributes(String... pairs) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.append(' ').append(pairs[i]).append("=\"").append(escape(pairs[i + 1])).append('"');
        }
        return builder.toString();
    }

    /** WS_GJNU_Package: trace end (download=), trace start (start=1) or the edition detail (start=0). */
    private String editionPackage(Call call) {
        if (call.params.containsKey("download")) {
            String key = downloadTraces.remove(call.param("download"));
            return key == null ? xmlReply(2, "Téléchargement inconnu", "") : xmlReply(0, "", "");
        }
        JsonObject edition = editionByKey(call, call.param("key"));
        if (edition == null) {
            return xmlReply(2, "Édition introuvable", "");
        }
        if ("1".equals(call.param("start"))) {
            String trace = UUID.randomUUID().toString();
            downloadTraces.put(trace, call.param("key"));
            return xmlReply(0, "", "<download>" + trace + "</download>");
        }
        boolean allowed = edition.get("fileisallowed").getAsBoolean();
        String flag = allowed ? "1" : "0";
        String secured = edition.get("fileissecured").getAsBoolean() ? "1" : "0";
        int pages = edition.get("pages").getAsInt();
        long day = edition.get("day").getAsLong();
        StringBuilder xml = new StringBuilder();
        xml.append("<universe").append(attributes("code", edition.get("universe").getAsString(), "label", edition.get("universeLabel").getAsString())).append("/>");
        xml.append("<product").append(attributes("code", edition.get("code").getAsString(), "label", edition.get("label").getAsString())).append("/>");
        xml.append("<datedproduct").append(attributes("date", date(day, "MM/dd/yyyy", "UTC"), "end", dateTime(day + 365 * 86400000L),
                "version", edition.get("version").getAsString(), "key", call.param("key"), "secured", secured, "allowed", flag,
                "image", edition.get("imagehigh").getAsString(), "pages", String.valueOf(pages),
                "completepages", String.valueOf(allowed ? pages : 0), "size", String.valueOf(edition.get("size").getAsInt()))).append('>');
        xml.append("<book").append(attributes("code", "B_1", "label", "Cahier principal", "image", edition.get("imagehigh").getAsString(),
                "allowed", flag, "secured", secured)).append('>');
        for (int i = 1; i <= pages; i++) {
            xml.append("<page").append(attributes("position", String.valueOf(i), "number", String.valueOf(i), "code", "P_" + i,
                    "label", "Page " + i, "image", imageUrl(call, "DF_02", call.param("key") + "-page-" + i + ".jpg"),
                    "panoramic", "0", "file", flag, "allowed", flag, "secured", secured)).append("/>");
        }
        xml.append("</book></datedproduct>");
        return xmlReply(0, "", xml.toString());
    }

    private void pageZip(Call call) throws IOException {
        JsonObject edition;
        synchronized (this) {
            edition = editionByKey(call, call.param("key"));
        }
        int page = call.intParam("page", 0);
        if (edition == null || page < 1 || page > edition.get("pages").getAsInt()) {
            send(call, 404, "text/plain; charset=utf-8", "Page introuvable".getBytes(StandardCharsets.UTF_8));
        } else if (!edition.get("fileisallowed").getAsBoolean()) {
            send(call, 403, "text/plain; charset=utf-8", "Réservé aux abonnés".getBytes(StandardCharsets.UTF_8));
        } else {
            send(call, 200, "application/zip", Placeholders.pageZip(call.param("key"), page));
        }
    }

    private void readerArchive(Call call) throws IOException {
        String key = call.path.substring("/evdarix/".length()).replace(".complete", "");
        JsonObject edition;
        synchronized (this) {
            edition = editionByKey(call, key);
        }
        if (edition == null || !edition.get("hasliseuse").getAsBoolean()) {
            send(call, 404, "text/plain; charset=utf-8", "Édition introuvable".getBytes(StandardCharsets.UTF_8));
        } else if (!edition.get("liseuseisallowed").getAsBoolean()) {
            send(call, 403, "text/plain; charset=utf-8", "Réservé aux abonnés".getBytes(StandardCharsets.UTF_8));
        } else {
            send(call, 200, "application/octet-stream", Placeholders.readerArchive(edition.get("label").getAsString(), edition.get("pages").getAsInt()));
        }
    }

    // ---------------------------------------------------------------- pictures and website

    /** /img/<size token>/<file>: any token, any file name, drawn once then kept. */
    private void picture(Call call) throws IOException {
        String[] parts = call.path.split("/");
        if (parts.length != 4) {
            send(call, 404, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        String format = parts[3].endsWith(".png") ? "png" : "jpg";
        byte[] bytes = pictures.computeIfAbsent(parts[2] + "/" + parts[3], name -> {
            int[] size = Placeholders.sizeForToken(parts[2]);
            try {
                return Placeholders.image(parts[3], size[0], size[1], format);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        send(call, 200, format.equals("png") ? "image/png" : "image/jpeg", bytes);
    }

    private void website(Call call) throws IOException {
        if (call.path.equals("/e-services/logout")) {
            sessions.remove(call.cookies.getOrDefault("IdSes", ""));
            call.setCookies.add("IdSes=; Path=/");
            send(call, 200, "text/html; charset=utf-8", html("Déconnexion", "Vous êtes déconnecté."));
        } else if (call.path.equals("/espace-client-app/cgu")) {
            send(call, 200, "text/html; charset=utf-8", html("Conditions générales d'utilisation", app().get("cgu").getAsString()));
        } else if (call.path.endsWith("/FindByPostalCode")) {
            String postalCode = "";
            try {
                postalCode = JsonParser.parseString(call.body).getAsJsonObject().get("postalCode").getAsString().trim();
            } catch (RuntimeException ignored) {
                // an unreadable body finds no town
            }
            JsonArray towns = new JsonArray();
            for (JsonElement area : data.get("cities").getAsJsonArray()) {
                for (JsonElement commune : area.getAsJsonObject().getAsJsonArray("communes")) {
                    for (JsonElement code : commune.getAsJsonObject().getAsJsonArray("codes")) {
                        if (!postalCode.isEmpty() && code.getAsString().startsWith(postalCode)) {
                            JsonObject town = new JsonObject();
                            town.addProperty("Key", code.getAsString() + "-" + commune.getAsJsonObject().get("label").getAsString());
                            town.add("Name", commune.getAsJsonObject().get("label"));
                            towns.add(town);
                        }
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("d", towns);
            send(call, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else {
            for (JsonObject content : contents) {
                if (!type(content).equals("External") && call.path.equals(url(content))) {
                    send(call, 200, "text/html; charset=utf-8", html(content.get("title").getAsString(), content.get("text").getAsString()));
                    return;
                }
            }
            send(call, 200, "text/html; charset=utf-8", html("Site", "Page " + call.path));
        }
    }

    private static byte[] html(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
