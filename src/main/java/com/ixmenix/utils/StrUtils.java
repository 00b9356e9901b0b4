package com.ixmenix.utils;

import java.util.UUID;

public class StrUtils {

    /**
     * A new random UUID without dashes, e.g. for request ids.
     */
    public static String guid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
