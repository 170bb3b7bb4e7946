/*
 * Lets a login source start its flow and receive activity results forwarded from its host.
 */
package com.caldanor.comp_user_center.loginregister;

import android.content.Intent;

public interface IActivityResult {
    void request();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
