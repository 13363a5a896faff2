/*
 * Defines three string constants used as install type codes.
 */
package com.lantevan.uploadpugin.entity;

public class InstallType {
    public static final String INSTALL_TYPE_PUBLIC="1";
    public static final String INSTALL_TYPE_PWD="2";
    public static final String INSTALL_TYPE_INVITE="3";
}
