/*
 * Carries the data for reading one article: ids, title, content, author, vice title, creation
 * time, an image flag, a survey address, a list of options, and share text and image. Every field
 * starts null and stays null until set. The first four fields are public, so they can be written
 * directly or through their setters, and both routes change the same field.
 */
package com.cyrano.fhfx.dynamic.bean;

import java.util.List;

/**
 * 查看动态文章的JavaBean
 */

public class DynamicArticlesReadInfo {
    public String magazine_article_id = null;
    public String content = null;
    public String title = null;
    public String author = null;
    private String article_id = null;
    private String vicetitle = null;
    /**
     * The image flag is kept as a string; nothing in this class interprets its value.
     */
    private String has_image = null;
    private String survey_url = null;
    private String create_time = null;
    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getOptions.
     */
    private List<NewsReadOptionsInfo> options = null;
    /**
     * Share text and share image are separate fields, each set independently.
     */
    private String share_content = null;
    private String share_image = null;
    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getSurvey_url() {
        return survey_url;
    }

    public void setSurvey_url(String survey_url) {
        this.survey_url = survey_url;
    }

    public List<NewsReadOptionsInfo> getOptions() {
        return options;
    }

    public void setOptions(List<NewsReadOptionsInfo> options) {
        this.options = options;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getVicetitle() {
        return vicetitle;
    }

    public void setVicetitle(String vicetitle) {
        this.vicetitle = vicetitle;
    }

    public String getHas_image() {
        return has_image;
    }

    public void setHas_image(String has_image) {
        this.has_image = has_image;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMagazine_article_id() {
        return magazine_article_id;
    }

    public void setMagazine_article_id(String magazine_article_id) {
        this.magazine_article_id = magazine_article_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
