/*
 * Serializable holder for one article image path, which the list adapter passes to the image
 * loader.
 */
package com.cyrano.fhfx.dynamic.bean;

import java.io.Serializable;

/**
 * 动态列表里的一个article_image的JavaBean
 */

public class DynamicListImageInfo implements Serializable {
    private String article_image_path;

    public String getArticle_image_path() {
        return article_image_path;
    }

    public void setArticle_image_path(String article_image_path) {
        this.article_image_path = article_image_path;
    }
}
