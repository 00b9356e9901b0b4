/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.obrovel.shop.views.controllerview.home;

public class CatetoryView {
}
