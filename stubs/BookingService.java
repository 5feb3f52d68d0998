/*
 * Stand-in for the vaccine-booking service that the app polls (an outside server that can't be
 * reached here). Run: java stubs/BookingService.java PORT DIR. It listens on 127.0.0.1 and answers
 * GET /base/departmentVaccine/item.do?id=ID from DIR, read again at each request: DIR/tokens lists
 * the accepted tokens (header tk) one a line, DIR/<id>.json is the data record of clinic <id>.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BookingService {

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/base/departmentVaccine/item.do", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query == null ? "" : query.replaceFirst("^(.*&)?id=([^&]*).*$|.*", "$2");
            Path record = dir.resolve(id + ".json");
            String reply;
            if (!Files.readAllLines(dir.resolve("tokens")).contains(exchange.getRequestHeaders().getFirst("tk"))) {
                reply = "{\"code\":\"1001\",\"msg\":\"token is not valid\",\"ok\":false}";
            } else if (!id.matches("\\w+") || !Files.isRegularFile(record)) {
                reply = "{\"code\":\"2001\",\"msg\":\"no clinic with id " + id + "\",\"ok\":false}";
            } else {
                reply = "{\"code\":\"0000\",\"data\":" + new String(Files.readAllBytes(record), StandardCharsets.UTF_8)
                        + ",\"msg\":\"ok\",\"ok\":true}";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("booking service stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", records in " + dir);
    }
}
