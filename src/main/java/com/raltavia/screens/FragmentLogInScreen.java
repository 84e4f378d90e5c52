package com.raltavia.screens;

import android.support.v4.app.Fragment;

/**
 * Log-in fragment of the standalone lite launcher. SplashActivity only declares a field of this
 * type and goes straight to the home screen, so the fragment has no members of its own.
 */
public class FragmentLogInScreen extends Fragment {
}
