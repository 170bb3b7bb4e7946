/*
 * Holds the gateway addresses for the square's app list, app collecting and message-count
 * requests; the list address also starts the list's disk-cache key.
 */
package com.caldanor.icity.square.config;

public interface SquareConfig {

    String GET_SQUARE_LIST = "https://gateway.example:7443/icityapp/app.v.2.0/getAppLstByCityForSquare.v.2.0";
    String COLLECT_APP = "https://gateway.example:7443/icityapp/appUsr/collectApp.v.2.0";
    String GET_MICRO_APPLICATION_MESSAGE_COUNT = "https://gateway.example:7443/publichotline-standard/publicServiceHotLine/getUnreadCountTogether";

}
