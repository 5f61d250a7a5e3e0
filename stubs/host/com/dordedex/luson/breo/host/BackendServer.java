package com.dordedex.luson.breo.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server (NetConfig.HTTP_ROOT_ADDR and the image hosts), which can't
 * be had: a small HTTP server on a loopback port, keeping its data in memory. The JVM's proxy
 * setting points the app's fixed host names at it, so no address in the app changes.
 * <p>
 * Every call is a form POST to /front + path with "auth" (the request bean for login and
 * registration, otherwise the caller's userName, password and accessToken) and "body" (a JSON
 * bean or a plain string) or the file part "file_upload". The reply is {errcode, errmsg, body}:
 * errcode 1 is success, the others are the app's NetConfig.ErrorCode values. A GET of
 * /front + a stored path (an uploaded avatar, the ad image) returns the file, whatever the host.
 */
public class BackendServer {
    private static final int OK = 1, FAILURE = 0, USER_NOT_EXIST = 2, USER_EXIST = 3, PASSWORD_ERROR = 4,
            NO_AUTH = 6, NO_PARAMETER = 9;
    private static final int PAGE_SIZE = 10;
    /** The profile fields saveInfo may change. */
    private static final String[] PROFILE_KEYS = {"birthday", "headimg", "height", "height_us", "weight",
            "weight_us", "nickname", "sex", "planstep"};
    private static final String AD_IMAGE = "/ad/1.png";

    private static BackendServer instance;

    private final HttpServer http;
    /** Users by user name (the phone number); each holds its profile, password and access token. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Friendships as "idA-idB", the smaller string first. */
    private final Set<String> friends = new HashSet<>();
    /** Pending friend requests as "fromId>toId". */
    private final Set<String> requests = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private BackendServer() throws IOException {
        files.put(AD_IMAGE, solidPng(new Color(0xFF8C00)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server once per JVM and points the JVM's HTTP proxy at it.
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.getPort()));
        }
        return instance;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Registers a user as the app's registration would, with a nickname and sex ("0" man, "1" woman). */
    public synchronized void addUser(String phone, String password, String nickname, String sex) {
        JSONObject user = newUser(phone, password);
        user.put("nickname", nickname);
        user.put("sex", sex);
    }

    /** Makes two registered users friends, as an accepted request would. */
    public synchronized void addFriends(String phoneA, String phoneB) {
        friends.add(pair(users.get(phoneA).getString("id"), users.get(phoneB).getString("id")));
    }

    public synchronized boolean areFriends(String phoneA, String phoneB) {
        return friends.contains(pair(users.get(phoneA).getString("id"), users.get(phoneB).getString("id")));
    }

    /** A copy of the stored user (profile, password, ccess_token), or null for an unknown phone. */
    public synchronized JSONObject user(String phone) {
        JSONObject user = users.get(phone);
        return user == null ? null : (JSONObject) user.clone();
    }

