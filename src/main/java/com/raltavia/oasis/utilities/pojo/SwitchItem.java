/*
 * Holds one selectable switch option: its id, name and selected state.
 */
package com.raltavia.oasis.utilities.pojo;

public class SwitchItem {
    public boolean isSelected;
    public int id;
    public String name;
}
