package net.torvania.presensi.qrcode.model;

/**
 * A menu tile: image is the colour resource of the card, color the string resource of its symbol.
 */
public class MenuHomeModel {
    private int id;
    private int image;
    private String title;
    private int color;

    public MenuHomeModel(int id, int image, String title, int color) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }
}
