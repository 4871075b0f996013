/*
 * Stand-in for Qiniu's cloud storage as the app's upload SDK (com.qiniu:qiniu-android-sdk 7.3.15,
 * `new UploadManager()` with its default Configuration) reaches it, on 127.0.0.1 beside the backend
 * stand-in (BackendServer starts and stops it). Three listeners:
 * - a proxy (the device's proxy setting points at it, see BackendRule): it tunnels CONNECT to Qiniu's
 *   zone host uc.qbox.me:443 to the HTTPS listener and refuses every other host (502);
 * - HTTPS, with the certificate of qiniu-standin.p12 (trustStore() gives a file that trusts it, as a
 *   user-installed CA): GET /v2/query?ak=..&bucket=.. answers the bucket's upload hosts, which are
 *   the HTTP listener;
 * - HTTP: a form upload (POST / with token, key, file) is checked against the upload token this
 *   server signed (uploadToken()), kept and answered {"hash","key"}; GET /<key> gives a kept file.
 * Each server has its own access key, so the SDK's cached zone answer of an earlier server is not used.
 * Kept files are listed in the backend's store under "qiniu_files" (bucket, key, size, hash, mime_type).
 */
package com.selledex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QiniuServer {
    /** The host the SDK's AutoZone asks for a bucket's upload hosts ("https://uc.qbox.me"). */
    static final String UC_HOST = "uc.qbox.me";
    /** Password of qiniu-standin.p12 and of the trust store file. */
    public static final String PASSWORD = "standin";
    private static String trustStore;

    private final BackendServer backend;
    private final String accessKey;
    private final String secretKey;
    /** key -> content of the kept files */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket proxy;
    private ExecutorService executor;

    QiniuServer(BackendServer backend) {
        this.backend = backend;
        this.accessKey = "ak" + Long.toHexString(backend.random.nextLong());
        this.secretKey = Long.toHexString(backend.random.nextLong()) + Long.toHexString(backend.random.nextLong());
        backend.store.put("qiniu_files", new ArrayList<Object>());
    }

    synchronized void start() throws IOException {
        executor = Executors.newCachedThreadPool();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(executor);
            s.start();
        }
        proxy = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    executor.execute(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "qiniu stand-in proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            try {
                proxy.close();
            } catch (IOException ignored) {
            }
            executor.shutdownNow();
            http = null;
        }
    }

    /** The port of the proxy to put in the device's proxy setting (https.proxyHost 127.0.0.1). */
    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /** Where a kept file is downloaded: this plus its key. */
    public String downloadUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The content of a kept file, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** Puts a file in storage as seeded content (no upload: not listed in "qiniu_files"). */
    public synchronized void put(String key, byte[] content) {
        files.put(key, content);
    }

    /** A Qiniu upload token for the bucket, valid an hour: accessKey:sign:base64url(policy). */
    String uploadToken(String bucket) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = base64(Json.write(BackendServer.obj("scope", bucket, "deadline", deadline)).getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(policy) + ":" + policy;
    }

    /** A PKCS12 file (password PASSWORD) that trusts this stand-in's certificate, for javax.net.ssl.trustStore. */
    public static synchronized String trustStore() throws IOException {
        if (trustStore == null) {
            try {
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                KeyStore keys = keyStore();
                trust.setCertificateEntry(UC_HOST, keys.getCertificate(keys.aliases().nextElement()));
                File file = File.createTempFile("qiniu-standin-ca", ".p12");
                file.deleteOnExit();
                try (OutputStream out = new FileOutputStream(file)) {
                    trust.store(out, PASSWORD.toCharArray());
                }
                trustStore = file.getPath();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return trustStore;
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        try (InputStream in = QiniuServer.class.getResourceAsStream("qiniu-standin.p12")) {
            if (in == null) {
                throw new IllegalStateException("qiniu-standin.p12 is not on the classpath next to QiniuServer");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            return keys;
        }
    }

    // ---------------------------------------------------------------- proxy

    /** One proxy connection: CONNECT uc.qbox.me:443 becomes a tunnel to the HTTPS listener. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
            }
            String[] request = head.toString("ISO-8859-1").split("\r\n")[0].split(" ");
            OutputStream out = client.getOutputStream();
            if (request.length < 2 || !request[0].equals("CONNECT") || !request[1].equals(UC_HOST + ":443")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            executor.execute(() -> pipe(upstream, client));
            pipe(client, upstream);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(backend.random.nextLong()));
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        BackendServer.parseForm(ex.getRequestURI().getRawQuery(), query);
        if (path.equals("/v2/query")) {
            if (!accessKey.equals(query.get("ak"))) {
                answer(ex, 401, BackendServer.obj("error", "app/accesskey is not found"));
                return;
            }
            String host = "127.0.0.1:" + http.getAddress().getPort();
            Map<String, Object> hosts = BackendServer.obj("main", Collections.singletonList(host), "backup", Collections.emptyList());
            answer(ex, 200, BackendServer.obj("ttl", 86400, "up", BackendServer.obj("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts)));
        } else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
            upload(ex);
        } else {
            byte[] content = file(path.substring(1));
            if (content == null) {
                answer(ex, 404, BackendServer.obj("error", "Document not found"));
                return;
            }
            ex.sendResponseHeaders(200, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        }
    }

    /** A form upload: multipart fields token, key (optional: the hash is the key) and file. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), BackendServer.readAll(ex.getRequestBody()));
        String[] token = text(form.get("token")).split(":");
        Map<?, ?> policy = null;
        if (token.length == 3 && token[0].equals(accessKey) && token[1].equals(sign(token[2]))) {
            policy = (Map<?, ?>) Json.parse(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
        }
        if (policy == null || ((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
            answer(ex, 401, BackendServer.obj("error", policy == null ? "bad token" : "expired token"));
            return;
        }
        byte[] content = form.get("file");
        if (content == null || content.length == 0) {
            answer(ex, 400, BackendServer.obj("error", "file is empty"));
            return;
        }
        String[] scope = String.valueOf(policy.get("scope")).split(":", 2);
        String hash = etag(content);
        String key = form.containsKey("key") ? text(form.get("key")) : hash;
        if (scope.length == 2 && !scope[1].equals(key)) {
            answer(ex, 403, BackendServer.obj("error", "key doesn't match with scope"));
            return;
        }
        // An upload to a key already kept replaces the file and lists it in "qiniu_files" a second
        // time. Qiniu differs: a token scoped to the bucket alone is refused when the key already
        // holds other content.
        keep(scope[0], key, content, text(form.get("file.type")));
        answer(ex, 200, BackendServer.obj("hash", hash, "key", key));
    }

    /** Keeps a file under its key, listed in the backend's store. */
    void keep(String bucket, String key, byte[] content, String mimeType) {
        synchronized (backend) {
            synchronized (this) {
                files.put(key, content);
            }
            backend.list("qiniu_files").add(BackendServer.obj("bucket", bucket, "key", key, "size", content.length, "hash", etag(content),
                    "mime_type", mimeType));
        }
    }

    private static void answer(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        BackendServer.send(ex, status, "application/json", Json.write(body));
    }

    /** The parts of a multipart/form-data body by field name; a file part's type under "NAME.type". */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        byte[] boundary = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(data, boundary, start);
            if (next < 0) {
                break;
            }
            String part = new String(data, start, next - start, StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] value = new byte[next - start - split - 4];
                System.arraycopy(data, start + split + 4, value, 0, value.length);
                parts.put(name, value);
                if (headers.toLowerCase().contains("content-type:")) {
                    parts.put(name + ".type", headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]*).*", "$1").trim().getBytes(StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's hash of a file of at most 4 MB: 0x16 and the SHA-1 of the content, base64url. */
    static String etag(byte[] content) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(content);
            byte[] tag = new byte[sha1.length + 1];
            // This stub uses the 0x16 form for content of every size. Qiniu differs for content
            // over 4 MB: it hashes the SHA-1s of the 4 MB blocks and puts 0x96 first.
            tag[0] = 0x16;
            System.arraycopy(sha1, 0, tag, 1, sha1.length);
            return base64(tag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
