/*
 * Callback that receives a share result as JSON plus a state string.
 */
package com.caldanor.icity.share;

import org.json.JSONObject;

public interface OnSharedListener {

    void onShareResult(JSONObject jsonObject, String shareState);
}
