/*
 * Carries four public strings for an uploaded image, each null until assigned.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class UploadImageInfo implements Serializable {
    public String imgUrl;
    public String imgPath;
    public String tag;
    public String imgId;
}
