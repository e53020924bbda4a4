package com.sytavik.onlineshoping.Prevalent;

import com.sytavik.onlineshoping.Model.Users;

/** The signed-in account, or null for a guest. */
public class Prevalent {
    public static Users currentOnlineUser;
}
