/*
 * Holds a single permission name string as a constant, nested under a permission class.
 */
package com.sollaro.faqi_shipper;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.sollaro.faqi_shipper.permission.JPUSH_MESSAGE";
  }
}
