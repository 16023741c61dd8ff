package stubserver;

import at.letto.service.interfaces.CheckPasswortResponseDto.RequestResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in für den Setup-Service und die Data-Services der Schulen, die hier nicht zu haben sind:
 * ein HTTP-Server auf Port 8091 mit den Daten aus stubs/stub-data.json. Er prüft keine Service-Zugangsdaten.
 */
public class StubServer {

    public static final int PORT = 8091;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        start(PORT, Path.of("stubs/stub-data.json"));
        System.out.println("StubServer läuft auf Port " + PORT);
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonNode data = MAPPER.readTree(dataFile.toFile());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, data));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, JsonNode data) throws IOException {
        // doppelte Schrägstriche zusammenfassen, wie es Tomcat tut (getPath() läse "//config" als Host)
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        Object answer = null;
        if (path.equals("/config/auth/user/getschulen")) {
            List<JsonNode> schulen = new ArrayList<>();
            for (JsonNode schule : data.get("schulen")) schulen.add(schule.get("schule"));
            answer = Map.of("schulen", schulen);
        } else if (path.equals("/config/auth/user/restkey")) {
            answer = data.get("restKey").asText();
        } else {
            for (JsonNode schule : data.get("schulen")) {
                String dataPath = URI.create(schule.at("/schule/dataUri").asText()).getPath();
                if (path.equals(dataPath + "/temptokenredirecturi"))
                    answer = schule.get("tempTokenRedirectUri").asText();
                else if (path.equals(dataPath + "/auth/checkcredentials"))
                    answer = checkCredentials(schule, MAPPER.readTree(exchange.getRequestBody()));
            }
        }
        byte[] body = answer instanceof String text ? text.getBytes(StandardCharsets.UTF_8) : MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        if (answer != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * vergleicht das Passwort des Users, dessen Username, Email oder Active Directory Name passt
     */
    private static Map<String, Object> checkCredentials(JsonNode schule, JsonNode request) {
        String username = request.path("username").asText();
        String password = request.path("password").asText();
        for (JsonNode user : schule.get("users")) {
            JsonNode userKeyDto = user.get("userKeyDto");
            boolean match = username.equals(user.get("username").asText())
                    || username.equals(userKeyDto.path("email").asText())
                    || username.equals(userKeyDto.path("activeDirectoryName").asText());
            if (match && password.equals(user.get("password").asText()))
                return Map.of("requestResult", RequestResult.OK, "userKeyDto", userKeyDto);
        }
        return Map.of("requestResult", RequestResult.UNAUTHORIZED);
    }
}
