/*
 * Holds the contact, address, total and timestamp fields of one order read from Orders/<phone>,
 * all as text. Firebase maps a snapshot into it through the no-argument constructor and the
 * getters, and the class has no setters.
 */
package com.sytavik.onlineshoping.Model;

/**
 * One order under Orders/<phone>.
 */
public class AdminOrders {
    private String name;
    private String phone;
    private String address;
    private String city;
    private String state;
    private String notes;
    /**
     * Holds the empty string when no location was recorded, as CartActivity writes it.
     */
    private String longitude;
    /**
     * Text, because CartActivity stores String.valueOf of the total.
     */
    private String totalAmount;
    private String date;
    private String time;

    public AdminOrders() {
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getNotes() {
        return notes;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
