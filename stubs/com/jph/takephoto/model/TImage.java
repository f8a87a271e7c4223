/*
 * Replacement for TakePhoto's picked image (outside code that no registry serves): the path of
 * the photo as taken or picked, and of its compressed copy.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
        this.compressPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    @Override
    public String toString() {
        return "TImage{originalPath='" + originalPath + "', compressPath='" + compressPath + "'}";
    }
}
