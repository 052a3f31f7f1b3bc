/*
 * Serializable class with no fields or methods; it carries no data.
 */
package com.cyrano.fhfx.dynamic.bean;

import java.io.Serializable;

public class DynamicReadDataInfo implements Serializable {
}
