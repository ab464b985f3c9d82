/*
 * Holds the image and video addresses for one work, with a fixed serialization version.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class HotReason implements Serializable{
    private static final long serialVersionUID = 1L;

    public String faceImg;

    public String videoUrl;
}
