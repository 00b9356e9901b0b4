/*
 * Serializable pair of a location's name and road, both null by default.
 */
package com.obrovel.shop.models.search;

import java.io.Serializable;

public class SearchLocationInfo implements Serializable {
    private static final long serialVersionUID = 5051744392147953892L;
    public String name;
    public String road;
}
