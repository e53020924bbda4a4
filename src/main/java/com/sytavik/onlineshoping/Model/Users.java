/*
 * Holds one account from Users/<phone> or Admins/<phone>. LoginActivity compares getPassword with
 * the typed one and keeps the object in Prevalent.currentOnlineUser; only name and password have
 * setters.
 */
package com.sytavik.onlineshoping.Model;

/**
 * One account under Users/<phone> or Admins/<phone>.
 */
public class Users {
    private String phone;
    private String name;
    private String password;
    private String image;

    public Users() {
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getImage() {
        return image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
