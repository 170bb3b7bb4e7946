/*
 * Holds the endpoint address that is queried for the mobile app version.
 */
package com.caldanor.comp_update;

public interface ServerUrl {
    String MOBILE_APP_VERSION = "https://app.example:7443/icityapp/mobileAppVersion/version.v.2.0";
}
