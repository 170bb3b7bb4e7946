// Stand-in for the JPush SDK (not served by any registry): no push server. init() gives the
// install a registration id (made once, kept in <files dir>/jpush_registration_id) and announces it
// to the app's own receivers with the "cn.jpush.android.intent.REGISTRATION" broadcast, as the SDK
// does after registering. Tags and alias are only logged; notifications are cleared locally.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        String registrationId = getOrCreateRegistrationId(context);
        log("init, registrationId=" + registrationId);
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
        context.sendBroadcast(intent);
    }

    /**
     * 同一次安装内不变：第一次生成后写入文件，之后都读这个文件。
     */
    private static synchronized String getOrCreateRegistrationId(Context context) {
        File file = new File(context.getFilesDir(), "jpush_registration_id");
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = in.read(bytes);
                if (read > 0) {
                    return new String(bytes, 0, read, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                log("read registrationId failed: " + e.getMessage());
            }
        }
        // The id is made on the device from 19 characters of a random UUID, where the real SDK
        // receives one from the JPush server, so clearing the app's files gives a new id.
        String registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(registrationId.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log("save registrationId failed: " + e.getMessage());
        }
        return registrationId;
    }

    /**
     * Unlike the real SDK, nothing is sent, and no tag or alias result for this sequence ever
     * reaches the app's receivers.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        log("setTags[" + sequence + "]: " + tags);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        log("setAlias[" + sequence + "]: " + alias);
    }

    public static void resumePush(Context context) {
        log("resumePush");
    }

    public static void stopPush(Context context) {
        log("stopPush");
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
