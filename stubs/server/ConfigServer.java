/*
 * Stand-in for the app's remote config server, which cannot be had. A plain HTTPS server on
 * 127.0.0.1 answering from the data files beside it:
 *   POST /api/configs.php  {token, sign, config} -> data/config-<config>.json
 *   POST /api/photos.php   {token, sign, config} -> data/photos.json
 *   GET  /<path>                                 -> data/files/<path>
 * "{HOST}" in the JSON files is replaced by the host given here, so the data names no host.
 * Run: java stubs/server/ConfigServer.java <port> <keystore.p12> <password> <host> <token> <datadir>
 * Prints "ready" once listening.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServer {

    /**
     * Set once in main before the server starts, then only read by the handler threads, so they
     * need no locking.
     */
    private static String sHost;
    private static String sToken;
    private static Path sData;
    private static Path sFiles;

    public static void main(String[] args) throws Exception {
        // Exits with status 2 on a wrong count, before any key, file or socket is touched.
        if (args.length != 6) {
            System.err.println("usage: ConfigServer <port> <keystore.p12> <password> <host> <token> <datadir>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        sHost = args[3];
        sToken = args[4];
        // Absolute and normalized so that the startsWith check in handle compares it with another
        // normalized absolute path; a relative or dotted data directory would otherwise never
        // contain the request path.
        sData = Path.of(args[5]).toAbsolutePath().normalize();
        sFiles = sData.resolve("files");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given: the null trust managers and random source take the
        // defaults, and the server presents its own certificate without asking for one from
        // clients.
        ssl.init(kmf.getKeyManagers(), null, null);

        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the
        // system.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ConfigServer::handle);
        // Up to four requests run at once; they share only the read-only statics.
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        // Printed only after start, so a reader of standard output knows connections are accepted;
        // the flush sends it even when output is piped.
        System.out.println("ready");
        System.out.flush();
    }

    /**
     * The finally closes the exchange even when reading or sending throws.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("POST".equals(method) && ("/api/configs.php".equals(path) || "/api/photos.php".equals(path))) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String token = field(body, "token");
                String config = field(body, "config");
                // A missing token field yields null, which never equals the token, so it gets 403
                // like a wrong one.
                if (!sToken.equals(token)) {
                    sendError(exchange, 403, "invalid token");
                } else if (path.endsWith("photos.php")) {
                    // The photos endpoint ignores the config field.
                    send(exchange, sData.resolve("photos.json"));
                } else if (config == null || !config.matches("[A-Za-z0-9_-]+")
                        || !Files.isRegularFile(sData.resolve("config-" + config + ".json"))) {
                    // Only letters, digits, underscore and dash pass, so a name cannot add a slash
                    // or dot to the path: "main" serves data/config-main.json, "../x" gets 404.
                    sendError(exchange, 404, "unknown config");
                } else {
                    send(exchange, sData.resolve("config-" + config + ".json"));
                }
            } else if ("GET".equals(method)) {
                // The leading slash is dropped because resolving an absolute path would replace
                // sFiles; normalize then folds ".." so that "/../photos.json" lands outside files
                // and startsWith rejects it. "/" resolves to files itself, which is not a regular
                // file, so 404.
                Path file = sFiles.resolve(path.substring(1)).normalize();
                if (file.startsWith(sFiles) && Files.isRegularFile(file)) {
                    send(exchange, file);
                } else {
                    sendError(exchange, 404, "not found");
                }
            } else {
                // Any other method, and a POST to any other path, gets 405.
                sendError(exchange, 405, "method not allowed");
            }
        } finally {
            exchange.close();
        }
    }

    /** The string value of a top-level key in a flat JSON object, or null. */
    private static String field(String json, String key) {
        // Matches a quoted key, a colon and a quoted string that may hold escaped characters; the
        // first match in the text is taken, and a key whose value is a number or object gives
        // null.
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        // Unescaping just drops each backslash: a\"b becomes a"b, and \n becomes the letter n.
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static void send(HttpExchange exchange, Path file) throws IOException {
        String name = file.getFileName().toString();
        byte[] bytes = Files.readAllBytes(file);
        if (name.endsWith(".json")) {
            // Only JSON is rewritten; images and video are sent byte for byte.
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{HOST}", sHost).getBytes(StandardCharsets.UTF_8);
        }
        respond(exchange, 200, contentType(name), bytes);
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        respond(exchange, status, "application/json", ("{\"error\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty body is sent as -1, meaning no body, because 0 would ask for chunked transfer;
        // otherwise the exact length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String name) {
        // With no dot, lastIndexOf gives -1 and the whole name is taken, so "README" falls to
        // octet-stream; "a.JPG" is lowered to jpg and gets image/jpeg.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }
}
