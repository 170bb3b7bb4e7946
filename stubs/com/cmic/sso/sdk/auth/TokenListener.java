// Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served by any registry):
// callback for AuthnHelper results; cmd is the request code passed in.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int cmd, JSONObject result);
}
