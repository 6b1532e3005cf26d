/*
 * Holds one permission name string, C2D_MESSAGE, inside a nested permission class.
 */
package com.cyreza.bunnyshooter;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE="com.example.gcm.permission.C2D_MESSAGE";
  }
}
