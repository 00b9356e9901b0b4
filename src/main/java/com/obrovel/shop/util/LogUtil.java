/*
 * Declares an empty utility class with no fields or methods.
 */
package com.obrovel.shop.util;

public class LogUtil {
}
