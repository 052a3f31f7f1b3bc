/*
 * Holds a category id and name. There are no setters, so both stay null unless filled by
 * field-level parsing such as Gson.
 */
package com.cyrano.fhfx.dynamic.bean;

import java.io.Serializable;

/**
 * 行业动态分类的JavaBean
 */

public class DynamicClassInfo implements Serializable {
    private String category_id;
    private String category_name;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
