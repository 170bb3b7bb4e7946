// Part of the stand-in backend (see StandInServer): the real-name paths (jobs V1–V6). "idRegistry" in the seed
// stands in for the public records that the real server asks: each person's name, ID card and the phones
// registered to that ID card. The app sends an ID card AES-encrypted (AESUtils) or, from the direct face
// checks, as it holds it; a passed check writes the name, ID card and check flags into the user.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class AuthApi {
    /** The key that the app's AESUtils shares with its server. */
    private static final SecretKeySpec KEY = new SecretKeySpec("iCityShz2020Key!".getBytes(StandardCharsets.UTF_8), "AES");

    static void register(StandInServer server) {
        // Another account that holds this ID card: its masked phone (ContinueVerifyActivity), else isExist "0"
        server.on("/usercenter/userV21/getCustInfoByIdCard", (r, s) -> {
            String idCard = plain(r.param("idCard"));
            JSONObject owner = idCard.isEmpty() ? null : s.find("users", "idCard", idCard);
            boolean other = owner != null && owner != s.user(r);
            JSONObject data = new JSONObject();
            data.put("isExist", other ? "1" : "0");
            data.put("mobilePhone", other ? owner.getString("phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : "");
            data.put("imgUrl", other && owner.containsKey("imgUrl") ? owner.getString("imgUrl") : "");
            return ok(data);
        });
        // Name, ID card and the user's phone, against the registry
        server.on("/usercenter/userV21/phoneCheck", (r, s) -> {
            JSONObject person = person(s, r.param("realName"), plain(r.param("idCard")));
            if (s.user(r) == null) {
                return fail("2001", "请先登录");
            } else if (person == null) {
                return fail("2411", "姓名与身份证号不一致");
            } else if (!person.getJSONArray("phones").contains(r.param("mobile"))) {
                return fail("2412", "该手机号未登记在此身份证名下");
            }
            return ok(verified(s, s.user(r), person, "phoneRealNameCheck"));
        });
        // A liveness session for a person of the registry (the Megvii biz_token)
        server.on("/usercenter/user/getTokenForFaceCheck", AuthApi::bizToken);
        server.on("/usercenter/user/getTokenForFspHuanggang", AuthApi::bizToken);
        server.on("/usercenter/userV21/faceCheck.v.2.0", (r, s) -> {
            JSONObject person = faced(r, s);
            if (person == null || s.user(r) == null) {
                return fail("4100", "认证失败，请确保是本人操作");
            }
            return ok(verified(s, s.user(r), person, "faceRealNameCheck"));
        });
        // The face of the phone's account owner: answers a one-time token for the password or wallet-PIN reset
        server.on("/usercenter/user/faceCheckForPwd", (r, s) -> {
            JSONObject person = faced(r, s);
            JSONObject user = s.find("users", "phone", r.param("mobilePhone"));
            if (person == null || user == null || !person.getString("idCard").equals(user.getString("idCard"))) {
                return fail("4100", "认证失败，请确保是本人操作");
            }
            user.put("faceToken", UUID.randomUUID().toString().replace("-", ""));
            return ok(user.getString("faceToken"));
        });
        server.on("/usercenter/user/faceCheckForApp", (r, s) -> {
            if (faced(r, s) == null) {
                return fail("4100", "认证失败，请确保是本人操作");
            }
            JSONObject data = new JSONObject();
            data.put("confidence", 98.5);
            data.put("image", r.param("meglive_data").replaceAll("\\s", ""));
            return ok(data);
        });
        // The web page's own check: it gets the reply as it is, with its session id
        server.on("/usercenter/userV21/faceCheckForFspHuanggang", (r, s) -> {
            if (faced(r, s) == null) {
                return fail("4100", "认证失败，请确保是本人操作");
            }
            JSONObject data = new JSONObject();
            data.put("sessionid", r.param("sessionid"));
            data.put("realName", r.param("realName"));
            data.put("result", "1");
            return ok(data);
        });
        // Residents of Hong Kong, Macao and Taiwan (a registry person marked "gangaotai") answer 0009
        server.on("/foreignersauthentication/foreignerAuthentic/judgeForeigner", (r, s) -> {
            JSONObject person = person(s, r.param("name"), plain(r.param("idCard")));
            return person != null && person.getBooleanValue("gangaotai") ? fail("0009", "港澳台居民已认证") : fail("0001", "非港澳台居民");
        });
    }

    /** A value as sent: AES-decrypted (AESUtils), or as it is when it does not decrypt. */
    static String plain(String sent) {
        if (sent == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            return sent;
        }
    }

    static String encrypt(String idCard) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(cipher.doFinal(idCard.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The registry's person with this ID card and name, or null. */
    static JSONObject person(State s, String name, String idCard) {
        JSONObject person = s.find("idRegistry", "idCard", idCard.toUpperCase());
        return person != null && person.getString("name").equals(name) ? person : null;
    }

    static Object bizToken(StandInServer.Request r, State s) {
        JSONObject person = person(s, r.param("realName"), plain(r.param("idCard")));
        if (person == null) {
            return fail("3000", "姓名与身份证号不一致");
        }
        JSONObject token = new JSONObject();
        token.put("biz_token", UUID.randomUUID().toString().replace("-", ""));
        token.put("idCard", person.getString("idCard"));
        s.list("bizTokens").add(token);
        JSONObject data = new JSONObject();
        data.put("biz_token", token.getString("biz_token"));
        return ok(data);
    }

    /** The person whose liveness session this is, when the liveness data came back and any name and ID card sent match. */
    static JSONObject faced(StandInServer.Request r, State s) {
        JSONObject token = s.find("bizTokens", "biz_token", r.param("biz_token"));
        String meglive = r.param("meglive_data");
        if (token == null || meglive == null || Base64.getMimeDecoder().decode(meglive).length == 0) {
            return null;
        }
        s.list("bizTokens").remove(token);
        JSONObject person = s.find("idRegistry", "idCard", token.getString("idCard"));
        String idCard = r.param("idCard");
        return idCard == null || person == person(s, r.param("realName"), plain(idCard)) ? person : null;
    }

    /**
     * Marks the user real-named as the person (an earlier holder of the ID card loses it) and answers what the
     * app stores: the reward for a first check and the account's security info.
     */
    static JSONObject verified(State s, JSONObject user, JSONObject person, String check) {
        JSONObject holder = s.find("users", "idCard", person.getString("idCard"));
        if (holder != null && holder != user) {
            holder.put("realName", "");
            holder.put("idCard", "");
            holder.put("phoneRealNameCheck", false);
            holder.put("faceRealNameCheck", false);
        }
        boolean first = user.getString("realName").isEmpty();
        user.put("realName", person.getString("name"));
        user.put("idCard", person.getString("idCard"));
        user.put(check, true);
        JSONObject mark = new JSONObject();
        mark.put("mark", first ? 10 : 0);
        mark.put("isPop", first ? 1 : 0);
        JSONObject info = new JSONObject();
        info.put("custId", user.getIntValue("custId"));
        info.put("mobilePhone", user.getString("phone"));
        info.put("nickName", user.getString("nickName"));
        putRealName(user, info);
        JSONObject data = new JSONObject();
        data.put("markInfo", mark);
        data.put("AccountSecurityInfo", info);
        return data;
    }

    /** The user's real-name state as the app reads it, in a login answer and in AccountSecurityInfo: the ID card encrypted. */
    static void putRealName(JSONObject user, JSONObject into) {
        into.put("custName", user.getString("realName"));
        into.put("idCard", user.getString("idCard").isEmpty() ? "" : encrypt(user.getString("idCard")));
        into.put("checkPhone", user.getString("phone"));
        into.put("isRealName", user.getString("realName").isEmpty() ? "0" : "1");
        into.put("phoneRealNameCheck", user.getBooleanValue("phoneRealNameCheck"));
        into.put("faceRealNameCheck", user.getBooleanValue("faceRealNameCheck"));
    }
}
