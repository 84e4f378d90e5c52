/*
 * Holds an image name and count for a grid cell; new items start masked.
 */
package com.raltavia.oasis.utilities.pojo;

public class ServiceGridImageItem {

    public String imageName;

    public boolean isMasked = true;

    public int imageCount;

    public ServiceGridImageItem(String name) {
        this.imageName = name;
    }
}
