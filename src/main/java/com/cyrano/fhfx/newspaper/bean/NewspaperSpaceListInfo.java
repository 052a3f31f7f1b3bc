/*
 * Empty Serializable type with no fields or methods.
 */
package com.cyrano.fhfx.newspaper.bean;

import java.io.Serializable;

public class NewspaperSpaceListInfo implements Serializable {
}
