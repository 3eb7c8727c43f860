// Stand-in for the maker's app server, which can't be had: a small HTTP server on a free local port that keeps
// accounts, tokens, SMS codes and each account's data in memory. Each area's endpoints are in a class of their own.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Every endpoint takes a form POST (url-encoded or multipart) and answers {"code", "msg", "data"} as the app's
 * MessageDTO reads it: code "0" with the route's data, or the code of the Failure the route threw. GET serves the
 * files put with serve(): the pages in stubs/host/html under html/, and what the areas store.
 */
public class Server {

    /** The app's ReturnCodeType codes for a refused call. */
    public static final String FAIL = "1", PSWDERROR = "2", RECOIDERROR = "3", NOTEXIST = "4", EXIST = "5", NOTLOGIN = "9";

    /** One endpoint: the data of its answer, or a Failure. */
    public interface Route {
        Object answer(Call call) throws Failure;
    }

    /** A refused call, answered with its code and message. */
    public static class Failure extends Exception {
        final String code;

        public Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An account: the fields named as in the app's UserInfoDTO are its JSON; the transient ones stay here. */
    public static class Account {
        public String id, token, nickName, avatar, sex, birthday;
        public Integer height, weight;
        public transient String phone, password;
        /** what an area keeps for this account, under a name of its own */
        public final transient Map<String, Object> store = new HashMap<>();
    }

    /** The form fields and uploaded files of a call. */
    public class Call {
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        /** A form field the call must have. */
        public String get(String name) throws Failure {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(FAIL, "缺少参数 " + name);
            }
            return value;
        }

        /** The account of the call's token. */
        public Account account() throws Failure {
            Account account = tokens.get(form.get("token"));
            if (account == null) {
                throw new Failure(NOTLOGIN, "未登录");
            }
            return account;
        }
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** The app endpoints, where new app versions are released. */
    public final AppApi apps;

    /** Starts the server on a free port of this machine. */
    public Server() throws IOException {
        new MemberApi(this);
        apps = new AppApi(this);
        new ModelApi(this);
        new HealthApi(this);
        File[] pages = new File("stubs/host/html").listFiles();
        for (File page : pages == null ? new File[0] : pages) {
            serve("html/" + page.getName(), Files.readAllBytes(page.toPath()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    /** The address the app's Config.URL_ROOT is set to. */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves a file on GET root() + path. */
    public synchronized void serve(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** The account of a phone, which must exist. */
    public synchronized Account existing(String phone) throws Failure {
        Account account = accounts.get(phone);
        if (account == null) {
            throw new Failure(NOTEXIST, "账号不存在");
        }
        return account;
    }

    /** A new account with its token; the password as the app sends it (MD5). */
    public synchronized Account newAccount(String phone, String password) {
        Account account = new Account();
        account.id = String.valueOf(accounts.size() + 1);
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.phone = phone;
        account.password = password;
        accounts.put(phone, account);
        tokens.put(account.token, account);
        return account;
    }

    /** Moves an account to a new phone number; its token and data stay. */
    public synchronized void renumber(Account account, String phone) {
        accounts.remove(account.phone);
        account.phone = phone;
        accounts.put(phone, account);
    }

    /** Expires the account's token: calls with it are refused as not logged in, the next log in gets a new one. */
    public synchronized void expire(Account account) {
        tokens.remove(account.token);
        account.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, account);
    }

    /** Makes a new code for a number and type and "texts" it: prints it in the log. */
    public synchronized void sendSms(String number, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(number + "/" + type, code);
        System.out.println("[server] SMS to " + number + ": 验证码 " + code + " (" + type + ")");
    }

    /** The last code texted to a number for a type (what the phone received). */
    public synchronized String smsCode(String number, String type) {
        return codes.get(number + "/" + type);
    }

    /** Checks a code against the one texted; a right code is used up. */
    public synchronized void checkSms(String number, String type, String code) throws Failure {
        if (code == null || !code.equals(codes.get(number + "/" + type))) {
            throw new Failure(RECOIDERROR, "验证码错误");
        }
        codes.remove(number + "/" + type);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = read(exchange.getRequestBody());
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        Route route = routes.get(path);
        if ("POST".equals(exchange.getRequestMethod()) && route != null) {
            Call call = new Call();
            parse(call, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object data = route.answer(call);
                answer.put("code", "0");
                answer.put("msg", "成功");
                answer.put("data", data);
            } catch (Failure failure) {
                answer.put("code", failure.code);
                answer.put("msg", failure.getMessage());
            }
            System.out.println("[server] " + path + " -> " + answer.get("code") + " " + answer.get("msg"));
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(path)) {
            out = files.get(path);
            String guess = URLConnection.guessContentTypeFromName(path);
            type = guess == null ? "application/octet-stream" : guess + (guess.startsWith("text/") ? "; charset=utf-8" : "");
        } else {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Url-encoded fields, or multipart parts: those with a filename go to files, the others to form. */
    private static void parse(Call call, String contentType, byte[] body) throws IOException {
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            int at = text.indexOf(boundary);
            int next;
            while (at >= 0 && (next = text.indexOf(boundary, at + boundary.length())) > 0) {
                String part = text.substring(at + boundary.length() + 2, next - 2);
                String headers = part.substring(0, part.indexOf("\r\n\r\n"));
                byte[] content = part.substring(headers.length() + 4).getBytes(StandardCharsets.ISO_8859_1);
                int name = headers.indexOf(" name=\"") + 7;
                String field = headers.substring(name, headers.indexOf('"', name));
                if (headers.contains("filename=\"")) {
                    call.files.put(field, content);
                } else {
                    call.form.put(field, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
