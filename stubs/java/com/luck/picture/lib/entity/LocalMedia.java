// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves here: the members this app calls, written from its callers.
// One picked picture: path is the picked file, cutPath the cropped copy (the picked file itself when no crop was made).
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String cutPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
