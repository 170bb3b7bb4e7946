/*
 * Checked exception whose message joins a location error code and its error text.
 */
package com.caldanor.icity.base.location;

/**
 * Description: 定位失败的异常类
 *
 */
public class LocationCodeException extends Exception {
  public LocationCodeException(int errorCode, String errorMsg) {
    super("定位失败,错误码：" + errorCode + "  " + errorMsg);
  }
}
