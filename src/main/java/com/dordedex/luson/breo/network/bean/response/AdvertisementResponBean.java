/*
 * Holds one advertisement entry as four strings (id, advertisement, address and type), read and
 * written through plain accessors. Unset fields stay null, and BaseBean makes the type
 * Serializable.
 */
package com.dordedex.luson.breo.network.bean.response;

import com.dordedex.luson.breo.network.bean.BaseBean;

public class AdvertisementResponBean extends BaseBean {


    /**
     * id :
     * advertisement :
     * address :
     * type :
     */

    private String id;
    private String advertisement;
    /**
     * Stored as given; nothing here checks its form.
     */
    private String address;
    private String type;

    public String getAddress() {
        return address;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisement = advertisement;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
