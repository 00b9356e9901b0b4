/*
 * Response carrying a service phone and agreement text, both defaulting to empty.
 */
package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

public class AuxiliaryRegistInfo extends ROResp {
    public String service_phone = "";
    public String agreement = "";
}
