/*
 * Holds the custom permission name string for JPush message broadcasts.
 */
package com.zaltevel.nalichi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zaltevel.nalichi.permission.JPUSH_MESSAGE";
  }
}
