/*
 * Declares an empty class in the home view package, with no members.
 */
package com.obrovel.shop.view.home;

public class GoodsView
{
}
