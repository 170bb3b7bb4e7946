/*
 * Single-method interface whose implementers receive a name, an id code and a license code.
 */
package com.caldanor.comp_user_center.userinfo;

public interface IsOpenLicenseListener {
  void isOpenLicense(String name, String idCode, String licenseCode);
}
