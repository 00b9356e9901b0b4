/*
 * Serializable response listing related people, each with a name, a mobile number, a formatted
 * mobile string and a relation string, all empty by default.
 */
package com.obrovel.shop.models.relation;

import com.obrovel.shop.api.foundation.ROResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelationInfo extends ROResp implements Serializable {


    public List<Person> list = new ArrayList<>();

    public static class Person implements Serializable {

        public String name = "";
        public String mobile = "";
        public String mobile_fmt = "";
        public String relation = "";
    }


}
