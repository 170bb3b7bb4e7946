// Stand-in for the Ping An ESSC (social-security e-card) SDK (not served by any registry): the
// callback through which the SDK reports each action as a JSON string with "actionType".
package hc.mhis.paic.com.essclibrary.listener;

public interface ESSCCallBack {
    void onESSCResult(String resultStr);
}
