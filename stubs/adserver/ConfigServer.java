/*
 * Stand-in for the ad-config server behind https://ads.example (a game's server, not rebuilt
 * here). An HTTPS server on 127.0.0.1 with the key store stubs/server.p12 that answers
 * /api/ind-game/config?packagename=... with the config that stubs/configs.json holds for that
 * package name, and {"ret": 404, "msg": ...} for a package it does not hold. The name
 * ads.example reaches it through stubs/hosts, given to the JVM as -Djdk.net.hosts.file.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    /**
     * An HTTPS server on 127.0.0.1:port (0 for a free port) with the stand-in's key store, not
     * started yet.
     */
    public static HttpsServer listen(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    /**
     * Starts the config server on 127.0.0.1:443, where https://ads.example/ reaches it.
     */
    public static HttpsServer start() throws Exception {
        HttpsServer server = listen(443);
        server.createContext("/api/ind-game/config", ConfigServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String packageName = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("packagename=")) {
                packageName = URLDecoder.decode(pair.substring("packagename=".length()), "UTF-8");
            }
        }
        String body;
        try {
            byte[] data = Files.readAllBytes(Paths.get("stubs/configs.json"));
            JSONObject config = new JSONObject(new String(data, StandardCharsets.UTF_8)).optJSONObject(packageName);
            body = config != null ? config.toString()
                    : "{\"ret\": 404, \"msg\": " + JSONObject.quote("no config for " + packageName) + "}";
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
