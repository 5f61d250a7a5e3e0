/*
 * Serializable record for one device: an id, a drawable resource number for its picture, a name,
 * an address and a link-state number, each with a plain getter and setter. The three constructors
 * set growing subsets of these fields, and any field left out keeps its Java default of 0 or null.
 */
package com.dordedex.luson.breo.adapter;

import java.io.Serializable;

public class Device implements Serializable {
    private long id;
    private int picture;
    private String name;
    private String address;
    private int iconLinkState;


    /**
     * Leaves id at 0, address null and iconLinkState 0, so MyDeviceAdapter.getItemId reports 0 for
     * such a device.
     */
    public Device(int picture, String name) {
        this.picture = picture;
        this.name = name;
    }

    public Device(int picture, String name, String address, int iconLinkState) {
        this.picture = picture;
        this.name = name;
        this.address = address;
        this.iconLinkState = iconLinkState;
    }

    public Device(long id, int picture, String name, String address, int iconLinkState) {
        this.id = id;
        this.picture = picture;
        this.name = name;
        this.address = address;
        this.iconLinkState = iconLinkState;
    }

    public String getAddress() {
        return address;
    }

    public int getIconLinkState() {
        return iconLinkState;
    }

    /**
     * Used by MyDeviceAdapter.getItemId as the row id.
     */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * MyDeviceAdapter passes this to setImageResource, so it must be a drawable resource id.
     */
    public int getPicture() {
        return picture;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIconLinkState(int iconLinkState) {
        this.iconLinkState = iconLinkState;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }
}
