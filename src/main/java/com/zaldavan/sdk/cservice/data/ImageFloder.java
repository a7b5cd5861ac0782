/*
 * Holds one album folder: its directory, first image path, a checked flag and a public list of
 * image paths. The list starts empty rather than null, so callers can add paths without creating
 * it.
 */
package com.zaldavan.sdk.cservice.data;

import java.util.ArrayList;

/**
 * 相册文件夹
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private boolean checked;
    public ArrayList<String> images = new ArrayList<>();

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
