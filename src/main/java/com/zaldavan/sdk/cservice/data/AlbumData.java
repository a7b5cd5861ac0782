/*
 * Immutable holder for a list of image strings and a list of ImageFloder entries, both returned
 * exactly as the constructor received them.
 */
package com.zaldavan.sdk.cservice.data;

import java.util.ArrayList;

public class AlbumData {
    private ArrayList<String> allImages;
    private ArrayList<ImageFloder> dirPaths;

    public AlbumData(ArrayList<String> allImages, ArrayList<ImageFloder> dirPaths) {
        this.allImages = allImages;
        this.dirPaths = dirPaths;
    }

    public ArrayList<String> getAllImages() {
        return allImages;
    }

    public ArrayList<ImageFloder> getDirPaths() {
        return dirPaths;
    }
}
