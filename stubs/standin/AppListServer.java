// Stands in for the app-list web service behind Globals.strURL: a loopback HTTP server that answers
// GET /app/service/<name>/<appId> with the entry <name> of applist.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppListServer {

    private static final String BASE = "/app/service/";

    /** Starts a server on a free loopback port and returns the base URL for Globals.strURL. */
    public static String start() throws IOException {
        final JSONObject entries = load();
        final HttpServer[] server = new HttpServer[1];
        final IOException[] failure = new IOException[1];
        // threads inherit the daemon flag, so the server's own dispatcher thread is made daemon too
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    server[0].createContext(BASE, new HttpHandler() {
                        @Override
                        public void handle(HttpExchange exchange) throws IOException {
                            answer(exchange, entries);
                        }
                    });
                    server[0].setExecutor(daemonPool());
                    server[0].start();
                } catch (IOException e) {
                    failure[0] = e;
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while starting", e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        return "http://127.0.0.1:" + server[0].getAddress().getPort() + BASE;
    }

    private static void answer(HttpExchange exchange, JSONObject entries) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().substring(BASE.length()).split("/", -1);
            JSONObject body = null;
            if ("GET".equals(exchange.getRequestMethod()) && parts.length == 2 && !parts[1].isEmpty()) {
                body = entries.optJSONObject(parts[0]);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static ExecutorService daemonPool() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "applist-server");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    private static JSONObject load() throws IOException {
        InputStream in = AppListServer.class.getResourceAsStream("applist.json");
        if (in == null) {
            throw new IOException("applist.json is not on the class path");
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            return new JSONObject(new String(buf.toByteArray(), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException("applist.json is not valid JSON", e);
        } finally {
            in.close();
        }
    }
}
