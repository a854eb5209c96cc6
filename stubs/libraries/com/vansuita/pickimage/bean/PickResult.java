// Stand-in for the image picker (com.vansuita.pickimage): the picked image, copied to a local file.
package com.vansuita.pickimage.bean;

/**
 * Carries only a file path here, with no bitmap or URI.
 */
public class PickResult {
    private final String path;

    public PickResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
