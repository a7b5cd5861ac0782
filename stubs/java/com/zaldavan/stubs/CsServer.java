// Stands in for the customer-service server (the endpoints of cservice/request/URLConstant.java):
// state in memory, seeded from /cs-seed.json, on 127.0.0.1:<free port>; base URL for `cservice.api` is baseUrl().
package com.zaldavan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CsServer {
    private static final String API = "/api/v1";

    private final HttpServer http;
    private final JSONObject seed;
    private final List<JSONObject> questions = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>(); // token -> read message ids
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private long nextId;

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private CsServer() throws Exception {
        InputStream in = CsServer.class.getResourceAsStream("/cs-seed.json");
        seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        JSONArray qs = seed.getJSONArray("questions");
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            questions.add(q);
            nextId = Math.max(nextId, q.getLong("id") + 1);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    public static CsServer start() throws Exception {
        return new CsServer();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("CsServer listening at " + start().baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public void stop() {
        http.stop(0);
    }

    /** Parameters (query + body) of the last request to path, e.g. "/question/new"; null if none came. */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? null : new HashMap<>(p);
    }

    /** A copy of the stored question (id, token, title, typeId, type, status, evaluated, chats), null if absent. */
    public synchronized JSONObject question(long id) throws Exception {
        for (JSONObject q : questions) {
            if (q.getLong("id") == id) return new JSONObject(q.toString());
        }
        return null;
    }

    /** Bytes of an uploaded picture by its stored name, null if absent. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        List<Object[]> uploads = new ArrayList<>(); // {part name, file name, bytes}
        parse(ex.getRequestURI().getRawQuery(), p, false);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, p, uploads);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), p, true);
        }
        if (!path.startsWith(API + "/")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String route = path.substring(API.length());
        lastParams.put(route, p);
        if (route.startsWith("/pic/")) {
            byte[] b = files.get(route.substring(5));
            String ct = URLConnection.guessContentTypeFromName(route);
            send(ex, b == null ? 404 : 200, ct == null ? "application/octet-stream" : ct, b == null ? new byte[0] : b);
        } else if (route.startsWith("/page/")) {
            String[] parts = route.split("/"); // "", "page", "faq"|"msg", id
            JSONObject item = find(seed.getJSONArray(parts[2].equals("faq") ? "faqs" : "messages"), parts[3]);
            String html = item == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + item.getString("title")
                    + "</title></head><body>" + item.getString(parts[2].equals("faq") ? "answer" + lang(p) : "content") + "</body></html>";
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
        } else {
            JSONObject r = new JSONObject();
            try {
                JSONObject data = api(route, p, uploads);
                if (data == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                r.put("code", 200).put("success", true).put("message", "SUCCESS").put("data", data);
            } catch (Fail f) {
                r.put("code", f.code).put("success", false).put("message", f.getMessage()).put("data", new JSONObject());
            }
            send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String route, Map<String, String> p, List<Object[]> uploads) throws Exception {
        String token = p.get("token");
        if (empty(token)) throw new Fail(20801, "token missing");
        if (!route.equals("/question/uploadPic") && !seed.get("pdtid").toString().equals(p.get("pdtid"))) {
            throw new Fail(20802, "unknown product " + p.get("pdtid"));
        }
        JSONObject d = new JSONObject();
        switch (route) {
            case "/product/config":
                return seed.getJSONObject("config");
            case "/question/listType":
                return d.put("types", seed.getJSONArray("faqTypes"));
            case "/question/types":
                return d.put("types", seed.getJSONArray("submitTypes"));
            case "/question/faq/list": {
                JSONArray a = new JSONArray(), faqs = seed.getJSONArray("faqs");
                for (int i = 0; i < faqs.length(); i++) {
                    if (faqs.getJSONObject(i).getString("typeId").equals(p.get("type_id"))) a.put(faqItem(faqs.getJSONObject(i)));
                }
                return d.put("questions", a);
            }
            case "/question/faq/listMatch":
                return d.put("faqs", match(p.get("content"), false));
            case "/question/faq/detail": {
                JSONObject f = faq(p);
                d = new JSONObject(f.toString());
                return d.put("content", f.getString("format").equals("html")
                        ? baseUrl() + "/page/faq/" + f.getString("id") + "?language=" + p.get("language")
                        : f.getString("answer" + lang(p)));
            }
            case "/question/faq/evaluate": {
                JSONObject f = faq(p);
                String help = p.get("help");
                if (empty(help)) throw new Fail(20814, "help missing");
                String key = help.equals("y") ? "helpful" : "unhelpful";
                f.put(key, f.optInt(key) + 1);
                return d;
            }
            case "/question/uploadPic": {
                JSONArray names = new JSONArray(), urls = new JSONArray();
                for (Object[] u : uploads) {
                    if (!"files".equals(u[0])) continue;
                    String file = (String) u[1];
                    String name = "pic" + (files.size() + 1) + (file.lastIndexOf('.') < 0 ? "" : file.substring(file.lastIndexOf('.')));
                    files.put(name, (byte[]) u[2]);
                    names.put(name);
                    urls.put(baseUrl() + "/pic/" + name);
                }
                if (names.length() == 0) throw new Fail(20809, "no picture");
                return d.put("picName", names).put("picUrl", urls);
            }
            case "/question/new": {
                String content = p.containsKey("content") ? p.get("content") : "";
                JSONObject q;
                if (!empty(p.get("questionId"))) {
                    q = own(p);
                    String s = q.getString("status");
                    q.put("status", s.equals("CLOSED") || s.equals("CLOSE_TIMEOUT") ? "WAITING_APPEND" : "WAITING");
                } else {
                    String typeId = p.get("type_id");
                    if (empty(typeId)) throw new Fail(20804, "type_id missing");
                    JSONObject t = "0".equals(typeId) ? new JSONObject().put("type", "") : find(seed.getJSONArray("submitTypes"), typeId); // 0: no type (custom question)
                    if (t == null) throw new Fail(20805, "unknown type " + typeId);
                    q = new JSONObject().put("id", nextId++).put("token", token).put("typeId", typeId).put("type", t.getString("type"))
                            .put("title", empty(p.get("title")) ? content : p.get("title"))
                            .put("status", "WAITING").put("evaluated", "unknown").put("chats", new JSONArray());
                    questions.add(q);
                }
                for (String name : split(p.get("cancelPics"))) files.remove(name);
                q.getJSONArray("chats").put(new JSONObject().put("send", "ask").put("original", content).put("time", now())
                        .put("pic", new JSONArray(split(p.get("pics")))).put("video", new JSONArray(split(p.get("videos")))));
                return d.put("id", q.getLong("id")).put("matchFaqs", match(content, true));
            }
            case "/question/list": {
                JSONArray a = new JSONArray();
                for (int i = questions.size() - 1; i >= 0; i--) {
                    JSONObject q = questions.get(i);
                    String s = q.getString("status");
                    boolean closed = s.equals("CLOSED") || s.equals("CLOSE_TIMEOUT");
                    if (q.getString("token").equals(token) && closed == "1".equals(p.get("status_type"))) {
                        a.put(new JSONObject(q, new String[]{"id", "status", "title"}).put("pdtid", seed.getInt("pdtid")));
                    }
                }
                return d.put("questions", a);
            }
            case "/question/detail": {
                JSONObject q = own(p);
                if (q.getString("status").equals("PROCESSED")) q.put("status", "PROCESSED_READ");
                d = new JSONObject(q, new String[]{"id", "title", "type", "status", "evaluated"});
                JSONArray chats = q.getJSONArray("chats"), out = new JSONArray();
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject c = new JSONObject(chats.getJSONObject(i).toString());
                    for (String k : new String[]{"pic", "video"}) {
                        JSONArray names = c.optJSONArray(k), urls = new JSONArray();
                        for (int j = 0; names != null && j < names.length(); j++) urls.put(baseUrl() + "/pic/" + names.getString(j));
                        c.put(k, urls);
                    }
                    out.put(c);
                }
                return d.put("chats", out);
            }
            case "/question/finish":
                own(p).put("status", "CLOSED");
                return d;
            case "/question/evaluate": {
                JSONObject q = own(p);
                if (empty(p.get("satisfied"))) throw new Fail(20808, "satisfied missing");
                q.put("evaluated", p.get("satisfied"));
                return d;
            }
            case "/question/delete":
                questions.remove(own(p));
                return d;
            case "/question/existRecord":
                return d.put("existRecord", count(token, null) > 0 ? "Y" : "N");
            case "/question/existNewReply":
                return d.put("existNewReply", count(token, "PROCESSED") > 0 ? "Y" : "N");
            case "/system/message/list": {
                JSONArray a = new JSONArray(), ms = seed.getJSONArray("messages");
                for (int i = 0; i < ms.length(); i++) a.put(message(ms.getJSONObject(i), token));
                return d.put("messages", a);
            }
            case "/system/message/detail": {
                JSONObject m = find(seed.getJSONArray("messages"), p.get("message_id"));
                if (m == null) throw new Fail(10408, "no message " + p.get("message_id"));
                if (!readMessages.containsKey(token)) readMessages.put(token, new HashSet<String>());
                readMessages.get(token).add(m.getString("id"));
                return d.put("message", message(m, token));
            }
            case "/system/notice/list":
                return d.put("notices", seed.getJSONArray("notices"));
            default:
                return null;
        }
    }

    private JSONObject own(Map<String, String> p) throws Exception {
        String id = p.get("questionId");
        if (empty(id)) throw new Fail(20806, "questionId missing");
        for (JSONObject q : questions) {
            if (String.valueOf(q.getLong("id")).equals(id)) {
                if (!q.getString("token").equals(p.get("token"))) throw new Fail(20803, "not your question");
                return q;
            }
        }
        throw new Fail(20807, "no question " + id);
    }

    private JSONObject faq(Map<String, String> p) throws Exception {
        if (empty(p.get("faqId"))) throw new Fail(20812, "faqId missing");
        JSONObject f = find(seed.getJSONArray("faqs"), p.get("faqId"));
        if (f == null) throw new Fail(20813, "no faq " + p.get("faqId"));
        return f;
    }

    private static JSONObject faqItem(JSONObject f) throws Exception {
        return new JSONObject(f, new String[]{"id", "title", "questionEn", "questionZh", "questionZhSimple"});
    }

    // listMatch: the whole content in a question; question/new: any word (3+ letters) of the content in a question
    private JSONArray match(String content, boolean words) throws Exception {
        JSONArray a = new JSONArray(), faqs = seed.getJSONArray("faqs");
        if (empty(content)) return a;
        String c = content.toLowerCase();
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject f = faqs.getJSONObject(i);
            String qs = (f.getString("questionEn") + "\n" + f.getString("questionZh") + "\n" + f.getString("questionZhSimple")).toLowerCase();
            boolean hit = qs.contains(c);
            for (String w : words ? c.split("[^\\p{L}\\p{N}]+") : new String[0]) hit |= w.length() >= 3 && qs.contains(w);
            if (hit) a.put(faqItem(f));
        }
        return a;
    }

    private JSONObject message(JSONObject m, String token) throws Exception {
        JSONObject o = new JSONObject(m, new String[]{"id", "title", "type", "content", "startTime"});
        if (m.getString("type").equals("HTML")) o.put("content", baseUrl() + "/page/msg/" + m.getString("id"));
        Set<String> read = readMessages.get(token);
        return o.put("status", read != null && read.contains(m.getString("id")) ? "READ" : "UNREAD");
    }

    private int count(String token, String status) throws Exception {
        int n = 0;
        for (JSONObject q : questions) {
            if (q.getString("token").equals(token) && (status == null || status.equals(q.getString("status")))) n++;
        }
        return n;
    }

    private static JSONObject find(JSONArray a, String id) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
        }
        return null;
    }

    private static String lang(Map<String, String> p) {
        String l = p.get("language");
        return "zhSimple".equals(l) ? "ZhSimple" : "zh".equals(l) ? "Zh" : "En";
    }

    private static List<String> split(String names) {
        return empty(names) ? new ArrayList<String>() : Arrays.asList(names.split(","));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // feedBackCustom URL-encodes "content" itself before the form encoding: decode it once more
    private static void parse(String s, Map<String, String> into, boolean body) {
        if (empty(s)) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : decode(kv.substring(i + 1));
            into.put(k, body && k.equals("content") ? decode(v) : v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> p, List<Object[]> uploads) {
        String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] boundary = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, boundary, headEnd);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // without the CRLF before the boundary
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) uploads.add(new Object[]{name, file, data});
            else if (name != null) p.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }
}
