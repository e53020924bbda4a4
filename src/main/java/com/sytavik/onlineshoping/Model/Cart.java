/*
 * Holds one cart line as Firebase maps it from a snapshot through the no-argument constructor and
 * getters. price is an int while quantity is text, and CartActivity multiplies price by the parsed
 * quantity to get its total. The eight size and colour slots feed CartViewHolder.showChoices,
 * which hides a slot whose size is "" or whose colour is 0.
 */
package com.sytavik.onlineshoping.Model;

/**
 * One cart line under Cart List/<User view|Admin view>/<phone>/Products/<pid>.
 */
public class Cart {
    private String pid;
    private String pname;
    /**
     * Whole units; a line of price 150 and quantity "2" adds 300 to the cart total.
     */
    private int price;
    /**
     * Text that must parse as an integer, such as "3", for CartActivity's total.
     */
    private String quantity;
    private String image;
    /**
     * Each size must be stored as "" when unused, because showChoices calls equals on it.
     */
    private String size1;
    private String size2;
    private String size3;
    private String size4;
    private String size5;
    private String size6;
    private String size7;
    private String size8;
    /**
     * Colour ints passed to setCircleBackgroundColor; 0 marks an unused slot and hides its circle.
     */
    private int color1;
    private int color2;
    private int color3;
    private int color4;
    private int color5;
    private int color6;
    private int color7;
    private int color8;

    public Cart() {
    }

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public int getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getImage() {
        return image;
    }

    public String getSize1() {
        return size1;
    }

    public String getSize2() {
        return size2;
    }

    public String getSize3() {
        return size3;
    }

    public String getSize4() {
        return size4;
    }

    public String getSize5() {
        return size5;
    }

    public String getSize6() {
        return size6;
    }

    public String getSize7() {
        return size7;
    }

    public String getSize8() {
        return size8;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public int getColor3() {
        return color3;
    }

    public int getColor4() {
        return color4;
    }

    public int getColor5() {
        return color5;
    }

    public int getColor6() {
        return color6;
    }

    public int getColor7() {
        return color7;
    }

    public int getColor8() {
        return color8;
    }
}
