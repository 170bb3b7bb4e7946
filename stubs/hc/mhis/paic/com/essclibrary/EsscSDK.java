// Stand-in for the Ping An ESSC (social-security e-card) SDK (not served by any registry). The real
// SDK opens the national e-card web flow; that flow can't be reached here, so startSdk reports at
// once, on the main looper, that the user left it without signing anything (actionType "111"),
// and the app's own code carries on from there. Nothing is ever signed or paid.
package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import essclib.pingan.ai.request.biap.Biap;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

public class EsscSDK {
    private static final String ACTION_CANCEL = "{\"actionType\":\"111\"}";
    private static EsscSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String titleColor;
    private String textColor;
    private String backIconColor;

    public static synchronized EsscSDK getInstance() {
        if (instance == null) {
            instance = new EsscSDK();
        }
        return instance;
    }

    /**
     * Remembers the e-card service host; Biap's entry URLs are built on it.
     */
    public static void init(Application application, String host) {
        Biap.getInstance().setHost(host);
        getInstance();
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setBackIconColor(String backIconColor) {
        this.backIconColor = backIconColor;
    }

    public void startSdk(Activity activity, String url, final ESSCCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onESSCResult(ACTION_CANCEL);
            }
        });
    }

    /**
     * Nothing stays open in the stand-in, so there is nothing to close.
     */
    public void closeSDK() {
    }
}
