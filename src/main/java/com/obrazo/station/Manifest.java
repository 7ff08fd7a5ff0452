/*
 * Holds a permission name string as a constant in a nested permission class.
 */
package com.obrazo.station;

public final class Manifest {
  
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obrazo.station.permission.JPUSH_MESSAGE";
  }
}
