// Part of the stand-in backend (see StandInServer): the bus code's paths (jobs B1–B3) and its socket.io push, served
// by netty-socketio on a port of its own (the app reaches it through -Dicity.socket=http://localhost:PORT).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class BusApi {
    /** The key the app's AESUtils.walletEncrypt uses; the server decrypts with the same one. */
    private static final String WALLET_KEY = "iCityShz2020Key!";
    private static final Map<StandInServer, BusApi> APIS = new WeakHashMap<>();
    private final StandInServer server;
    private SocketIOServer socket;
    private int socketPort;

    private BusApi(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        BusApi api = new BusApi(server);
        APIS.put(server, api);
        server.on("/colorfulstonebus/busPay/queryPreposeState", (r, s) -> api.user(r, s, user -> {
            JSONObject account = account(s, user);
            JSONObject card = card(s, user, account.getString("cardId"));
            card = card == null ? card(s, user, null) : card;
            JSONObject data = card == null ? new JSONObject() : (JSONObject) card.clone();
            data.put("bindCardState", card != null);
            data.put("openState", account.getBooleanValue("open"));
            data.put("walletPasswordState", account.getString("walletPassword") != null);
            data.put("isOpenColorfulStoneBus", "N");
            return ok(data);
        }));
        // A new code for the user's chosen card; it replaces the user's earlier codes
        server.on("/colorfulstonebus/busPay/createPayQR", (r, s) -> api.user(r, s, user -> {
            JSONObject account = account(s, user);
            JSONObject card = card(s, user, r.param("cardId"));
            if (!account.getBooleanValue("open") || card == null) {
                return fail("0601", "乘车码未开通或银行卡不可用");
            }
            if (r.param("walletPassword") != null && !walletPassword(account, r)) {
                return fail("0601", "钱包密码错误");
            }
            account.put("cardId", card.getString("cardId"));
            JSONArray codes = s.list("busCodes");
            JSONObject code = new JSONObject();
            code.put("qrNo", "62" + ThreadLocalRandom.current().nextLong(1000000000000000L, 10000000000000000L));
            code.put("custId", user.getString("custId"));
            code.put("cardId", card.getString("cardId"));
            code.put("deviceId", r.param("deviceId"));
            codes.removeIf(c -> user.getString("custId").equals(((JSONObject) c).getString("custId")));
            codes.add(code);
            JSONObject data = new JSONObject();
            data.put("qrNo", code.getString("qrNo"));
            data.put("qrValidTime", "60");
            data.put("upgrade", 1);
            data.put("openState", "1");
            return ok(data);
        }));
        server.on("/icitypay/unionPayCode/queryBindCards", (r, s) -> api.user(r, s, user -> {
            JSONArray items = mine(s.list("busCards"), user);
            JSONObject data = new JSONObject();
            data.put("items", items);
            data.put("total", items.size());
            return ok(data);
        }));
        server.on("/icitypay/unionPayCode/removeCard", (r, s) -> api.user(r, s, user -> {
            JSONObject card = card(s, user, r.param("cardId"));
            if (card == null) {
                return fail("0001", "银行卡不存在");
            }
            s.list("busCards").remove(card);
            return ok(null);
        }));
        // The bank's binding page for a real-name user (at most 5 cards); submitting its form binds the card
        server.on("/icitypay/unionPayCode/openCard", (r, s) -> api.user(r, s, user -> {
            if (user.getString("realName").isEmpty()) {
                return fail("0014", "请先实名认证");
            }
            if (mine(s.list("busCards"), user).size() >= 5) {
                return fail("0093", "绑定银行卡数量已达上限");
            }
            JSONObject bind = new JSONObject();
            bind.put("token", UUID.randomUUID().toString());
            bind.put("custId", user.getString("custId"));
            s.list("busBinds").add(bind);
            String token = bind.getString("token");
            return ok("<html><body><h3>添加银行卡</h3><form method=\"post\" action=\"{origin}/icitypay/unionPayCode/bindCard\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"/>银行<input name=\"bankName\"/>"
                    + "卡号<input name=\"cardNo\"/><input type=\"submit\" value=\"绑定\"/></form></body></html>");
        }));
        // The binding page's form: binds the card, makes it the code's card and opens the code
        server.on("/icitypay/unionPayCode/bindCard", (r, s) -> {
            JSONObject bind = s.find("busBinds", "token", r.param("token"));
            String cardNo = r.param("cardNo");
            if (bind == null || cardNo == null || !cardNo.matches("\\d{12,19}")) {
                return fail("0001", "卡号有误");
            }
            s.list("busBinds").remove(bind);
            JSONObject user = s.userById(bind.getString("custId"));
            JSONArray cards = s.list("busCards");
            JSONObject card = new JSONObject();
            card.put("cardId", cards.stream().mapToLong(c -> ((JSONObject) c).getLongValue("cardId")).max().orElse(0) + 1);
            card.put("custId", user.getString("custId"));
            card.put("bankName", r.param("bankName"));
            card.put("bankCard", cardNo.substring(cardNo.length() - 4));
            card.put("cardType", "储蓄卡");
            card.put("iconUrl", "");
            cards.add(card);
            JSONObject account = account(s, user);
            account.put("open", true);
            account.put("cardId", card.getString("cardId"));
            return ok(null);
        });
        server.on("/icitypay/unionPayCode/queryLimitPay", (r, s) -> api.user(r, s, user -> {
            JSONObject account = account(s, user);
            JSONObject data = new JSONObject();
            data.put("limitState", account.getIntValue("limitState"));
            data.put("limitPerPay", account.getIntValue("limitPerPay"));
            return ok(data);
        }));
        server.on("/icitypay/unionPayCode/setLimitPay", (r, s) -> api.user(r, s, user -> {
            JSONObject account = account(s, user);
            account.put("limitState", Integer.parseInt(r.param("limitState")));
            account.put("limitPerPay", Integer.parseInt(r.param("limitPerPay")));
            return ok(null);
        }));
        server.on("/icitypay/unionPayCode/closeQrcode", (r, s) -> api.user(r, s, user -> {
            JSONObject account = account(s, user);
            if (!walletPassword(account, r)) {
                return fail("0601", "钱包密码错误");
            }
            account.put("open", false);
            s.list("busCodes").removeIf(c -> user.getString("custId").equals(((JSONObject) c).getString("custId")));
            return ok(null);
        }));
        // A reader on the bus scans a code: within the no-password limit the fare is paid at once (order_msg),
        // above it the user is asked to confirm with the wallet password (qrcode_msg)
        server.on("/colorfulstonebus/busPay/scanPayQR", (r, s) -> {
            JSONObject code = s.find("busCodes", "qrNo", r.param("qrNo"));
            if (code == null) {
                return fail("0601", "二维码已失效");
            }
            JSONObject account = account(s, s.userById(code.getString("custId")));
            JSONArray orders = s.list("busOrders");
            JSONObject order = new JSONObject();
            order.put("orderNumber", String.format("BUS%08d", orders.size() + 1));
            order.put("qrNo", code.getString("qrNo"));
            order.put("custId", code.getString("custId"));
            order.put("cardId", code.getString("cardId"));
            order.put("amount", r.param("amount"));
            double amount = Double.parseDouble(r.param("amount"));
            boolean free = account.getIntValue("limitState") == 1 && amount <= account.getIntValue("limitPerPay");
            order.put("paid", free);
            orders.add(order);
            JSONObject message = new JSONObject();
            message.put("qrNo", code.getString("qrNo"));
            if (free) {
                message.put("orderNumber", order.getString("orderNumber"));
            } else {
                message.put("voucherNum", order.getString("orderNumber"));
                message.put("upReserved", r.param("amount"));
                message.put("reqReserved", code.getString("cardId"));
                message.put("uniqueId", code.getString("custId"));
            }
            api.push(code.getString("custId"), free ? "order_msg" : "qrcode_msg", message);
            return ok(order);
        });
        // The user confirms a fare above the limit with the wallet password
        server.on("/icitypay/unionPayCode/addnOpNotif", (r, s) -> api.user(r, s, user -> {
            JSONObject order = s.find("busOrders", "orderNumber", r.param("voucherNum"));
            if (order == null || !user.getString("custId").equals(order.getString("custId")) || order.getBooleanValue("paid")) {
                return fail("0001", "订单不存在");
            }
            if (!walletPassword(account(s, user), r)) {
                return fail("0601", "钱包密码错误");
            }
            order.put("paid", true);
            JSONObject message = new JSONObject();
            message.put("orderNumber", order.getString("orderNumber"));
            api.push(user.getString("custId"), "order_msg", message);
            return ok(null);
        }));
    }

    /** Starts the socket.io server of a stand-in server, once; returns its origin for -Dicity.socket. */
    public static synchronized String startSocket(StandInServer server) {
        BusApi api = APIS.get(server);
        if (api.socket == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                api.socketPort = free.getLocalPort();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            Configuration config = new Configuration();
            config.setHostname("localhost");
            config.setPort(api.socketPort);
            config.setBossThreads(1);
            config.setWorkerThreads(1);
            api.socket = new SocketIOServer(config);
            // The app sends its access token once connected: the connection then belongs to that user
            api.socket.addEventListener("access", Map.class, (client, data, ack) -> {
                synchronized (server.state) {
                    JSONObject session = server.state.sessions.get(String.valueOf(data.get("access_token")));
                    if (session != null && session.getString("custId") != null) {
                        client.joinRoom(session.getString("custId"));
                    }
                }
            });
            api.socket.start();
        }
        return "http://localhost:" + api.socketPort;
    }

    public static synchronized void stopSocket(StandInServer server) {
        BusApi api = APIS.get(server);
        if (api != null && api.socket != null) {
            api.socket.stop();
            api.socket = null;
        }
    }

    private void push(String custId, String event, JSONObject message) {
        if (socket != null) {
            socket.getRoomOperations(custId).sendEvent(event, message.toJSONString());
        }
    }

    private interface UserAction {
        Object handle(JSONObject user);
    }

    /** Runs an action for the logged-in user of a request; a guest gets 0003. */
    private Object user(StandInServer.Request r, State s, UserAction action) {
        JSONObject user = s.user(r);
        return user == null ? fail("0003", "未登录") : action.handle(user);
    }

    /** The user's bus account; one that was never opened is made closed, without a card or a wallet password. */
    static JSONObject account(State s, JSONObject user) {
        JSONObject account = s.find("busAccounts", "custId", user.getString("custId"));
        if (account == null) {
            account = new JSONObject();
            account.put("custId", user.getString("custId"));
            account.put("open", false);
            account.put("limitState", 0);
            account.put("limitPerPay", 300);
            s.list("busAccounts").add(account);
        }
        return account;
    }

    /** The items of a list that belong to the user. */
    static JSONArray mine(JSONArray list, JSONObject user) {
        JSONArray items = new JSONArray();
        for (Object o : list) {
            if (user.getString("custId").equals(((JSONObject) o).getString("custId"))) {
                items.add(o);
            }
        }
        return items;
    }

    /** One of the user's cards by id, or when id is null the first one; null when there is none. */
    static JSONObject card(State s, JSONObject user, String cardId) {
        for (Object o : mine(s.list("busCards"), user)) {
            if (cardId == null || cardId.equals(((JSONObject) o).getString("cardId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Whether the request's walletPassword (Base64, then AES as AESUtils.walletEncrypt does) is the account's. */
    static boolean walletPassword(JSONObject account, StandInServer.Request r) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(WALLET_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] base64 = cipher.doFinal(Base64.getDecoder().decode(r.param("walletPassword").trim()));
            String password = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
            return password.equals(account.getString("walletPassword"));
        } catch (Exception e) {
            return false;
        }
    }
}
