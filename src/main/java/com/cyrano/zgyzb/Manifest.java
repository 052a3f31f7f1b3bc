/*
 * Holds the custom permission name used for JPush messages.
 */
package com.cyrano.zgyzb;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.cyrano.zgyzb.permission.JPUSH_MESSAGE";
  }
}
