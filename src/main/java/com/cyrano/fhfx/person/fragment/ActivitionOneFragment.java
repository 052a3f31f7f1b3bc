/*
 * Declares an empty support Fragment with no layout or behavior.
 */
package com.cyrano.fhfx.person.fragment;

import android.support.v4.app.Fragment;

public class ActivitionOneFragment extends Fragment {
}
