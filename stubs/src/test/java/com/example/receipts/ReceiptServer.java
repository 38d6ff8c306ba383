/*
 * Stand-in for the game's receipt server (a game's server, not rebuilt), on 127.0.0.1 at a free port. It serves
 * /billing/billing_android.php?q=BASE64(JSON). Request 300 (verify) answers Base64 of {"result":"ok"} when its
 * purchasedata is a purchase JSON with a productId and a purchaseToken and its token (the store's signature) is not
 * empty, {"result":"fail"} else; request 310 (the purchase log) answers ok. Every request is recorded.
 * Starting it points the JVM's plain-http proxy settings (http.proxyHost, http.proxyPort) at it, so that the app's
 * own receipt URL reaches it; close() stops it and leaves those settings pointing at the closed port.
 */
package com.example.receipts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ReceiptServer implements AutoCloseable {

    private final HttpServer mServer;
    private final List<JSONObject> mRequests = new ArrayList<>();

    public ReceiptServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/billing/billing_android.php", this::handle);
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    /** The requests received so far, oldest first. */
    public List<JSONObject> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String result = "fail";
        try {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            JSONObject request = new JSONObject(decode(query.substring(query.indexOf("q=") + 2)));
            synchronized (mRequests) {
                mRequests.add(request);
            }
            if (request.optInt("request") == 310 || (request.optInt("request") == 300 && verify(request))) {
                result = "ok";
            }
        } catch (JSONException | IllegalArgumentException e) {
            // not a request that this server knows: it fails
        }
        String answer = "{\"result\":\"" + result + "\"}";
        byte[] body = (Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)) + "\n")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean verify(JSONObject request) throws JSONException {
        JSONObject purchase = new JSONObject(decode(request.getString("purchasedata")));
        return !purchase.optString("productId").isEmpty() && !purchase.optString("purchaseToken").isEmpty()
                && !request.optString("token").isEmpty();
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
