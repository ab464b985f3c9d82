/*
 * Holds one file field of a multipart form: the file name, the form field name, the content type,
 * and the content. The content is either a byte array or a File, depending on the constructor.
 * Fields are set only in the constructors and are read back unchanged through the getters.
 */
package com.daltedor.systemyc.yueba.util;

import java.io.File;

/**
 * 上传的文件：表单中的一个文件字段
 */
public class FormFile {
    /**
     * Exactly one of data and file is set, by the constructor used.
     */
    private String filname;
    private byte[] data;
    private File file;
    /**
     * 表单字段名
     */
    private String parameterName;
    private String contentType;

    public FormFile(String filname, byte[] data, String parameterName, String contentType) {
        this.filname = filname;
        this.data = data;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public FormFile(String filname, File file, String parameterName, String contentType) {
        this.filname = filname;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public String getFilname() {
        return filname;
    }

    public byte[] getData() {
        return data;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
