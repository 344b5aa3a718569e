package wificamera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Stands in for the Wi-Fi cameras the app reads photos from: a FlashAir SD card's web server (command.cgi file
 * list and card id, thumbnail.cgi, the files themselves) and a GoPro's (bacpac power state and switch, the HTML
 * listing of its pictures under /videos/DCIM/). Plain HTTP on loopback, serving the folder a test puts images in
 * (its DCIM folder is the card's).
 */
public final class WifiCameraStub {

    private final HttpServer server;
    private final File root;
    private final String goProPassword;
    private boolean goProOn;
    private final List<String> requests = new ArrayList<>();

    private WifiCameraStub(File root, String goProPassword) throws IOException {
        this.root = root;
        this.goProPassword = goProPassword;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves root (which holds DCIM/) on a free loopback port; the GoPro side takes the given password. */
    public static WifiCameraStub start(File root, String goProPassword) throws IOException {
        return new WifiCameraStub(root, goProPassword);
    }

    /** host:port, what the app's host settings take */
    public String address() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** The card is switched off: nothing answers on its address any more. */
    public void stopAnswering() {
        server.stop(0);
    }

    /** How often a request for this path and decoded query ("/command.cgi?op=100&DIR=DCIM") came in */
    public synchronized int requestCount(String pathAndQuery) {
        return (int) requests.stream().filter(pathAndQuery::equals).count();
    }

    public boolean isGoProOn() {
        return goProOn;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (this) {
                requests.add(path + (query == null ? "" : "?" + decode(query)));
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
            } else if (path.equals("/command.cgi")) {
                command(exchange, decode(query == null ? "" : query));
            } else if (path.equals("/thumbnail.cgi")) {
                thumbnail(exchange, decode(query == null ? "" : query));
            } else if (path.startsWith("/bacpac/")) {
                bacpac(exchange, path.substring("/bacpac/".length()), query == null ? "" : query);
            } else if (path.startsWith("/videos/DCIM")) {
                goProMedia(exchange, path.substring("/videos/".length()));
            } else {
                file(exchange, path, "image/jpeg");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // FlashAir: op=100 lists a folder ("WLANSD_FILELIST", then directory,name,size,attribute,date,time a line),
    // op=120 gives the card's 32-digit id
    private void command(HttpExchange exchange, String query) throws IOException {
        String op = param(query, "op");
        if ("100".equals(op)) {
            String dir = param(query, "DIR");
            File folder = resolve(dir == null ? "" : dir);
            if (folder == null || !folder.isDirectory()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            StringBuilder list = new StringBuilder("WLANSD_FILELIST\r\n");
            for (File entry : sorted(folder)) {
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(entry.lastModified());
                int date = ((time.get(Calendar.YEAR) - 1980) << 9) | ((time.get(Calendar.MONTH) + 1) << 5) | time.get(Calendar.DAY_OF_MONTH);
                int clock = (time.get(Calendar.HOUR_OF_DAY) << 11) | (time.get(Calendar.MINUTE) << 5) | (time.get(Calendar.SECOND) / 2);
                list.append(dir).append(',').append(entry.getName()).append(',')
                        .append(entry.isDirectory() ? 0 : entry.length()).append(',')
                        .append(entry.isDirectory() ? 16 : 32).append(',').append(date).append(',').append(clock).append("\r\n");
            }
            send(exchange, 200, "text/plain", list.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("120".equals(op)) {
            String id = String.format(Locale.US, "%032x", (long) root.getAbsolutePath().hashCode() & 0xffffffffL);
            send(exchange, 200, "text/plain", id.getBytes(StandardCharsets.US_ASCII));
        } else {
            send(exchange, 400, "text/plain", new byte[0]);
        }
    }

    // FlashAir: the photo scaled down to 160 pixels wide, as a JPEG
    private void thumbnail(HttpExchange exchange, String photoPath) throws IOException {
        File photo = resolve(photoPath);
        BufferedImage image = photo != null && photo.isFile() ? ImageIO.read(photo) : null;
        if (image == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int height = Math.max(1, image.getHeight() * 160 / image.getWidth());
        BufferedImage thumb = new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB);
        thumb.getGraphics().drawImage(image.getScaledInstance(160, height, Image.SCALE_FAST), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        send(exchange, 200, "image/jpeg", out.toByteArray());
    }

    // GoPro: se gives the state (byte 15 is 1 when it is on), PW switches it (p=%01 on, p=%00 off); t is the password
    private void bacpac(HttpExchange exchange, String command, String rawQuery) throws IOException {
        if (!goProPassword.equals(decode(rawParam(rawQuery, "t")))) {
            send(exchange, 403, "text/plain", new byte[0]);
        } else if (command.equals("se")) {
            byte[] state = new byte[31];
            state[15] = (byte) (goProOn ? 1 : 0);
            send(exchange, 200, "application/octet-stream", state);
        } else if (command.equals("PW") && ("%01".equals(rawParam(rawQuery, "p")) || "%00".equals(rawParam(rawQuery, "p")))) {
            goProOn = "%01".equals(rawParam(rawQuery, "p"));
            send(exchange, 200, "application/octet-stream", new byte[] {0});
        } else {
            send(exchange, 400, "text/plain", new byte[0]);
        }
    }

    // GoPro: a folder is an HTML page of links (class "link"), a file is its bytes
    private void goProMedia(HttpExchange exchange, String path) throws IOException {
        File target = resolve(path);
        if (target == null || !target.isDirectory()) {
            file(exchange, path, "image/jpeg");
            return;
        }
        StringBuilder page = new StringBuilder("<html><head><title>Index of /").append(path)
                .append("</title></head><body><table>\n");
        for (File entry : sorted(target)) {
            String name = entry.getName() + (entry.isDirectory() ? "/" : "");
            page.append("<tr><td><a class=\"link\" href=\"").append(name).append("\">").append(name)
                    .append("</a></td><td class=\"size\">").append(entry.isDirectory() ? "-" : entry.length() / 1024 + "K")
                    .append("</td></tr>\n");
        }
        page.append("</table></body></html>\n");
        send(exchange, 200, "text/html", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, String path, String type) throws IOException {
        File file = resolve(path);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    /** The file under root that a request names ("//" counts as "/"), or null when it points outside root */
    private File resolve(String path) {
        File file = new File(root, path.replaceAll("/+", "/"));
        try {
            return file.getCanonicalPath().startsWith(root.getCanonicalPath()) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File[] sorted(File folder) {
        File[] entries = folder.listFiles();
        entries = entries == null ? new File[0] : entries;
        Arrays.sort(entries);
        return entries;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String rawParam(String rawQuery, String name) {
        String value = param(rawQuery, name);
        return value == null ? "" : value;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
