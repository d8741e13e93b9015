/*
 * Stand-in for the app's SOAP API server (api.example, app.example), which can't be had here.
 * A JDK HTTP server that answers addFeedback, claimIt, registerDevice and getNotifications from the
 * request, keeping its state in memory; clients reach it through the JVM's HTTP proxy setting, so it
 * reads the absolute request URI and the app's own URLs stay as they are.
 * Run on its own: java -cp <test class path> stubs.ApiServer PORT
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class ApiServer {
    final HttpServer server;
    final Set<String> claims = ConcurrentHashMap.newKeySet();
    /** Device id to customer id, as registered. */
    public final Map<String, Integer> registrations = new ConcurrentHashMap<>();
    final JsonObject notifications;

    public ApiServer(int port) throws IOException {
        try (FileReader reader = new FileReader("stubs/notifications.json")) {
            notifications = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's HTTP proxy setting at the server. */
    public ApiServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        String method = action.substring(action.lastIndexOf('/') + 1);
        String result;
        try {
            String json = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement().getTextContent();
            result = answer(method, new JsonParser().parse(json).getAsJsonObject());
        } catch (Exception e) {
            result = null;
        }
        byte[] body = (result == null ? "unknown call " + method : "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(result == null ? 500 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(String method, JsonObject request) {
        switch (method) {
            case "addFeedback":
                if (request.get("customerMessage").getAsString().trim().isEmpty()) {
                    return status("failure", "Please write a message.");
                }
                if (request.get("businessId").getAsInt() <= 0) {
                    return status("failure", "This store does not take messages yet.");
                }
                return status("success", "Sent.");
            case "claimIt":
                if (!claims.add(request.get("userId") + "/" + request.get("userNumber") + "/" + request.get("offerId"))) {
                    return status("failure", "You have already claimed this offer.");
                }
                return status("success", "Claimed.");
            case "registerDevice":
                registrations.put(request.get("deviceId").getAsString(), request.get("customerId").getAsInt());
                return status("success", "Registered.");
            case "getNotifications":
                JsonElement business = notifications.get(request.get("businessId").getAsString());
                return business == null ? "[]" : business.toString();
            default:
                return null;
        }
    }

    static String status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return new Gson().toJson(answer);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in on port " + new ApiServer(Integer.parseInt(args[0])).port());
    }
}
