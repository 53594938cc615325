/*
 * Gson model of a new-read item: its title, image, and like, reply and view counts.
 */
package com.zentania.android.home.pojo;

public class NewRead {
    public int id;
    public String title;
    public String image;
    public int likes;
    public int replies;
    public int views;
}
