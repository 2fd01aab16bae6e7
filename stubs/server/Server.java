/*
 * Backend replacement for the app's server, which can't be had: serves /v2/tag/lists,
 * /v2/dzb_draw/multi_uploads and /v2/choujiang/do_choujiang over https (port 443) alone, as the
 * app sends everything over https. Checks timestamp and signature,
 * stores each post and its pictures under the folder given, applies the lottery rules.
 * Run: java Server.java <posts folder> <PKCS12 key store, password changeit>  (start.sh does it)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final List<String[]> topics = new ArrayList<>(); // tag_id, name, choujiang_id, end_time, prizes
    static final Set<String> posted = Collections.synchronizedSet(new HashSet<>());
    static final AtomicInteger postIds = new AtomicInteger(), drawIds = new AtomicInteger();
    static final Random random = new Random();
    static Path posts;

    public static void main(String[] args) throws Exception {
        posts = Paths.get(args[0]);
        for (String line : Files.readAllLines(Paths.get(Server.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI()).resolveSibling("topics.txt"))) {
            if (!line.startsWith("#") && !line.isBlank()) topics.add(line.split("\\|"));
        }
        Files.createDirectories(posts);
        postIds.set(posts.toFile().list().length);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(args[1]), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Server::handle);
        https.start();
        System.out.println("serving on 443, posts in " + posts.toAbsolutePath());
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        String reply;
        try {
            Map<String, String> fields = new TreeMap<>();
            Map<String, byte[]> files = new TreeMap<>();
            parse(ex, fields, files);
            reply = answer(ex.getRequestURI().getPath(), fields, files);
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Reads a multipart/form-data body: text parts into fields, parts with a file name into files. */
    static void parse(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws java.io.IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        for (String part : body.split(Pattern.quote("--" + type.substring(b + 9)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) files.put(name.group(1) + "_" + file.group(1), content);
            else fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    static String answer(String path, Map<String, String> fields, Map<String, byte[]> files) throws Exception {
        String signature = fields.remove("signature");
        StringJoiner signed = new StringJoiner("&");
        fields.forEach((k, v) -> signed.add(k + "=" + v));
        if (!md5(signed.toString()).equals(signature)) return error(40001, "invalid signature");
        long timestamp = Long.parseLong(fields.getOrDefault("timestamp", "0"));
        if (Math.abs(System.currentTimeMillis() / 1000 - timestamp) > 300) return error(40002, "timestamp expired");
        switch (path) {
        case "/v2/tag/lists":
            StringJoiner list = new StringJoiner(",", "[", "]");
            for (String[] t : topics) {
                list.add("{\"tag_id\":" + t[0] + ",\"name\":" + q(t[1]) + ",\"choujiang_id\":" + q(t[2])
                        + ",\"end_time\":" + q(t[3]) + "}");
            }
            return ok(list.toString());
        case "/v2/dzb_draw/multi_uploads":
            if (files.isEmpty()) return error(40003, "no picture");
            String[] topic = topic(0, fields.get("tag_id"));
            String key = fields.get("user_token") + "/" + fields.get("tag_id");
            if (topic != null && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(topic[3]).before(new Date()))
                return ok("{\"errcode\":700204,\"end_time\":" + q(topic[3]) + "}");
            if (topic != null && !posted.add(key)) return ok("{\"errcode\":700201,\"errmsg\":\"already posted\"}");
            int id = postIds.incrementAndGet();
            Path dir = Files.createDirectories(posts.resolve(String.valueOf(id)));
            StringBuilder text = new StringBuilder();
            fields.forEach((k, v) -> text.append(k).append('=').append(v).append('\n'));
            Files.write(dir.resolve("post.txt"), text.toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> f : files.entrySet()) Files.write(dir.resolve(f.getKey()), f.getValue());
            return ok("{\"errcode\":0,\"post_id\":" + id + "}");
        case "/v2/choujiang/do_choujiang":
            String[] activity = topic(2, fields.get("choujiang_activity_id"));
            if (activity == null) return error(700301, "no such lottery");
            String[] prizes = activity[4].split(",");
            return ok("{\"prize_name\":" + q(prizes[random.nextInt(prizes.length)]) + ",\"zhongjiang_id\":"
                    + q(String.valueOf(drawIds.incrementAndGet())) + "}");
        default:
            return error(404, "no such path");
        }
    }

    static String[] topic(int column, String value) {
        for (String[] t : topics) if (t[column].equals(value)) return t;
        return null;
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1,
                MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    static String ok(String data) {
        return "{\"errcode\":0,\"errmsg\":\"ok\",\"data\":" + data + "}";
    }

    static String error(int code, String message) {
        return "{\"errcode\":" + code + ",\"errmsg\":" + q(message) + "}";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
