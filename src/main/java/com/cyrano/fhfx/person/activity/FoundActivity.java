package com.cyrano.fhfx.person.activity;

import com.cyrano.fhfx.activity.H5Activity;

/**
 * 发现: a web page started with the extras "link" and "title"
 */
public class FoundActivity extends H5Activity {
}
