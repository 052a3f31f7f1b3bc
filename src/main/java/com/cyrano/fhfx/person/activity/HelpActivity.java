package com.cyrano.fhfx.person.activity;

import com.cyrano.fhfx.activity.H5Activity;

/**
 * 帮助: a web page started with the extras "link" and "title"
 */
public class HelpActivity extends H5Activity {
}
