/*
 * Holds one advertisement entry as plain string fields, each with a getter and setter that read or
 * replace the field and do nothing else, so any field never set stays null. It implements
 * Serializable, so an instance can be written to a stream and read back with the same field
 * values.
 */
package com.cyrano.fhfx.magazine.info;

import java.io.Serializable;

/**
 * app广告轮播中bean app_index_ad_id 广告id
 * <p/>
 * ad_index_name 广告名称
 * <p/>
 * ad_category_type 广告类别
 * <p/>
 * ad_type 广告类型
 * <p/>
 * ad_resource_path 现有 ad_index_url 现行广告路径
 * <p/>
 * ad_url 广告
 */
public class Appadlist implements Serializable {

    /**
     * Fixed serialization version; keeping it unchanged lets data written before a compatible
     * field change still be read, while changing it makes that data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2889367547946343983L;

    /** app主页面 广告位图片保存地址 */
    private String ad_image_path;

    private String app_index_ad_id;// 广告id

    private String ad_index_name;// 广告名称

    private String ad_category_type;/** 广告类别 */

    private String ad_type;/** 广告类型 */

    private String ad_index_url;/** 广告image_url */

    private String ad_resource_path;// 广告图片（resource_id applink）链接

    private String ad_url;// 广告地址

    /**
     * The accessors below pass references straight through with no checks, so a null or empty
     * string is stored and returned exactly as given.
     */
    public String getAd_image_path() {
        return ad_image_path;
    }

    public void setAd_image_path(String ad_image_path) {
        this.ad_image_path = ad_image_path;
    }

    public String getApp_index_ad_id() {
        return app_index_ad_id;
    }

    public void setApp_index_ad_id(String app_index_ad_id) {
        this.app_index_ad_id = app_index_ad_id;
    }

    public String getAd_index_name() {
        return ad_index_name;
    }

    public void setAd_index_name(String ad_index_name) {
        this.ad_index_name = ad_index_name;
    }

    public String getAd_category_type() {
        return ad_category_type;
    }

    public void setAd_category_type(String ad_category_type) {
        this.ad_category_type = ad_category_type;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_resource_path() {
        return ad_resource_path;
    }

    public void setAd_resource_path(String ad_resource_path) {
        this.ad_resource_path = ad_resource_path;
    }

    public String getAd_index_url() {
        return ad_index_url;
    }

    public void setAd_index_url(String ad_index_url) {
        this.ad_index_url = ad_index_url;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }
}
