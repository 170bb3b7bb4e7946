// Part of the stand-in backend (see StandInServer): password paths of the user centre — forgot password with its
// ID-check, e-mail and change-phone branches, set a password, the password gate (jobs P1–P3).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.UserApi.codeMatches;
import static standin.UserApi.codes;
import static standin.UserApi.passwordMd5;

class PasswordApi {
    /** The key the app encrypts ID data with (AESUtils), which its server shares. */
    private static final String ID_KEY = "iCityShz2020Key!";

    static void register(StandInServer server) {
        server.on("/usercenter/user/getMobilePhoneByCityAccount", (r, s) -> {
            JSONObject user = s.find("users", "cityAccount", r.param("cityAccount"));
            return user == null ? fail("2401", "城市号不存在") : ok(user.getString("phone"));
        });
        // A code is checked here and used up by the step it unlocks (reset, change phone)
        StandInServer.Handler checkCode = (r, s) -> codeMatches(s, r.param("mobile"), r.param("verifyCode"))
                ? ok(null) : fail("2206", "验证码错误");
        server.on("/usercenter/user/checkVerificationCode.v.2.0", checkCode);
        server.on("/usercenter/user/checkVerifyCodeForFindPwdByMsg.v.2.0", checkCode);
        server.on("/usercenter/user/isUserRealNameAndBindingEmail", (r, s) -> {
            JSONObject user = s.find("users", "phone", r.param("mobilePhone"));
            if (user == null) {
                return fail("2001", "用户不存在");
            }
            JSONObject info = new JSONObject();
            info.put("realName", user.getString("realName"));
            info.put("idCard", user.getString("idCard"));
            JSONObject data = new JSONObject();
            data.put("faceRealNameCheck", user.getBooleanValue("faceRealName"));
            data.put("phoneRealNameCheck", !user.getString("realName").isEmpty() && !user.getBooleanValue("faceRealName"));
            data.put("isBindingEmail", user.getString("email") != null);
            data.put("realNameInfo", info.toJSONString());
            return ok(data);
        });
        server.on("/usercenter/user/getEmailBindInfo.v.2.0", (r, s) -> {
            // the safe center asks for the logged-in user's own e-mail, with no account named
            JSONObject user = r.param("cityCountOrphoneNo") == null ? s.user(r) : s.find("users", "phone", r.param("cityCountOrphoneNo"));
            JSONObject data = new JSONObject();
            data.put("hasEmail", user != null && user.getString("email") != null ? "1" : "0");
            data.put("email", user == null ? null : user.getString("email"));
            return ok(data);
        });
        // The mail (a link to reset the password) is kept in sentMails, where the mailbox's owner would read it
        server.on("/usercenter/user/sendEmailVerificationCode.v.2.0", (r, s) -> {
            if ("findPassword".equals(r.param("type")) && s.find("users", "email", r.param("email")) == null) {
                return fail("2603", "该邮箱未绑定账号");
            }
            JSONObject mail = new JSONObject();
            mail.put("email", r.param("email"));
            mail.put("type", r.param("type"));
            s.list("sentMails").add(mail);
            // the safe center's e-mail (binding, resetBinding) is the user's, awaiting the mail's link
            if (("binding".equals(r.param("type")) || "resetBinding".equals(r.param("type"))) && s.user(r) != null) {
                s.user(r).put("email", r.param("email"));
            }
            return ok(null);
        });
        // Forgot password: the code sent to the phone lets its account set a new password, and logs it in here
        server.on("/usercenter/user/reSetPassword.v.2.0", (r, s) -> {
            JSONObject user = s.find("users", "phone", r.param("mobile"));
            if (user == null) {
                return fail("2401", "该手机号尚未注册");
            }
            if (!codeMatches(s, r.param("mobile"), r.param("msgVerificationCode"))) {
                return fail("2205", "验证码已失效，请重新获取");
            }
            codes(s).remove(r.param("mobile"));
            user.put("passWordMd5", r.param("passWord"));
            UserApi.trust(user, r);
            return ok(UserApi.login(user, s));
        });
        // The ID check of a real-name account (name, ID card and phone arrive AES-encrypted); a pass lets the
        // phone be replaced once
        server.on("/usercenter/user/checkAuthInfo", (r, s) -> {
            JSONObject user = s.find("users", "phone", decrypt(r.param("phone")));
            boolean pass = user != null && !user.getString("realName").isEmpty()
                    && user.getString("realName").equals(decrypt(r.param("name")))
                    && user.getString("idCard").equalsIgnoreCase(decrypt(r.param("idCard")));
            if (pass) {
                s.list("idCheckedPhones").add(user.getString("phone"));
            }
            JSONObject answer = ok(pass);
            answer.put("message", pass ? "验证通过" : "姓名或身份证号不正确");
            return answer;
        });
        // Change phone while finding the password: the old phone passed the ID check (type 2) or a face check
        // (type 1, its key in faceCheckKeys); the new phone gets a code
        server.on("/usercenter/user/getMsgCodeForCheckNewPhoneNo", (r, s) -> {
            if (!mayChangePhone(r, s)) {
                return fail("2216", "请先完成身份验证");
            }
            if (s.find("users", "phone", r.param("newPhoneNo")) != null) {
                return fail("2002", "该手机号已注册");
            }
            UserApi.sendCode(s, r.param("newPhoneNo"));
            return ok(null);
        });
        server.on("/usercenter/user/resetPhoneNoAndPwd", (r, s) -> {
            JSONObject user = s.find("users", "phone", r.param("oldPhoneNo"));
            if (user == null || !mayChangePhone(r, s)) {
                return fail("2101", "请先完成身份验证");
            }
            if (!codeMatches(s, r.param("newPhoneNo"), r.param("msgCode"))) {
                return fail("2205", "验证码错误");
            }
            codes(s).remove(r.param("newPhoneNo"));
            s.list("idCheckedPhones").remove(r.param("oldPhoneNo"));
            user.put("phone", r.param("newPhoneNo"));
            user.put("passWordMd5", r.param("newPwd"));
            UserApi.trust(user, r);
            return ok(UserApi.login(user, s));
        });
        server.on("/usercenter/user/isPwdSet", (r, s) -> s.user(r) == null ? fail("0003", "未登录") : ok(passwordMd5(s.user(r)) != null));
        // Sets the first password of an account that has none, with a code sent to its phone
        server.on("/usercenter/user/setPwd", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "未登录");
            }
            if (passwordMd5(user) != null) {
                return fail("0009", "已设置过密码");
            }
            if (!codeMatches(s, user.getString("phone"), r.param("msgCode"))) {
                return fail("2213", "验证码错误");
            }
            codes(s).remove(user.getString("phone"));
            user.put("passWordMd5", r.param("password"));
            return ok(null);
        });
        // The password gate (CheckPwdActivity)
        server.on("/usercenter/user/checkPwdForModifyPhoneNo.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("2001", "未登录");
            }
            return r.param("passWord").equals(passwordMd5(user)) ? ok(null) : fail("2403", "密码错误");
        });
        server.on("/usercenter/user/checkPwdForBindEmail.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("2001", "未登录");
            }
            JSONObject data = new JSONObject();
            data.put("checkPWD", r.param("passWord").equals(passwordMd5(user)) ? 1 : 0);
            data.put("isBinding", user.getString("email") != null ? "1" : "0");
            data.put("email", user.getString("email"));
            return ok(data);
        });
    }

    static boolean mayChangePhone(StandInServer.Request r, State s) {
        return "1".equals(r.param("type")) ? s.list("faceCheckKeys").contains(r.param("faceCheckKey"))
                : s.list("idCheckedPhones").contains(r.param("oldPhoneNo"));
    }

    static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ID_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
