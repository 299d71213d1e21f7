/*
 * Two compile-time string constants, read as static fields.
 */
package com.norvilia.android.utils;

/**
 * 渠道SDK的产品参数，由渠道后台分配
 */
public class Settings {
    public static final String productCode = "norvilia_product_code";
    public static final String productKey = "norvilia_product_key";
}
