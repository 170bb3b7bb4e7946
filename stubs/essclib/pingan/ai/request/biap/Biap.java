// Stand-in for the Ping An ESSC (social-security e-card) SDK (not served by any registry): the
// entry URLs of the SDK's web flows (main, pay code, password check), on the host given to
// EsscSDK.init. The stand-in SDK never loads them.
package essclib.pingan.ai.request.biap;

public class Biap {
    private static final Biap instance = new Biap();
    private String host = "";

    public static Biap getInstance() {
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMainUrl() {
        return host + "/essc/main";
    }

    public String getPayCode() {
        return host + "/essc/payCode";
    }

    public String getPwdValidate() {
        return host + "/essc/pwdValidate";
    }
}
