// Part of the stand-in backend (see StandInServer): the paths of government services, scanning and
// authorisation (jobs O1–O10): the services hub's tabs and the check of a scanned code.
package standin;

import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class GovApi {

    static void register(StandInServer server) {
        // The tabs of the government services hub, each a page of its own
        server.on("/govserviceaggrepage/aggrePage/getAggrePage", (r, s) -> ok(s.list("govTabs")));
        // How the app handles a scanned code: the first rule whose prefix the code starts with ({origin} stands
        // for this server); any other code is shown as it is (handleType 0)
        server.on("/operation/scan/checkUrl", (r, s) -> {
            String url = r.param("url");
            if (url == null || url.isEmpty()) {
                return fail("0002", "缺少参数");
            }
            String local = url.replaceFirst("^https?://localhost:\\d+", "{origin}");
            JSONObject data = new JSONObject();
            data.put("handleType", "0");
            data.put("handleContent", url);
            for (Object o : s.list("scanRules")) {
                JSONObject rule = (JSONObject) o;
                if (local.startsWith(rule.getString("prefix"))) {
                    data.put("handleType", rule.getString("handleType"));
                    data.put("handleContent", rule.containsKey("handleContent") ? rule.getString("handleContent") : url);
                    data.put("contentPermission", rule.getIntValue("contentPermission"));
                    data.put("isPreventCaptureScreen", rule.getIntValue("isPreventCaptureScreen"));
                }
            }
            return ok(data);
        });
    }
}
