package com.obrovel.shop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated constant that holds this package's custom permission name.
   */
  public static final class permission {
    public static final String shop="getui.permission.GetuiService.com.obrovel.shop";
  }
}
