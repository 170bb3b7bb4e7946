// Part of the stand-in backend (see StandInServer): the home tab's paths (jobs H1–H6).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.StandInServer.ok;

class HomeApi {

    static void register(StandInServer server) {
        // The page of the user's city (the cityCode header), with the server's time beside the envelope
        server.on("/operation/home.v.2.0/getDynamicHome.v.2.0", (r, s) -> {
            JSONObject pages = s.data.getJSONObject("homePages");
            String city = s.cityCode(r);
            JSONObject reply = ok(pages.containsKey(city) ? pages.get(city) : pages.get("default"));
            JSONObject time = new JSONObject();
            time.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            reply.put("server", time);
            return reply;
        });
    }
}
