/*
 * Checked exception that wraps the last location error once retries run out.
 */
package com.caldanor.icity.base.location;

/**
 * Description: 定位重试失败的异常类
 *
 */
public class LocationRetryFailedException extends Exception {
  public LocationRetryFailedException(Throwable e) {
    super(e);
  }
}
