// Part of the stand-in backend (see StandInServer): the safe center and account cancellation (jobs A1–A2).
// Passwords arrive as md5 and are kept under the user's "passWordMd5"; SMS codes are read from "smsCodes" (phone → code).
package standin;

import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.PasswordApi.decrypt;
import static standin.UserApi.codeMatches;
import static standin.UserApi.codes;
import static standin.UserApi.passwordMd5;

class SafeApi {

    static void register(StandInServer server) {
        // Change the password: the old one must match
        server.on("/usercenter/user/changePassword.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null || !r.param("oldPassWord").equals(passwordMd5(user))) {
                return fail("2403", "原密码错误");
            }
            user.put("passWordMd5", r.param("newPassWord"));
            return ok(null);
        });
        // Change the password with the SMS code sent to the user's phone
        server.on("/usercenter/user/changePwdByMsgVerifyCode.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null || !useCode(s, user.getString("phone"), r.param("verifyCode"))) {
                return fail("2001", "验证码错误");
            }
            user.put("passWordMd5", r.param("newPassWord"));
            return ok(null);
        });
        // The SMS-login and find-password-by-SMS switches ("1" on)
        server.on("/usercenter/user/getSecurity.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "请先登录");
            }
            JSONObject p = MineApi.profile(user, s);
            JSONObject data = new JSONObject();
            data.put("loginByMsg", p.getOrDefault("loginByMsg", "1"));
            data.put("findPwByMsg", p.getOrDefault("findPwByMsg", "1"));
            return ok(data);
        });
        server.on("/usercenter/user/setSecurity.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "请先登录");
            }
            MineApi.profile(user, s).put("loginByMsg", r.param("loginByMsg"));
            MineApi.profile(user, s).put("findPwByMsg", r.param("findPwByMsg"));
            return ok(null);
        });
        // Change the phone: a code to the new phone, which no account may use, then the change
        server.on("/usercenter/user/sendVerifyCodeForModifyPhoneNo.v.2.0", (r, s) -> {
            String phone = r.param("mobilePhone");
            if (s.user(r) == null || phone == null || !phone.matches("1\\d{10}")) {
                return fail("2001", "手机号格式不正确");
            }
            if (s.find("users", "phone", phone) != null) {
                return fail("2404", "该手机号已注册");
            }
            UserApi.sendCode(s, phone);
            return ok(null);
        });
        server.on("/usercenter/user/updatePhoneNo.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            String phone = r.param("mobilePhone");
            if (user == null || !useCode(s, phone, r.param("verifiCode"))) {
                return fail("2208", "验证码错误");
            }
            user.put("phone", phone);
            return ok(null);
        });
        // Cancellation: by SMS code (any user), by ID card or face (real-name users); the account is then gone
        server.on("/usercenter/cancellation/cancellationByVerifyCode", (r, s) -> {
            JSONObject user = s.user(r);
            return user != null && useCode(s, user.getString("phone"), r.param("verifyCode")) ? cancel(user, s) : fail("2202", "验证码错误");
        });
        server.on("/usercenter/cancellation/cancellationByIdCard", (r, s) -> {
            JSONObject user = s.user(r);
            return user != null && isPerson(user, r.param("name"), decrypt(r.param("idCard"))) ? cancel(user, s) : fail("0003", "姓名或身份证号不正确");
        });
        server.on("/usercenter/cancellation/cancellationByFaceCheck", (r, s) -> {
            JSONObject user = s.user(r);
            // the person of the liveness session getTokenForFaceCheck opened, used up by the check
            JSONObject person = AuthApi.faced(r, s);
            return user != null && person != null && isPerson(user, person.getString("name"), person.getString("idCard")) ? cancel(user, s) : fail("0003", "人脸核验未通过");
        });
    }

    private static boolean isPerson(JSONObject user, String name, String idCard) {
        return !user.getString("realName").isEmpty() && user.getString("realName").equals(name) && user.getString("idCard").equalsIgnoreCase(idCard);
    }

    /** The account is removed: it can no longer log in. Its sessions stay until the app checks its token "off". */
    private static Object cancel(JSONObject user, State s) {
        s.list("users").remove(user);
        s.list("cancelledUsers").add(user);
        return ok(null);
    }

    /** Whether the code is the one sent to the phone; a matching code is used up. */
    private static boolean useCode(State s, String phone, String code) {
        boolean match = codeMatches(s, phone, code);
        if (match) {
            codes(s).remove(phone);
        }
        return match;
    }
}
