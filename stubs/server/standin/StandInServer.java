// Stand-in for the app's real server, which cannot be had: a small HTTP server on 127.0.0.1 that
// the app reaches as its HTTP proxy. Used by the tests and the README's start command.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's form posts from data.json plus what was posted since start(). Requests carry
 * absolute URIs (the server is the proxy); only the path picks the answer.
 */
public final class StandInServer {
    private static final Path DATA = Path.of("stubs", "server", "data.json");
    private static final byte[] PLACEHOLDER_PNG = placeholderPng();

    private final HttpServer server;
    private final ExecutorService executor;
    private final ShopApi api;

    private StandInServer(HttpServer server, ExecutorService executor, ShopApi api) {
        this.server = server;
        this.executor = executor;
        this.api = api;
    }

    /**
     * Binds a free port on 127.0.0.1, loads a fresh copy of data.json (relative to the working
     * directory, the project root) and points http.proxyHost/http.proxyPort at this server.
     */
    public static StandInServer start() throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(DATA, UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        StandInServer standIn = new StandInServer(server, executor, new ShopApi(data));
        server.createContext("/", standIn::handle);
        server.setExecutor(executor);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Closes the port at once, so later requests fail as with a server that is down. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (path.contains("_imgs/") || path.contains("member_header/")) {
                byte[] picture = api.picture(path);
                if (picture == null) {
                    picture = PLACEHOLDER_PNG;
                }
                send(exchange, 200, isPng(picture) ? "image/png" : "image/jpeg", picture);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<ShopApi.Upload> uploads = new ArrayList<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), params, uploads);
            } else {
                parseForm(new String(body, UTF_8), params);
            }
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String answer = api.call(path, params, uploads);
            if (answer == null) {
                sendJson(exchange, 404, "{\"status\":\"n\",\"info\":\"没有这个接口\"}");
            } else {
                sendJson(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, "{\"status\":\"n\",\"info\":\"服务器错误\"}");
        } finally {
            exchange.close();
        }
    }

    private static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json;charset=utf-8", json.getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /** Adds the pairs of an x-www-form-urlencoded text (a body or a query) to params. */
    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            throw new IllegalArgumentException("multipart without boundary");
        }
        return m.group(1).trim();
    }

    /** Text parts go to params, parts with a filename to uploads. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
            List<ShopApi.Upload> uploads) {
        String text = new String(body, ISO_8859_1); // one char per byte, so indexes match body
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (text.startsWith("--", start) || headEnd < 0) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, headEnd);
            if (next < 0) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = headerAttribute(head, "name");
            String fileName = headerAttribute(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            if (fileName != null) {
                uploads.add(new ShopApi.Upload(fileName, content));
            } else if (name != null) {
                params.put(name, new String(content, UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String headerAttribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static boolean isPng(byte[] bytes) {
        return bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }

    /** A 4x4 orange square, answered for every picture that was not uploaded here. */
    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                image.setRGB(x, y, 0xF08030);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
