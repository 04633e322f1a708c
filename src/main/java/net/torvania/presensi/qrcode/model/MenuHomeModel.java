package net.torvania.presensi.qrcode.model;

/**
 * A menu tile: color is the colour resource of the card, icon the string resource of its symbol.
 */
public class MenuHomeModel {
    private int id;
    private int color;
    private String title;
    private int icon;

    public MenuHomeModel(int id, int color, String title, int icon) {
        this.id = id;
        this.color = color;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
