/*
 * Stand-in for the app's SOAP API server (api.example, app.example), which can't be had here.
 * A JDK HTTPS server that answers addFeedback, claimIt, registerDevice and getNotifications from the
 * request, keeping its state in memory. Its certificate for both names is made by keytool at start;
 * clients reach it through the JVM's HTTPS proxy setting, pointed at a CONNECT tunnel on PORT, and
 * trust that certificate, so the app's own URLs stay as they are.
 * Run on its own: java -cp <test class path> stubs.ApiServer PORT
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

public class ApiServer {
    static final char[] PASSWORD = "stand-in".toCharArray();
    final SSLContext tls;
    final HttpsServer server;
    final ServerSocket tunnel;
    final Set<String> claims = ConcurrentHashMap.newKeySet();
    /** Device id to customer id, as registered. */
    public final Map<String, Integer> registrations = new ConcurrentHashMap<>();
    final JsonObject notifications;

    public ApiServer(int port) throws Exception {
        try (FileReader reader = new FileReader("stubs/notifications.json")) {
            notifications = new JsonParser().parse(reader).getAsJsonObject();
        }
        Path keys = Files.createTempDirectory("api-stand-in").resolve("keys.p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.toString(),
                "-storepass", new String(PASSWORD), "-alias", "api", "-keyalg", "RSA", "-dname", "CN=api.example",
                "-ext", "SAN=dns:api.example,dns:app.example", "-validity", "3650").redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys.toFile())) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(store);
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        tunnel = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels);
        accept.setDaemon(true);
        accept.start();
    }

    /** The port of the CONNECT tunnel, the proxy that clients are pointed at. */
    public int port() {
        return tunnel.getLocalPort();
    }

    /** Points this JVM's HTTPS proxy setting at the tunnel and makes HTTPS clients trust the server. */
    public ApiServer useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            try {
                InputStream in = client.getInputStream();
                // The CONNECT request ends with an empty line; whatever host it names, it is this server.
                for (int last = 0, b = 0; last != 0x0d0a0d0a && b >= 0; last = last << 8 | b) {
                    b = in.read();
                }
                Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(client, target);
                pipe(target, client);
            } catch (IOException e) {
                // this client went away; the tunnel keeps taking others
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Copies bytes from one socket to the other on a thread of their own, then closes both. */
    static void pipe(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // one side closed
            }
        });
        copy.setDaemon(true);
        copy.start();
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

    public static void main(String[] args) throws Exception {
        System.out.println("API stand-in on port " + new ApiServer(Integer.parseInt(args[0])).port());
    }
}
