/*
 * A Serializable settings bean stored and read back whole. A bean read from storage keeps the
 * saved temperature, while a new one starts at the field default.
 */
package com.dordedex.luson.breo.bean;

import java.io.Serializable;

/**
 * UI settings kept between visits, stored whole under "uiConfigBean.key" with
 * SharedPreferencesUtils.setObject. Only the iDream5S hot-compress temperature is kept; a fresh
 * bean holds 42°, the middle of the 38–44° wheel.
 */
public class UiConfigBean implements Serializable {

    /**
     * setHotCompressTemp does not clamp, so keeping the value within 38–44 is the caller's job.
     */
    private int hotCompressTemp = 42;

    public UiConfigBean() {
    }

    public int getHotCompressTemp() {
        return hotCompressTemp;
    }

    public void setHotCompressTemp(int hotCompressTemp) {
        this.hotCompressTemp = hotCompressTemp;
    }
}
