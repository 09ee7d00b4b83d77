/*
 * Holds one menu entry's name or id together with three int values, set through one of three
 * constructors and changed later through setters. The name constructor leaves id at 0, both id
 * constructors leave name null, and imageToolbar stays 0 unless the four-argument constructor or
 * setImageToolbar sets it.
 */
package com.dallatia.rxcam.viewdata;

public class MenuData {

    private int id;
    private int image;
    private String name;
    private int imagePre;
    private int imageToolbar;

    public MenuData(String name, int image, int imagePre) {
        this.name = name;
        this.image = image;
        this.imagePre = imagePre;
    }

    public MenuData(int id, int image, int imagePre) {
        this.id = id;
        this.image = image;
        this.imagePre = imagePre;
    }

    public MenuData(int id, int image, int imagePre, int imageToolbar) {
        this.id = id;
        this.image = image;
        this.imagePre = imagePre;
        this.imageToolbar = imageToolbar;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public int getImagePre() {
        return imagePre;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setImagePre(int imagePre) {
        this.imagePre = imagePre;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageToolbar() {
        return imageToolbar;
    }

    public void setImageToolbar(int imageToolbar) {
        this.imageToolbar = imageToolbar;
    }
}
