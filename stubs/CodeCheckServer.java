// Stand-in for the maker's code-check (licence) server, which cannot be had here.
// It listens on this machine and refuses every code: nothing it answers makes a user premium.
// Start: java stubs/CodeCheckServer.java [port]   (the app's code_check_url points at port 8089)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CodeCheckServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "This code is not valid.".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Code-check stand-in refusing every code on http://127.0.0.1:" + port + "/");
    }
}
