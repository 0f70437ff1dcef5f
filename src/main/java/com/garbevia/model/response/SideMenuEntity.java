package com.garbevia.model.response;

/**
 * One side menu entry: a drawable resource id for the icon and the title text.
 */
public class SideMenuEntity {

    private int image;
    private String name;

    public SideMenuEntity() {
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
