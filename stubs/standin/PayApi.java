// Part of the stand-in backend (see StandInServer): the cashier's and the wallet's paths (jobs W1–W5). Orders
// ("payOrders") stay unpaid until a payment channel reports them paid, which only a test's paid stand-in does;
// each user's wallet ("wallets") keeps its balance, records, bound Alipay account and wallet password (the
// base64 of the digits, as the app sends it, AES-encrypted when it is set).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class PayApi {

    static void register(StandInServer server) {
        server.on("/icitypay/iCityPay/checkoutCounter", (r, s) -> {
            JSONObject order = s.find("payOrders", "orderNumber", r.param("orderNumber"));
            if (order == null) {
                return fail("0001", "订单不存在");
            }
            JSONObject types = new JSONObject();
            for (String type : new String[]{"alipay", "wxpay", "unionpay"}) {
                types.put(type, order.getString("payTypes").contains(type) ? "1" : "0");
            }
            return ok(types);
        });
        // What the chosen channel's SDK takes: Alipay's order string, WeChat's PayReq fields, UnionPay's tn
        server.on("/icitypay/iCityPay/appPay", (r, s) -> {
            JSONObject order = s.find("payOrders", "orderNumber", r.param("orderNumber"));
            if (order == null || !"1".equals(order.getString("tradeStatus"))) {
                return fail("0002", "订单已支付或已关闭");
            }
            String number = order.getString("orderNumber");
            order.put("payFrom", r.param("payFrom"));
            if ("2".equals(r.param("payFrom"))) {
                JSONObject req = new JSONObject();
                req.fluentPut("appid", "wx0000000000000000").fluentPut("partnerid", "1900000109").fluentPut("prepayid", "wx" + number)
                        .fluentPut("package", "Sign=WXPay").fluentPut("noncestr", Long.toHexString(new Random().nextLong()))
                        .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "stand-in");
                return ok(req);
            }
            return ok("3".equals(r.param("payFrom")) ? new JSONObject().fluentPut("tn", "tn" + number)
                    : "out_trade_no=" + number + "&total_amount=" + order.getString("amount") + "&subject=" + order.getString("subject") + "&sign=stand-in");
        });
        server.on("/icitypay/iCityPay/queryPayResult", (r, s) -> {
            JSONObject order = s.find("payOrders", "orderNumber", r.param("orderNumber"));
            return order == null ? fail("0001", "订单不存在")
                    : ok(new JSONObject().fluentPut("tradeStatus", order.getString("tradeStatus")).fluentPut("payTime", order.getString("payTime")));
        });
        server.on("/icitypay/iCityPay/closePay", (r, s) -> {
            JSONObject order = s.find("payOrders", "orderNumber", r.param("orderNumber"));
            if (order == null || !"1".equals(order.getString("tradeStatus"))) {
                return fail("0002", "订单已支付或已关闭");
            }
            order.put("tradeStatus", "4");
            return ok(null);
        });

        server.on("/finance/wallet/newWallet", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            return wallet == null ? fail("0003", "未登录") : ok(new JSONObject().fluentPut("packetBalance", money(wallet.getBigDecimal("balance")))
                    .fluentPut("qcsBalance", wallet.getString("stones")).fluentPut("couponBalance", String.valueOf(wallet.getJSONArray("coupons").size()))
                    .fluentPut("qcsUrl", "{origin}/files/info.html").fluentPut("couponUrl", "{origin}/files/info.html")
                    .fluentPut("qcsIsShowTopTitle", "1").fluentPut("couponIsShowTopTitle", "1"));
        });
        server.on("/operation/walletChoice/getAppList", (r, s) -> wallet(r, s) == null ? fail("0003", "未登录") : ok(s.list("walletServices")));
        server.on("/finance/wallet/getMyWallet", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            return wallet == null ? fail("0003", "未登录") : ok(info(wallet));
        });
        // The appID and pid are fixed values, and rsa2PrivateKey is empty. An auth request signed
        // with this key would not be accepted by Alipay.
        server.on("/finance/alipayAuth/getAlipayAuthInfo", (r, s) -> wallet(r, s) == null ? fail("0003", "未登录")
                : ok(new JSONObject().fluentPut("appID", "2021000000000000").fluentPut("pid", "2088000000000000").fluentPut("rsa2PrivateKey", "")));
        // The Alipay account that granted this auth code becomes the wallet's
        server.on("/finance/alipayAuth/authUser", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            if (wallet == null || r.param("authCode") == null || r.param("authCode").isEmpty()) {
                return fail("0609", "支付宝授权失败，请重试");
            }
            wallet.put("alipay", new JSONObject().fluentPut("nickName", "支付宝用户" + r.param("authCode").substring(0, Math.min(4, r.param("authCode").length())))
                    .fluentPut("avatar", "").fluentPut("bindingTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            return ok(info(wallet));
        });
        server.on("/finance/wallet/withdrawPage", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            if (wallet == null || wallet.getJSONObject("alipay") == null) {
                return fail("0604", "请先绑定支付宝");
            }
            return ok(new JSONObject().fluentPut("nickName", wallet.getJSONObject("alipay").getString("nickName")).fluentPut("avatar", "")
                    .fluentPut("defaultAmount", money(wallet.getBigDecimal("balance"))).fluentPut("drawingUnit", "元").fluentPut("lowerLimitEach", "1"));
        });
        // upgrade 1: the wallet password is of the current kind, so the app goes on to ask for it
        server.on("/finance/wallet/withdrawCheck", (r, s) -> {
            JSONObject refused = refuse(wallet(r, s), r.param("amount"));
            return refused != null ? refused : ok(new JSONObject().fluentPut("upgrade", 1));
        });
        server.on("/finance/wallet/withdraw", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            JSONObject refused = refuse(wallet, r.param("amount"));
            if (refused != null) {
                return refused;
            } else if (!wallet.getString("walletPassword").equals(r.param("inputPassword"))) {
                return fail("0601", "钱包密码错误，请重新输入");
            }
            BigDecimal amount = new BigDecimal(r.param("amount"));
            wallet.put("balance", wallet.getBigDecimal("balance").subtract(amount));
            wallet.getJSONArray("withdrawals").add(new JSONObject().fluentPut("amount", amount).fluentPut("createTime", System.currentTimeMillis())
                    .fluentPut("accountState", "提现成功").fluentPut("accountName", "支付宝"));
            return ok(null);
        });
        server.on("/finance/wallet/getRetrievalRecord", (r, s) -> page(wallet(r, s), "withdrawals", r));
        server.on("/finance/wallet/getTakeRecords", (r, s) -> page(wallet(r, s), "takeRecords", r));
        server.on("/finance/wallet/unbound", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            if (wallet == null || !wallet.getString("walletPassword").equals(r.param("inputPassword"))) {
                return fail("0601", "钱包密码错误，请重新输入");
            }
            wallet.remove("alipay");
            return ok(null);
        });

        // The wallet's own SMS check of the account's phone (the code is kept in smsCodes, phone → code)
        server.on("/finance/wallet/getVerifyCode", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "未登录");
            }
            JSONObject codes = s.data.getJSONObject("smsCodes");
            if (codes == null) {
                s.data.put("smsCodes", codes = new JSONObject());
            }
            // The four-digit code is only stored in smsCodes under the user's phone, and no text
            // message is sent. A test has to read the code from the state to pass checkVerifyCode.
            codes.put(user.getString("phone"), String.format("%04d", new Random().nextInt(10000)));
            return ok(null);
        });
        server.on("/finance/wallet/checkVerifyCode", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject codes = s.data.getJSONObject("smsCodes");
            if (user == null || codes == null || r.param("verifyCode") == null || !r.param("verifyCode").equals(codes.getString(user.getString("phone")))) {
                return fail("2205", "验证码错误");
            }
            codes.remove(user.getString("phone"));
            wallet(r, s).put("codeChecked", true);
            return ok(null);
        });
        // Phone, ID card and name (each AES-encrypted) against the account's real-name record
        server.on("/finance/wallet/checkAuthInfo", (r, s) -> {
            JSONObject user = s.user(r);
            boolean same = user != null && !user.getString("realName").isEmpty() && user.getString("phone").equals(AuthApi.plain(r.param("phone")))
                    && user.getString("idCard").equalsIgnoreCase(AuthApi.plain(r.param("idCard"))) && user.getString("realName").equals(AuthApi.plain(r.param("name")));
            return same ? ok(true) : fail("0001", "身份信息与实名信息不一致");
        });
        // A new password, after the phone code and a real-name check of this account
        server.on("/finance/wallet/setWalletPasswordV1", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            if (wallet == null || s.user(r).getString("realName").isEmpty() || !wallet.getBooleanValue("codeChecked")) {
                return fail("0003", "请先完成手机验证和实名认证");
            }
            wallet.put("walletPassword", AuthApi.plain(r.param("newPassword")));
            wallet.remove("codeChecked");
            return ok(null);
        });
        server.on("/finance/wallet/setWalletPasswordForUpdate", (r, s) -> {
            JSONObject wallet = wallet(r, s);
            if (wallet == null || !wallet.getString("walletPassword").equals(AuthApi.plain(r.param("oldPassword")))) {
                return fail("0601", "原钱包密码错误");
            }
            wallet.put("walletPassword", AuthApi.plain(r.param("newPassword")));
            return ok(null);
        });
    }

    /** The wallet of the request's user, made empty on first use; null for a guest. */
    static JSONObject wallet(StandInServer.Request r, State s) {
        JSONObject user = s.user(r);
        if (user == null) {
            return null;
        }
        JSONObject wallet = s.find("wallets", "custId", user.getString("custId"));
        if (wallet == null) {
            wallet = new JSONObject().fluentPut("custId", user.getString("custId")).fluentPut("balance", 0).fluentPut("stones", "0")
                    .fluentPut("walletPassword", "").fluentPut("coupons", new JSONArray()).fluentPut("takeRecords", new JSONArray())
                    .fluentPut("withdrawals", new JSONArray());
            s.list("wallets").add(wallet);
        }
        return wallet;
    }

    static JSONObject info(JSONObject wallet) {
        JSONObject alipay = wallet.getJSONObject("alipay");
        return new JSONObject().fluentPut("balance", wallet.getBigDecimal("balance")).fluentPut("alipayBinding", alipay == null ? 0 : 1)
                .fluentPut("hasWalletPassword", wallet.getString("walletPassword").isEmpty() ? 0 : 1).fluentPut("explainUrl", "{origin}/files/info.html")
                .fluentPut("nickName", alipay == null ? "" : alipay.getString("nickName")).fluentPut("avatar", "")
                .fluentPut("bindingTime", alipay == null ? "" : alipay.getString("bindingTime"));
    }

    /** Why a withdrawal of this amount can't be made, or null. */
    static JSONObject refuse(JSONObject wallet, String amount) {
        if (wallet == null || wallet.getJSONObject("alipay") == null) {
            return fail("0604", "请先绑定支付宝");
        } else if (amount == null || !amount.matches("\\d+(\\.\\d{1,2})?")) {
            return fail("0605", "金额格式错误");
        } else if (new BigDecimal(amount).compareTo(BigDecimal.ONE) < 0) {
            return fail("0603", "单笔提现金额不能低于1元");
        } else if (new BigDecimal(amount).compareTo(wallet.getBigDecimal("balance")) > 0) {
            return fail("0602", "提现金额超出红包余额");
        }
        return null;
    }

    static Object page(JSONObject wallet, String list, StandInServer.Request r) {
        if (wallet == null) {
            return fail("0003", "未登录");
        }
        JSONArray all = wallet.getJSONArray(list);
        int page = Integer.parseInt(r.param("page"));
        int limit = Integer.parseInt(r.param("limit"));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            items.add(all.get(all.size() - 1 - i));
        }
        return ok(new JSONObject().fluentPut("items", items).fluentPut("hasNextPage", page * limit < all.size()));
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
