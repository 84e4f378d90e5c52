/*
 * Clears any saved screen action in the OasisLite preferences, then forwards at once to
 * HomeScreenActivity and finishes itself so that back does not return here.
 */
package com.raltavia.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

public class SplashActivity extends LocalizationActivity {
    private static final String PREF_NAME = "OasisLite";
    private static final String SCREEN_ACTION_KEY = "Screen_Action";
    FragmentLogInScreen fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveCurrentAction(SplashActivity.this.getApplicationContext(), null);
        startActivity(new Intent(SplashActivity.this, HomeScreenActivity.class));
        finish();
    }

    /**
     * A null action removes Screen_Action instead of storing it. commit writes synchronously, so
     * the change is on disk before HomeScreenActivity starts.
     */
    public void saveCurrentAction(Context context, String currentAction) {
        SharedPreferences saved_values = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saved_values.edit();
        if(currentAction != null) {
            editor.putString(SCREEN_ACTION_KEY, currentAction); // value to store
        }else{
            editor.remove(SCREEN_ACTION_KEY);
        }
        editor.commit();
    }
}
