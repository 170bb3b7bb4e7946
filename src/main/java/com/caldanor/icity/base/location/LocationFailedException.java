/*
 * Checked exception raised when a location fix cannot be turned into an address.
 */
package com.caldanor.icity.base.location;

/**
 * Description: 定位失败的异常类
 *
 */
public class LocationFailedException extends Exception {
  public LocationFailedException() {
    super("定位失败，返回为null");
  }
}
