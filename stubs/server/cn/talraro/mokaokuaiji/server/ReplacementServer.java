// The project's replacement for the exam sites' backend (for tests and the start): one loopback HTTP server for all three of the app's hosts.
package cn.talraro.mokaokuaiji.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1 and a free port, what the app's Retrofit services ask of their three
 * placeholder hosts: /api1/ (NetService, site 1), /api2/ (NetService2, site 2) and /news/
 * (NetService3), all form POSTs answering {"success", "msg", "data"}; plus, as the HTTP proxy the
 * JVM is pointed at, the fixed placeholder hosts' files (avatars under /uploads/, question images
 * under /static/), which arrive with absolute URIs and are served by their path.
 */
public class ReplacementServer {

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Accounts mAccounts = new Accounts();
    private final Exams mExams;
    private final Seed mSeed = Seed.load();
    private final Map<String, Function<Form, Answer>> mActions = new HashMap<>();
    private final Map<String, String> mFailures = new HashMap<>();
    private final Map<String, Integer> mFailuresLeft = new HashMap<>();
    private final Map<String, Integer> mAsked = new HashMap<>();
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    private ReplacementServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mExams = new Exams(mSeed, mAccounts, "http://127.0.0.1:" + port());
        mAccounts.register(mActions);
        mExams.register(mActions);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and starts serving. */
    public static ReplacementServer start() {
        try {
            return new ReplacementServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Points the app's three base URLs at this server, and makes it the JVM's HTTP proxy so that
     * fixed placeholder hosts reach it too (127.0.0.1 itself stays direct: the JDK's default
     * http.nonProxyHosts holds 127.*).
     */
    public void pointAppAtMe() {
        String base = "http://127.0.0.1:" + port();
        System.setProperty("mokaokuaiji.api", base + "/api1/");
        System.setProperty("mokaokuaiji.api2", base + "/api2/");
        System.setProperty("mokaokuaiji.api3", base + "/news/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The code last sent to this mobile number (get_ulogin type 1), or null. */
    public synchronized String codeFor(String mobile) {
        return mAccounts.codeFor(mobile);
    }

    /** The feedback a user has sent, oldest first. */
    public synchronized List<String> feedbackOf(String uid) {
        return mAccounts.feedbackOf(uid);
    }

    /** The next asks of the action, as many as given, answer a failure with this message. */
    public synchronized void failNext(String action, int times, String msg) {
        mFailures.put(action, msg);
        mFailuresLeft.put(action, times);
    }

    /** How many times the action has been asked. */
    public synchronized int asked(String action) {
        return mAsked.getOrDefault(action, 0);
    }

    private int port() {
        return mServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // a proxy request carries an absolute URI: only its path matters here
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api1/") || path.startsWith("/api2/") || path.startsWith("/news/get_")) {
                Form form = Form.read(exchange);
                String action = path.startsWith("/news/") ? path.substring("/news/".length()) : form.get("a");
                Function<Form, Answer> handler = mActions.get(action);
                String json;
                synchronized (this) {
                    mAsked.merge(action, 1, Integer::sum);
                    boolean failing = mFailuresLeft.merge(action, -1, Integer::sum) >= 0;
                    json = mGson.toJson(failing ? Answer.fail(mFailures.get(action))
                            : handler == null ? Answer.fail("未知的接口：" + action) : handler.apply(form));
                }
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = null;
            String type = null;
            synchronized (this) {
                if (path.startsWith("/news/page/")) {
                    String page = mExams.newsPage(path.substring("/news/page/".length()));
                    body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (mAccounts.mFiles.containsKey(path)) {
                    body = mAccounts.mFiles.get(path);
                    type = mAccounts.mFileTypes.get(path);
                } else if (mSeed.images.containsKey(path)) {
                    body = Base64.getDecoder().decode(mSeed.images.get(path));
                    type = "image/png";
                }
            }
            if (body == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, type, body);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** The envelope every endpoint answers with (base.bean.ResultEntity's fields). */
    static class Answer {
        final boolean success;
        final String msg;
        final Object data;

        private Answer(boolean success, String msg, Object data) {
            this.success = success;
            this.msg = msg;
            this.data = data;
        }

        static Answer ok(Object data) {
            return new Answer(true, "", data);
        }

        static Answer fail(String msg) {
            return new Answer(false, msg, null);
        }
    }

    /** A request's fields: the query's and the url-encoded or multipart body's, all strings. */
    static class Form {
        private final Map<String, String> mValues = new HashMap<>();
        byte[] file;
        String fileType;

        /** The value sent, or "" when none was. */
        String get(String name) {
            return get(name, "");
        }

        String get(String name, String orElse) {
            String value = mValues.get(name);
            return value == null ? orElse : value;
        }

        int getInt(String name, int orElse) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return orElse;
            }
        }

        static Form read(HttpExchange exchange) throws IOException {
            Form form = new Form();
            form.readUrlEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                form.readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
            return form;
        }

        private void readUrlEncoded(String text) throws UnsupportedEncodingException {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals < 0) continue;
                mValues.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }

        /** Text parts become fields; the part with a filename is the file. */
        private void readMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2; // the delimiter's CRLF
                int next = indexOf(body, delimiter, partStart);
                int contentStart = indexOf(body, headersEnd, partStart);
                if (next < 0 || contentStart < 0 || contentStart > next) return;
                String headers = new String(body, partStart, contentStart - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, contentStart + 4, next - 2); // before the CRLF
                String name = headerAttribute(headers, "name");
                if (headerAttribute(headers, "filename") != null) {
                    file = content;
                    Matcher contentType = Pattern.compile("(?i)content-type:\\s*(image/[\\w.+-]+)").matcher(headers);
                    fileType = contentType.find() ? contentType.group(1) : "image/png";
                } else if (name != null) {
                    mValues.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String headerAttribute(String headers, String attribute) {
            Matcher matcher = Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] target, int from) {
            for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
                int j = 0;
                while (j < target.length && data[i + j] == target[j]) j++;
                if (j == target.length) return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
