package com.brivavio.scanner.activity;

/**
 * One row of the menu popup: its icon and its name.
 */
public class SettingItem {
    private int icon;
    private String name;

    public SettingItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
