/*
 * Serializable description of one advertisement: its id, link, display time, whether it can be
 * clicked, its category and its content path. Each value sits in a field behind a plain getter and
 * setter, with no checks.
 */
package com.cyrano.fhfx.info;

import java.io.Serializable;

public class OpenAppAdInfo implements Serializable {

	private static final long serialVersionUID = 1L;


	private int ad_id;
    private String ad_url;
    /**
     * Starts at 1, not 0, so an object whose stay time was never set still reports 1.
     */
    private int stay_time = 1;
    
    private int ad_type;					//int 	广告类型 0：不能点击；1：可点击
    /**
     * Kept as a raw int: values other than those listed beside it are stored unchanged, because no
     * setter checks its input.
     */
    private int ad_category_type;			//int 	广告类别类型 0：其他广告   3:启动页广告
    private String ad_path;					//string	广告内容地址
    
    public int getAd_type() {
        return ad_type;
    }
    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }
    public int getAd_category_type() {
        return ad_category_type;
    }
    public void setAd_category_type(int ad_category_type) {
        this.ad_category_type = ad_category_type;
    }
    public String getAd_path() {
        return ad_path;
    }
    public void setAd_path(String ad_path) {
        this.ad_path = ad_path;
    }
    public int getAd_id() {
	    return ad_id;
	}
	public void setAd_id(int ad_id) {
	    this.ad_id = ad_id;
	}
	public String getAd_url() {
	    return ad_url;
	}
	public void setAd_url(String ad_url) {
	    this.ad_url = ad_url;
	}
	public int getStay_time() {
	    return stay_time;
	}
	public void setStay_time(int stay_time) {
	    this.stay_time = stay_time;
	}
	
	@Override
    public String toString() {
        // The text holds ad_id, ad_url and stay_time only; ad_type, ad_category_type and ad_path
        // do not appear in it.
        return "OpenAppAdInfo [ad_id=" + ad_id + ", ad_url=" + ad_url
                + ", stay_time=" + stay_time + "]";
    }
	
}
