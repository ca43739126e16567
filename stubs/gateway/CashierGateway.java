/*
 * Stand-in for the payment gateway behind https://cashier.example and https://account-pay.example,
 * which can't be had here: a small HTTPS server on loopback port 443, started by the tests and the
 * example. It answers /gateway/v2/api and /gateway/v2/quick from the order it is sent, as
 * {"code": "0000", "msg": ..., "data": {...}}, or with another code and the reason. The JVM reaches
 * it under those names through -Djdk.net.hosts.file and trusts it through -Djavax.net.ssl.trustStore,
 * which holds its key too (both made by build/prepare.sh).
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Any non-empty sign passes here, and a supported product then gets code 0000 with a value built
 * from the order (for example product 02030001, mer_no M1 and mer_order_no 42 give trade_no
 * UPM142), whereas the real gateway verifies the signature.
 */
public class CashierGateway {
    private static final String ACCOUNT_HOST = "account-pay.example";
    private static final List<String> ACCOUNT_PRODUCTS = Arrays.asList("04010001", "04010003", "04010004", "04010005", "00000001");
    /** Cashier products: the data field of the answer, and what its value starts with. */
    private static final Map<String, String[]> CASHIER_PRODUCTS = Map.of(
            "02010005", new String[]{"token_id", "TK"},
            "02030001", new String[]{"trade_no", "UP"},
            "02040001", new String[]{"sand_tn", "SD"},
            "02000002", new String[]{"trade_url", "https://cashier.example/trade/"},
            "02010007", new String[]{"h5_url_token_id", "H5"},
            "02020004", new String[]{"pay_url", "https://cashier.example/h5/"},
            "02020006", new String[]{"pay_url", "https://cashier.example/h5/"});
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/gateway/v2/", CashierGateway::answer);
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        JSONObject order = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        byte[] body = reply(exchange.getRequestURI().getPath(), host, order).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject reply(String path, String host, JSONObject order) {
        JSONObject reply = new JSONObject();
        String product = order.getString("product_code");
        String id = order.getString("mer_no") + order.getString("mer_order_no");
        JSONObject data = new JSONObject();
        boolean accountHost = ACCOUNT_HOST.equals(host);
        if (order.getString("sign") == null || order.getString("sign").isEmpty()) {
            reply.put("code", "0001");
            reply.put("msg", "签名为空");
            return reply;
        } else if (path.equals("/gateway/v2/quick") && !accountHost && "05030001".equals(product)) {
            data.put("page_url", "https://cashier.example/quick/" + id);
        } else if (path.equals("/gateway/v2/api") && accountHost && ACCOUNT_PRODUCTS.contains(product)) {
            data.put("page_url", "https://account-pay.example/account/" + id);
        } else if (path.equals("/gateway/v2/api") && !accountHost && CASHIER_PRODUCTS.containsKey(product)) {
            String[] field = CASHIER_PRODUCTS.get(product);
            data.put(field[0], field[1] + id);
        } else {
            reply.put("code", "0003");
            reply.put("msg", "不支持的产品[" + product + "]");
            return reply;
        }
        reply.put("code", "0000");
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply;
    }
}
