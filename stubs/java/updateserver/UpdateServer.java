// Stand-in for the game's update server: serves the files of one folder (version.txt, game.zip) on localhost.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

    /** The port that R.string.gameVersionUrl and R.string.gameZipUrl name. */
    public static final int PORT = 18765;

    private final HttpServer server;

    public UpdateServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Writes version.txt with the version and game.zip with the files under gameDir into root. */
    public static void publish(File root, String version, File gameDir) throws IOException {
        root.mkdirs();
        Files.write(new File(root, "version.txt").toPath(), version.getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "game.zip")))) {
            addToZip(zip, gameDir, "");
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** java -cp target/classes updateserver.UpdateServer [version]: serves stubs/update-server/game as game.zip. */
    public static void main(String[] args) throws IOException {
        File root = new File("target/update-server");
        String version = args.length > 0 ? args[0] : "1.0.15";
        publish(root, version, new File("stubs/update-server/game"));
        new UpdateServer(root, PORT);
        System.out.println("update server on http://localhost:" + PORT + "/ version " + version);
    }
}
