// Stand-in for the video server that the app posts to and fetches clips from (see README.md, "Stand-ins").
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's remote hosts, run as: java Server.java CONTENT_DIR STATE_DIR
 * (-Dhttp.port=80 -Dhttps.port=443 -Dbind=127.0.0.1; -DexitWithParent=true: exit when the parent process does).
 * At each start makes STATE_DIR/server.p12 (key) and STATE_DIR/truststore.p12 (its certificate; both password
 * changeit) with keytool, and STATE_DIR/hosts mapping HOSTS to 127.0.0.1, binds both ports, writes STATE_DIR/ready
 * (its PID), then serves over http and https:
 *   POST /getvideostatusfortest.php  form package=P&password=..  ->  {"data":{"posts":[{"file_name":".."}]}}
 *        one post per file of CONTENT_DIR/P (clips, and any other post, such as a poster image,
 *        that the app skips), sorted by name, named scheme://Host/P/NAME; an unknown P gets none
 *   GET  /any/path                   ->  CONTENT_DIR/any/path ("//" folded), 404 if absent
 * Every request is logged to stdout as "METHOD scheme://host/path"; GET /__requests returns that log so far.
 */
public class Server {
    static final String PASS = "changeit";
    /** The app's hard-coded hosts: in the certificate and in STATE_DIR/hosts (for -Djdk.net.hosts.file). */
    static final String[] HOSTS = {"videos.example", "videostatus.example", "api.example", "server.example"};
    static Path content;
    static final java.util.Queue<String> seen = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public static void main(String[] args) throws Exception {
        content = Path.of(args.length > 0 ? args[0] : "content").toAbsolutePath().normalize();
        Path state = Path.of(args.length > 1 ? args[1] : "state").toAbsolutePath();
        Files.createDirectories(state);
        Files.deleteIfExists(state.resolve("failed"));
        try {
            start(state);
        } catch (Exception e) { // e.g. BindException: port taken. Tell whoever waits for "ready", then die.
            Files.writeString(state.resolve("failed"), e + "\n");
            throw e;
        }
    }

    static void start(Path state) throws Exception {
        Path ks = state.resolve("server.p12"), cer = state.resolve("server.cer"), ts = state.resolve("truststore.p12");
        Path ready = state.resolve("ready");
        for (Path p : new Path[] {ready, ks, cer, ts}) Files.deleteIfExists(p); // fresh each start: no stale SAN list
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=server.example",
                "-ext", "SAN=dns:" + String.join(",dns:", HOSTS) + ",dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storepass", PASS, "-file", cer.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cer.toString(),
                "-storetype", "PKCS12", "-keystore", ts.toString(), "-storepass", PASS);
        // this machine's own name too, or InetAddress.getLocalHost() fails under the hosts file
        String me = "";
        try { me = java.net.InetAddress.getLocalHost().getHostName(); } catch (IOException e) { /* leave it out */ }
        Files.writeString(state.resolve("hosts"), "127.0.0.1 localhost " + String.join(" ", HOSTS) + " " + me + "\n");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks.toFile())) { keys.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        String bind = System.getProperty("bind", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("http.port", 80)), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        if (Boolean.getBoolean("exitWithParent")) // e.g. under exec-maven-plugin: never outlive mvn, even a killed one
            ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        Files.writeString(ready, ProcessHandle.current().pid() + "\n"); // only once both ports are ours
        System.out.println("stub server up: http " + http.getAddress() + ", https " + https.getAddress()
                + ", content " + content + ", truststore " + ts);
    }

    static void keytool(String... args) throws Exception {
        String[] cmd = Stream.concat(Stream.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()),
                Stream.of(args)).toArray(String[]::new);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + String.join(" ", cmd));
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String scheme = ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
            String host = ex.getRequestHeaders().getFirst("Host");
            String raw = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            String path = java.net.URI.create(raw).getPath(); // not getRequestURI().getPath(): "//a/b" parses "a" as a host
            String line = ex.getRequestMethod() + " " + scheme + "://" + host + path;
            if (path.equals("/__requests")) { send(ex, 200, "text/plain", String.join("\n", seen).getBytes(StandardCharsets.UTF_8)); return; }
            seen.add(line);
            System.out.println(line);
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/getvideostatusfortest.php")) {
                Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String pkg = form.getOrDefault("package", "");
                Path dir = content.resolve(pkg).normalize();
                String posts = "";
                if (!pkg.isEmpty() && dir.startsWith(content) && Files.isDirectory(dir)) {
                    try (Stream<Path> files = Files.list(dir)) {
                        posts = files.filter(Files::isRegularFile).map(f -> f.getFileName().toString()).sorted()
                                .map(n -> "{\"file_name\":\"" + scheme + "://" + host + "/" + pkg + "/" + n + "\"}")
                                .collect(Collectors.joining(","));
                    }
                }
                send(ex, 200, "application/json", ("{\"data\":{\"posts\":[" + posts + "]}}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = content.resolve(path.substring(1)).normalize();
            if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())
                    || !file.startsWith(content) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = Files.probeContentType(file);
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