    private JSONObject newUser(String phone, String password) {
        JSONObject user = new JSONObject();
        user.put("id", String.valueOf(users.size() + 1));
        user.put("username", phone);
        user.put("phone", phone);
        user.put("password", password);
        user.put("ccess_token", UUID.randomUUID().toString());
        user.put("crttime", String.valueOf(System.currentTimeMillis()));
        users.put(phone, user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        path = path.startsWith("/front/") ? path.substring("/front".length()) : path;
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        synchronized (this) {
            if ("GET".equals(exchange.getRequestMethod())) {
                reply = files.get(path);
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                String host = exchange.getRequestHeaders().getFirst("Host");
                try {
                    JSONObject json = answer(path, form(exchange), "http://" + host + "/front");
                    reply = json == null ? null : JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    // a field missing or not in the form the call needs
                    reply = e.toString().getBytes(StandardCharsets.UTF_8);
                    status = 400;
                }
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    /** The reply to a call, or null for an unknown path. */
    private JSONObject answer(String path, Map<String, Object> form, String root) {
        JSONObject auth = JSON.parseObject((String) form.get("auth"));
        auth = auth == null ? new JSONObject() : auth;
        String userName = auth.getString("userName");
        String password = auth.getString("password");
        JSONObject user = userName == null ? null : users.get(userName);
        switch (path) {
            case "/app/advertisement":
                JSONObject ad = new JSONObject();
                ad.put("id", "1");
                ad.put("advertisement", "Breo");
                ad.put("address", root + AD_IMAGE);
                ad.put("type", "1");
                return reply(OK, "", ad);
            case "/app/register/checkId":
                return user == null ? reply(USER_NOT_EXIST, "User not registered", null)
                        : reply(USER_EXIST, "User already registered", null);
            case "/app/register/registerOtherPlatform":
                if (isEmpty(userName) || isEmpty(password)) {
                    return reply(NO_PARAMETER, "Phone and password are needed", null);
                }
                return user != null ? reply(USER_EXIST, "User already registered", null)
                        : reply(OK, "", own(newUser(userName, password)));
            case "/app/login":
                if (user == null) {
                    return reply(USER_NOT_EXIST, "User not registered", null);
                }
                return user.getString("password").equals(password) ? reply(OK, "", own(user))
                        : reply(PASSWORD_ERROR, "Wrong password", null);
            case "/app/updatePassword/forgetPwd":
                if (user == null) {
                    return reply(USER_NOT_EXIST, "User not registered", null);
                }
                if (isEmpty(password)) {
                    return reply(NO_PARAMETER, "Password is needed", null);
                }
                user.put("password", password);
                return reply(OK, "", own(user));
            default:
                break;
        }
        // The other calls act for the caller that the auth map names.
        if (user == null || !user.getString("ccess_token").equals(auth.getString("accessToken"))) {
            return reply(NO_AUTH, "Not logged in", null);
        }
        String body = (String) form.get("body");
        JSONObject in = path.equals("/app/friend/queryFriendInfoByUserName") ? null : JSON.parseObject(body);
        switch (path) {
            case "/app/uploadhead":
                byte[] file = (byte[]) form.get("file_upload");
                if (file == null) {
                    return reply(NO_PARAMETER, "No file", null);
                }
                String headimg = "/upload/head/" + user.getString("id") + "_" + files.size() + ".jpg";
                files.put(headimg, file);
                user.put("headimg", headimg);
                return reply(OK, headimg, null);
            case "/app/friend/saveInfo":
                for (String key : PROFILE_KEYS) {
                    if (in.containsKey(key)) {
                        user.put(key, in.get(key));
                    }
                }
                return reply(OK, "Profile saved", null);
            case "/app/friend/queryFriendInfoByUserName":
                JSONObject other = users.get(body);
                return other == null ? reply(USER_NOT_EXIST, "User not registered", null)
                        : reply(OK, "", profile(other));
            case "/app/friend/searchFriendList":
                String search = in.getJSONObject("param") == null ? "" : in.getJSONObject("param").getString("search");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (u != user && (isEmpty(search) || u.getString("username").contains(search)
                            || (u.getString("nickname") != null && u.getString("nickname").contains(search)))) {
                        found.add(profile(u));
                    }
                }
                int from = Math.max(0, in.getIntValue("pageNumber") - 1) * PAGE_SIZE;
                JSONObject page = new JSONObject();
                page.put("list", found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size())));
                page.put("last", from + PAGE_SIZE >= found.size());
                return reply(OK, "", page);
            case "/app/friend/queryFriendList":
                List<JSONObject> friendList = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (friends.contains(pair(user.getString("id"), u.getString("id")))) {
                        friendList.add(profile(u));
                    }
                }
                return reply(OK, "", friendList);
            case "/app/friend/isFriend":
                return reply(OK, "", friends.contains(pair(in.getString("userid"), in.getString("friendid"))));
            case "/app/friend/requestAddFriendOrShowHealth":
                requests.add(in.getString("userid") + ">" + in.getString("friendid"));
                return reply(OK, "Friend request sent", null);
            case "/app/friend/isAgreeAddFriend":
                if (!requests.remove(in.getString("friendid") + ">" + in.getString("userid"))) {
                    return reply(FAILURE, "No such friend request", null);
                }
                if ("1".equals(in.getString("status"))) {
                    friends.add(pair(in.getString("userid"), in.getString("friendid")));
                    return reply(OK, "Friend added", null);
                }
                return reply(OK, "Friend request refused", null);
            case "/app/friend/delFriend":
                return friends.remove(pair(user.getString("id"), in.getString("friendid")))
                        ? reply(OK, "Friend deleted", null) : reply(FAILURE, "Not a friend", null);
            default:
                return null;
        }
    }

    private static JSONObject reply(int errcode, String errmsg, Object body) {
        JSONObject reply = new JSONObject();
        reply.put("errcode", errcode);
        reply.put("errmsg", errmsg);
        reply.put("body", body);
        return reply;
    }

    /** The user as others see it: the profile without password and access token. */
    private static JSONObject profile(JSONObject user) {
        JSONObject profile = (JSONObject) user.clone();
        profile.remove("password");
        profile.remove("ccess_token");
        return profile;
    }

    /** The user as login and registration return it: everything, with the IM token (its user name). */
    private static JSONObject own(JSONObject user) {
        JSONObject own = (JSONObject) user.clone();
        own.put("subtoken", user.getString("username"));
        return own;
    }

    private static String pair(String idA, String idB) {
        return idA.compareTo(idB) < 0 ? idA + "-" + idB : idB + "-" + idA;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The posted fields: form-urlencoded as strings, or multipart/form-data with file parts as bytes.
     */
    private static Map<String, Object> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // Latin-1 keeps one char per byte, so file parts survive the split.
        String raw = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        Map<String, Object> form = new HashMap<>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(contentType);
        if (!boundary.find()) {
            for (String field : raw.split("&")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
                }
            }
            return form;
        }
        for (String part : raw.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            String value = part.substring(end + 4, part.length() - 2);
            boolean file = part.substring(0, end).contains("filename=");
            byte[] data = value.getBytes(StandardCharsets.ISO_8859_1);
            form.put(name.group(1), file ? data : new String(data, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Placeholder art: a small image of one solid colour. */
    private static byte[] solidPng(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
