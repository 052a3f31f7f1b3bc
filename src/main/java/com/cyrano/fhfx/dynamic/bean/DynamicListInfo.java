/*
 * Holds one row of the dynamic list and is Serializable. The list adapter reads style_type_id to
 * pick the row layout, where 1 is text only, 2 is one image, 3 is three images and 4 is a big
 * image. It renders the title and introduction as HTML and shows the counts and add_time as plain
 * text. Counts are stored as strings, which the adapter's update parses, changes and writes back.
 */
package com.cyrano.fhfx.dynamic.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态列表一个item的JavaBean
 */

public class DynamicListInfo implements Serializable {
    private String title;
    /**
     * Must hold a decimal integer when the adapter's update changes it, because it is parsed with
     * Integer.valueOf.
     */
    private String comment_count;
    private String vice_title;
    private String support_count;
    private String comment_status;
    private String support_status;
    /**
     * An int count kept apart from the string support_count; the adapter displays and updates only
     * the string.
     */
    private int art_support_count;
    private String introduction;
    /**
     * Needs at least one entry for style 2 or 4 and three for style 3, since the adapter reads
     * those indexes.
     */
    private ArrayList<DynamicListImageInfo> article_image_list;
    private String add_time;
    /**
     * Compared numerically in the adapter's update, so it must parse as an integer there.
     */
    private String article_id;
    private String article_type;
    private String category_id;
    /**
     * Becomes the list view type, so it has to lie within 0..4.
     */
    private int style_type_id;
    private String author;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getArt_support_count() {
        return art_support_count;
    }

    public void setArt_support_count(int art_support_count) {
        this.art_support_count = art_support_count;
    }

    public String getVice_title() {
        return vice_title;
    }

    public void setVice_title(String vice_title) {
        this.vice_title = vice_title;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSupport_count() {
        return support_count;
    }

    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public String getSupport_status() {
        return support_status;
    }

    public void setSupport_status(String support_status) {
        this.support_status = support_status;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public ArrayList<DynamicListImageInfo> getArticle_image_list() {
        return article_image_list;
    }

    public void setArticle_image_list(ArrayList<DynamicListImageInfo> article_image_list) {
        this.article_image_list = article_image_list;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getArticle_type() {
        return article_type;
    }

    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public int getStyle_type_id() {
        return style_type_id;
    }

    public void setStyle_type_id(int style_type_id) {
        this.style_type_id = style_type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
