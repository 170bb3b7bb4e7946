/*
 * Permission name constants for push-related permissions, each built from the application id,
 * ".permission." and a suffix, so code can reference them instead of repeating the strings.
 */
package com.caldanor.icity.shihezi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.caldanor.icity.shihezi.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.caldanor.icity.shihezi.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.caldanor.icity.shihezi.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.caldanor.icity.shihezi.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.caldanor.icity.shihezi.permission.PUSH_WRITE_PROVIDER";
  }
}
