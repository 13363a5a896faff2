/*
 * A single, eagerly created shared instance holds a mutable short-link string, which the upload
 * dialog reads when an upload succeeds.
 */
package com.lantevan.uploadpugin.entity;

/**
 * The install short link of the last upload.
 */
public class ApkInformation {
    private static final ApkInformation instance = new ApkInformation();
    private String aShort;

    public static ApkInformation getInstance() {
        return instance;
    }

    public String getaShort() {
        return aShort;
    }

    public void setaShort(String aShort) {
        this.aShort = aShort;
    }
}
