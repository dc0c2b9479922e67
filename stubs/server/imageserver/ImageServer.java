/*
 * Stand-in for the image server that the app fetches its images from (the real one can't be
 * had). Started with a folder of image files, it answers GET /list with the JSON list that the
 * app parses into JsonImage, one entry for each image file of the folder (its name without the
 * extension as id and title), and serves each file at GET /images/<file name>.
 *
 * Alone: java stubs/server/imageserver/ImageServer.java <folder> [port]
 */
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ImageServer {

    private final File folder;
    private final HttpServer server;

    /** Serves the folder on this machine's loopback address; port 0 takes a free port. */
    public ImageServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/list", this::list);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** The URL the app's image_list_url setting takes. */
    public String getListUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/list";
    }

    public void stop() {
        server.stop(0);
    }

    private void list(HttpExchange exchange) throws IOException {
        StringBuilder json = new StringBuilder("[");
        File[] files = folder.listFiles((dir, name) -> name.matches("(?i).+\\.(png|jpe?g|gif|bmp|webp)"));
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String id = quote(name.substring(0, name.lastIndexOf('.')));
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/"
                    + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"id\":").append(id).append(",\"title\":").append(id)
                    .append(",\"imageUrl\":").append(quote(url)).append("}");
        }
        send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/" + file.getName().replaceAll(".*\\.", "").toLowerCase(), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ImageServer server = new ImageServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + ": image list at " + server.getListUrl());
    }
}
