// Part of the backend stand-in (see StandInServer): plain file downloads. GET files/<name> answers
// the bytes of <name> in the folder that the setting server.files names (default ./files).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class FileRoute {
    static void handle(HttpExchange exchange) throws IOException {
        Path root = Paths.get(System.getProperty("server.files", "files")).toAbsolutePath().normalize();
        Path file = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+files/", "")).normalize();
        boolean found = "GET".equals(exchange.getRequestMethod()) && file.startsWith(root) && Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
