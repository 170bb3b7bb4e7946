// Stand-in for the FFD market H5 SDK (obfuscated, not served by any registry):
// its helper class b, the toast, JSON and log helpers that com.elvotix.yhb calls.
package a.b.a.a.d;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

public class b {

    // 提示
    public static void a(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // 转 JSON
    public static String a(Object obj) {
        return new Gson().toJson(obj);
    }

    // 日志
    public static void b(String msg) {
        Log.d("YHB", msg);
    }
}
