package com.app.wantlist.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder: the app opens this page, but its content is not part of this code, so it shows
 * nothing.
 */
public class MyPropertyFragment extends Fragment {
}
