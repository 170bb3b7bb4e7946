// Part of the stand-in backend (see StandInServer): sign-in paths of the user centre (jobs L1–L5).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class UserApi {
    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        // Password login: the password arrives as its md5; a device the account has not used gets 6003 (SMS
        // check), and the same call with the code sent then lets it in
        server.on("/usercenter/user/passWordLogin.v.2.0", (r, s) -> {
            JSONObject user = s.find("users", "phone", r.param("mobile"));
            if (user == null) {
                user = s.find("users", "cityAccount", r.param("mobile"));
            }
            if (user == null) {
                return fail("2401", "该手机号尚未注册");
            }
            if (!r.param("passWord").equals(passwordMd5(user))) {
                return fail("2202", "账号或密码错误");
            }
            if (!knownDevice(user, r, s) && !codeMatches(s, user.getString("phone"), r.param("verifyCode"))) {
                return fail("6003", "新设备登录，请验证手机号");
            }
            codes(s).remove(user.getString("phone"));
            trust(user, r);
            return ok(login(user, s));
        });
        // Sends a 4-digit code by "SMS": it is kept under smsCodes (phone → code) until it is used
        server.on("/usercenter/user/getCode.v.2.0", (r, s) -> {
            String phone = r.param("mobilePhone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail("2201", "手机号格式不正确");
            }
            if ("findPassword".equals(r.param("type")) && s.find("users", "phone", phone) == null) {
                return fail("2401", "该手机号尚未注册");
            }
            sendCode(s, phone);
            return ok(null);
        });
        // SMS-code login; a new device also needs the password (LoginPwdActivity sends it with the same code)
        server.on("/usercenter/user/quicklyLogin.v.2.0", (r, s) -> {
            JSONObject user = s.find("users", "phone", r.param("mobile"));
            if (user == null) {
                return fail("2401", "您尚未注册账号");
            }
            if (!codeMatches(s, r.param("mobile"), r.param("verifyCode"))) {
                return fail("2206", "验证码错误");
            }
            String password = r.param("passWord");
            if (!knownDevice(user, r, s) && passwordMd5(user) != null && (password == null || password.isEmpty())) {
                return fail("6003", "新设备登录，请验证登录密码");
            }
            if (!knownDevice(user, r, s) && passwordMd5(user) != null && !password.equals(passwordMd5(user))) {
                return fail("2202", "密码错误");
            }
            codes(s).remove(r.param("mobile"));
            trust(user, r);
            return ok(login(user, s));
        });
        server.on("/usercenter/user/judgeUserIsExist", (r, s) -> ok(s.find("users", "phone", r.param("mobilePhone")) != null));
        // Registration, step 1: the code proves the phone (kept with the invite code typed); it may then set
        // its password once
        server.on("/usercenter/user/checkUserIsNew.v.2.0", (r, s) -> {
            if (s.find("users", "phone", r.param("mobile")) != null) {
                return fail("2002", "用户已存在，请直接登录");
            }
            if (!codeMatches(s, r.param("mobile"), r.param("verifyCode"))) {
                return fail("2205", "验证码错误");
            }
            codes(s).remove(r.param("mobile"));
            map(s, "registering").put(r.param("mobile"), r.param("inviteCode") == null ? "" : r.param("inviteCode"));
            return ok(null);
        });
        // Registration, step 2: a new account with this password, logged in (the token form of the answer)
        server.on("/usercenter/userV21/passWordRegister", (r, s) -> {
            String phone = r.param("mobile");
            if (s.find("users", "phone", phone) != null) {
                return fail("2002", "用户已存在，请直接登录");
            }
            if (!map(s, "registering").containsKey(phone)) {
                return fail("2401", "请先验证手机号");
            }
            JSONObject user = newUser(s, phone, r.param("locationCityCode"));
            user.put("passWordMd5", r.param("passWord"));
            user.put("invitedWith", map(s, "registering").remove(phone));
            trust(user, r);
            JSONObject token = new JSONObject();
            token.put("access_token", s.newSession(user.getString("custId")));
            token.put("custId", user.getIntValue("custId"));
            JSONObject data = new JSONObject();
            data.put("accessToken", token);
            data.put("customer", login(user, s).getJSONObject("customer"));
            return ok(data);
        });
        // WeChat login: an openId bound to an account logs in on a known device; a new device first proves
        // the account's phone by code (6003 names the phone); an unbound openId must bind a phone
        server.on("/usercenter/wechat/isNeedBind", (r, s) -> {
            JSONObject user = s.find("users", "wechatOpenId", r.param("openId"));
            if (user == null) {
                JSONObject data = new JSONObject();
                data.put("isNeedBind", true);
                return ok(data);
            }
            if (!knownDevice(user, r, s) && r.param("verifyCode") == null) {
                return failWith("6003", user.getString("phone"));
            }
            if (!knownDevice(user, r, s) && !codeMatches(s, user.getString("phone"), r.param("verifyCode"))) {
                JSONObject data = new JSONObject();
                data.put("message", "验证码错误");
                return failWith("2206", data);
            }
            codes(s).remove(user.getString("phone"));
            trust(user, r);
            JSONObject data = login(user, s);
            data.put("isNeedBind", false);
            return ok(data);
        });
        // Binds WeChat to the phone proven by the code; a phone with no account gets one, without a password
        server.on("/usercenter/wechat/bind", (r, s) -> {
            String phone = r.param("mobilePhone");
            if (!codeMatches(s, phone, r.param("verifyCode"))) {
                return fail("2206", "验证码错误");
            }
            codes(s).remove(phone);
            JSONObject user = s.find("users", "phone", phone);
            if (user == null) {
                user = newUser(s, phone, r.param("locationCityCode"));
                user.put("nickName", r.param("nickName"));
            }
            user.put("wechatOpenId", r.param("openId"));
            trust(user, r);
            return ok(login(user, s));
        });
        // One-tap carrier login: the carrier's token names this machine's phone (carrierTokens); a phone with
        // no account gets one; a new device is let in with the account's password (LoginPwdActivity)
        server.on("/usercenter/oneClickLogin/oneClickLogin", (r, s) -> {
            String phone = s.data.getJSONObject("carrierTokens").getString(r.param("token"));
            if (phone == null) {
                return fail("0013", "取号失败");
            }
            JSONObject user = s.find("users", "phone", phone);
            if (user == null) {
                user = newUser(s, phone, r.param("locationCityCode"));
                trust(user, r);
            }
            String password = r.param("passWord");
            if (!knownDevice(user, r, s) && password == null) {
                return failWith("6003", phone);
            }
            if (!knownDevice(user, r, s) && !password.equals(passwordMd5(user))) {
                return fail("2202", "密码错误");
            }
            trust(user, r);
            return ok(login(user, s));
        });
    }

    /** The md5 of a user's password (the seed keeps it plain, the app sets it as md5), or null if none is set. */
    static String passwordMd5(JSONObject user) {
        if (user.containsKey("passWordMd5")) {
            return user.getString("passWordMd5");
        }
        return user.getString("password") == null ? null : StartApi.md5Hex(user.getString("password"));
    }

    static boolean knownDevice(JSONObject user, StandInServer.Request r, State s) {
        return user.getJSONArray("devices").contains(r.param("deviceToken"));
    }

    /** The account now knows this device: later logins from it need no SMS check. */
    static void trust(JSONObject user, StandInServer.Request r) {
        if (!user.getJSONArray("devices").contains(r.param("deviceToken"))) {
            user.getJSONArray("devices").add(r.param("deviceToken"));
        }
    }

    /** The codes sent by SMS and not used yet: phone → code. */
    static JSONObject codes(State s) {
        return map(s, "smsCodes");
    }

    /** A keyed part of the data, made when first used (smsCodes; registering: phone proven → invite code). */
    static JSONObject map(State s, String name) {
        if (s.data.getJSONObject(name) == null) {
            s.data.put(name, new JSONObject());
        }
        return s.data.getJSONObject(name);
    }

    static String sendCode(State s, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes(s).put(phone, code);
        return code;
    }

    static boolean codeMatches(State s, String phone, String code) {
        return code != null && phone != null && code.equals(codes(s).getString(phone));
    }

    static JSONObject failWith(String code, Object data) {
        JSONObject o = fail(code, "");
        o.put("data", data);
        return o;
    }

    /** A new account for a phone, with no password yet. */
    static JSONObject newUser(State s, String phone, String cityCode) {
        int custId = 10001;
        for (Object o : s.list("users")) {
            custId = Math.max(custId, ((JSONObject) o).getIntValue("custId") + 1);
        }
        JSONObject user = new JSONObject();
        user.put("custId", String.valueOf(custId));
        user.put("phone", phone);
        user.put("devices", new JSONArray());
        user.put("nickName", phone.substring(0, 3) + "****" + phone.substring(7));
        user.put("realName", "");
        user.put("idCard", "");
        user.put("cityCode", cityCode == null || cityCode.isEmpty() ? "659001" : cityCode);
        s.list("users").add(user);
        return user;
    }

    /** What a successful login answers: the new session's token and the account. */
    static JSONObject login(JSONObject user, State s) {
        JSONObject data = new JSONObject();
        data.put("access_token", s.newSession(user.getString("custId")));
        data.put("scope", "login");
        data.put("custId", user.getIntValue("custId"));
        data.put("mobilePhone", user.getString("phone"));
        data.put("nickName", user.getString("nickName"));
        data.put("isPassWord", passwordMd5(user) == null ? "0" : "1");
        AuthApi.putRealName(user, data);
        JSONObject customer = new JSONObject();
        customer.put("id", user.getIntValue("custId"));
        customer.put("nickName", user.getString("nickName"));
        customer.put("mobilePhone", user.getString("phone"));
        customer.put("registerCityCode", user.getString("cityCode"));
        customer.put("inviteCode", "");
        data.put("customer", customer);
        return data;
    }
}
