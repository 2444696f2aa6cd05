/*
 * Exposes the app-defined push-message permission name as a string constant.
 */
package com.taltetix.fanbianli;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.taltetix.fanbianli.permission.JPUSH_MESSAGE";
  }
}
