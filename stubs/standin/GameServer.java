/* Stand-in for the game's server, which is not rebuilt here. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 that answers /gameApi/inGamePayments.php with a JSON object and
 * any other path with 404. It keeps and prints each request that it answers.
 */
public final class GameServer implements AutoCloseable {
    /** The query string and the JSON body of one request. */
    public record Request(String query, String body) {
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Port 0 takes any free one. */
    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the khwnwars.server setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply = "Not found".getBytes(StandardCharsets.UTF_8);
        int status = 404;
        if (exchange.getRequestURI().getPath().equals("/gameApi/inGamePayments.php")) {
            Request request = new Request(exchange.getRequestURI().getRawQuery(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(request);
            System.out.println("Game server got " + request);
            reply = ("{\"status\":\"ok\",\"received\":" + requests.size() + "}").getBytes(StandardCharsets.UTF_8);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
