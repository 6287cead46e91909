/*
 * Stand-in for the SDK's account server at https://open.account.example/, which can't be had here.
 * Plain HTTPS on the JDK's own server, following the wire contract of the SDK's net package: form posts
 * signed with the app's secret, JSON answers, login answers of networkAuth and sdkAccountLogin sealed in
 * "data". Accounts come from stubs/accounts.txt; tokens, pre-codes, devices, switches and logs live in
 * memory. Tests and the example call start() in the test JVM; `java stubs/AccountServer.java` runs it alone.
 * It makes its own certificate (stubs/stub.p12) when that is missing; the SDK trusts it as trust store.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {

    public static final String HOST = "open.account.example";
    static final Path DIR = Paths.get("stubs");
    static final String STORE_PASSWORD = "stubpass";
    static final String LOGIN_PAGE = "/ctares/auto_login.html";

    /** Uploaded event and response logs, their form fields each. */
    public static final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();

    private static HttpsServer server;
    private static final Map<String, String> apps = new HashMap<>();            // appId -> secret
    private static final Map<String, String[]> users = new HashMap<>();         // mobile -> password, sms code, nick name
    private static final Map<String, String> social = new HashMap<>();          // field:token -> mobile
    private static String gatewayMobile;
    private static final Map<String, String> tokens = new HashMap<>();          // accessToken -> mobile
    private static final Map<String, String> preCodes = new HashMap<>();        // one-time pre-code -> mobile
    private static final Map<String, Map<String, Object[]>> devices = new HashMap<>(); // mobile -> deviceId -> model, login time
    private static final Map<String, String> switches = new HashMap<>();        // mobile -> switch status

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("account server stand-in on https://" + HOST + ":443/");
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        for (String line : Files.readAllLines(DIR.resolve("accounts.txt"))) {
            String[] f = line.trim().split("\\s+");
            switch (f[0]) {
                case "app": apps.put(f[1], f[2]); break;
                case "user": users.put(f[1], new String[]{f[2], f[3], f[4]}); break;
                case "social": social.put(f[1] + ":" + f[2], f[3]); break;
                case "gateway": gatewayMobile = f[1]; break;
                default: break;
            }
        }
        Path store = DIR.resolve("stub.p12");
        if (!Files.exists(store)) {
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=" + HOST,
                    "-ext", "san=dns:" + HOST + ",dns:localhost", "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start().waitFor();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", AccountServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        if (path.startsWith("/ctares/")) {
            Path file = Paths.get("src/main/assets" + path);
            if (!Files.exists(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            answer = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
            answer = toJson(answer(name, body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static synchronized Map<String, Object> answer(String name, String body) {
        if (name.equals("getTimeStamp")) {
            return ok("timeStamp", System.currentTimeMillis());
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String secret = apps.get(form.get("appId"));
        int signAt = body.lastIndexOf("&sign=");
        if (secret == null || signAt < 0 || !md5(body.substring(0, signAt) + secret).equals(form.get("sign"))) {
            return error(10001, "sign refused");
        }
        String mobile;
        String[] user = users.get(form.get("mobile"));
        switch (name) {
            case "updateResource":
                return ok("loginUrl", "https://" + HOST + LOGIN_PAGE);
            case "uploadLog":
            case "uploadResponseLog":
                logs.add(form);
                return ok();
            case "preGetMobile":
                String preCode = UUID.randomUUID().toString();
                preCodes.put(preCode, gatewayMobile);
                return ok("accessToken", preCode, "desenPhone", mask(gatewayMobile));
            case "networkAuth":
                mobile = preCodes.remove(form.get("accessToken"));
                return mobile == null ? error(10007, "pre-code invalid or spent") : sealed(login(mobile, "gateway", form), secret);
            case "logon":
                return user == null || !user[0].equals(form.get("password"))
                        ? error(10003, "wrong mobile or password") : login(form.get("mobile"), "account", form);
            case "sdkAccountLogin":
                return user == null || !user[1].equals(form.get("token"))
                        ? error(10004, "wrong mobile or code") : sealed(login(form.get("mobile"), "sms", form), secret);
            case "weChatCodeVerify":
                return socialLogin("weChatCode", form);
            case "weChatTokenVerify":
                return socialLogin("weChatToken", form);
            case "qqTokenVerify":
                return socialLogin("qqToken", form);
            case "weiBoTokenVerify":
                return socialLogin("weiboToken", form);
            default:
                break;
        }
        mobile = tokens.get(form.get("accessToken"));
        if (mobile == null) {
            return error(10002, "unknown accessToken");
        }
        Map<String, Object[]> userDevices = devices.computeIfAbsent(mobile, m -> new LinkedHashMap<>());
        switch (name) {
            case "getUserInfo":
                return ok("openId", openId(form.get("appId"), mobile), "userName", mobile, "nickName", users.get(mobile)[2], "mobile", mobile);
            case "bindUserDeviceInfo":
                userDevices.put(form.get("deviceId"), new Object[]{form.get("deviceModel"), System.currentTimeMillis()});
                return ok();
            case "delAllUserDeviceInfo":
                userDevices.clear();
                return deviceList(userDevices);
            case "delUserDeviceInfo":
                return userDevices.remove(form.get("deviceId")) == null ? error(10005, "unknown device") : deviceList(userDevices);
            case "getAllUserDeviceInfo":
                return deviceList(userDevices);
            case "setUserSwitchStatus":
                switches.put(mobile, form.get("switchStatus"));
                return ok("switchStatus", form.get("switchStatus"));
            case "querySwitchStatus":
                return ok("switchStatus", switches.getOrDefault(mobile, "0"));
            default:
                return error(10404, "unknown path " + name);
        }
    }

    private static Map<String, Object> socialLogin(String field, Map<String, String> form) {
        String mobile = social.get(field + ":" + form.get(field));
        return mobile == null ? error(10006, field + " not bound") : login(mobile, field, form);
    }

    /** Issues a new accessToken for the user and records the request's device under the user. */
    private static Map<String, Object> login(String mobile, String loginMode, Map<String, String> form) {
        String accessToken = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        tokens.put(accessToken, mobile);
        devices.computeIfAbsent(mobile, m -> new LinkedHashMap<>()).put(form.get("deviceId"), new Object[]{form.get("deviceModel"), now});
        return ok("accessToken", accessToken, "atExpiresIn", 7200, "refreshToken", UUID.randomUUID().toString(), "rfExpiresIn", 2592000,
                "openId", openId(form.get("appId"), mobile), "status", "1", "loginMode", loginMode, "timeStamp", now,
                "desenPhone", mask(mobile), "mobile", mobile, "userName", mobile, "nickName", users.get(mobile)[2]);
    }

    private static Map<String, Object> deviceList(Map<String, Object[]> userDevices) {
        List<Map<String, Object>> list = new ArrayList<>();
        userDevices.forEach((id, d) -> list.add(map("deviceId", id, "deviceModel", d[0], "loginTime", d[1])));
        return ok("deviceList", list);
    }

    private static Map<String, Object> sealed(Map<String, Object> answer, String secret) {
        return map("result", answer.get("result"), "msg", answer.get("msg"), "data", seal(toJson(answer), secret));
    }

    /** Hex of AES/ECB/PKCS5Padding over the text, key = the first 16 characters of md5(appSecret). */
    public static String seal(String text, String appSecret) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(appSecret).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String openId(String appId, String mobile) {
        return md5(appId + ":" + mobile);
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static Map<String, Object> ok(Object... fields) {
        Map<String, Object> answer = map("result", 0, "msg", "success");
        answer.putAll(map(fields));
        return answer;
    }

    private static Map<String, Object> error(int result, String msg) {
        return map("result", result, "msg", msg);
    }

    private static Map<String, Object> map(Object... fields) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return map;
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            List<String> members = new ArrayList<>();
            ((Map<?, ?>) value).forEach((k, v) -> members.add(toJson(k) + ":" + toJson(v)));
            return "{" + String.join(",", members) + "}";
        }
        if (value instanceof Collection) {
            List<String> items = new ArrayList<>();
            ((Collection<?>) value).forEach(v -> items.add(toJson(v)));
            return "[" + String.join(",", items) + "]";
        }
        if (value instanceof String) {
            StringBuilder text = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                text.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return text.append('"').toString();
        }
        return String.valueOf(value);
    }
}
