/*
 * Describes one picture folder by its name, its picture count and the path of its first picture.
 * It has a no-argument constructor and an all-fields constructor plus getters and setters. Unlike
 * the response types, its fields are private and are reached only through these accessors.
 */
package com.daltedor.systemyc.yueba.entity;

public class PhotoDir {
    /**
     * 子文件数目
     */
    private int picCount;
    /**
     * 文件夹名称
     */
    private String dirName;
    /**
     * 第一张图片文件路径
     */
    private String facePicPath;

    /**
     * The no-argument form leaves picCount at 0 and both strings null until the setters run.
     */
    public PhotoDir() {
        super();
    }

    /**
     * Stores the arguments as given, with no check that the count is non-negative or that the path
     * exists.
     */
    public PhotoDir(int picCount, String dirName, String facePicPath) {
        super();
        this.picCount = picCount;
        this.dirName = dirName;
        this.facePicPath = facePicPath;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFacePicPath() {
        return facePicPath;
    }

    public void setFacePicPath(String facePicPath) {
        this.facePicPath = facePicPath;
    }
}
