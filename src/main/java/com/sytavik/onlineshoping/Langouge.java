/*
 * Two buttons each call setLocale with a language code, "en" or "ar". setLocale sets the JVM
 * default locale and updates the application resources' configuration. It then restarts at
 * HomeActivity in a fresh task so screens are built again in the new language.
 */
package com.sytavik.onlineshoping;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/** Switches the app between English and Arabic and reopens the home screen in that language. */
public class Langouge extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langouge);
        findViewById(R.id.english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale("en");
            }
        });
        findViewById(R.id.arabic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale("ar");
            }
        });
    }

    private void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = getApplicationContext().getResources();
        // Copies the current configuration so that only its locale changes.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Intent intent = new Intent(Langouge.this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so no earlier screen keeps text in
        // the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
