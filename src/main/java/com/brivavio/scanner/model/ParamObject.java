/*
 * Holds one scanner parameter: its id, description, current integer value, the kind of editor to
 * show, an optional array of choice labels and an integer array. Only the value can change after
 * construction. The arrays are stored and returned as the same references, so a caller that
 * modifies them changes this object.
 */
package com.brivavio.scanner.model;

public class ParamObject {

    private int id;
    private String[] choices;
    private String description;
    private ViewType type;
    private int value;
    private int[] interval;

    public enum ViewType {
        DEFAULT, SWITCH, SINGLECHOICE, NUMERICTEXT
    }

    public ParamObject(int id, String description, int value, ViewType type, String[] choices, int[] interval) {
        this.id = id;
        this.description = description;
        this.value = value;
        this.type = type;
        this.choices = choices;
        this.interval = interval;
    }

    public String[] getChoices() {
        return choices;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int[] getInterval() {
        return interval;
    }

    public ViewType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
