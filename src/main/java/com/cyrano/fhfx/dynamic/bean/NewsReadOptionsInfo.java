/*
 * Holds one options string; it serves as the element type of DynamicArticlesReadInfo's options
 * list.
 */
package com.cyrano.fhfx.dynamic.bean;

public class NewsReadOptionsInfo {
    private String options = null;
}
