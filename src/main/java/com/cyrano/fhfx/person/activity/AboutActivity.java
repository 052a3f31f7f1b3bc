package com.cyrano.fhfx.person.activity;

import com.cyrano.fhfx.activity.H5Activity;

/**
 * 关于: a web page started with the extras "link" and "title"
 */
public class AboutActivity extends H5Activity {
}
