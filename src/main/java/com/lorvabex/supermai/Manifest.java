/*
 * Holds the package's custom JPush message permission name as a constant.
 */
package com.lorvabex.supermai;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lorvabex.supermai.permission.JPUSH_MESSAGE";
  }
}
