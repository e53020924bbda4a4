/*
 * Stores one deal image link typed by the admin. An empty field only shows a toast; otherwise the
 * link is written as the image field of a new child of "deal images", and the screen closes
 * without waiting for the write.
 */
package com.sytavik.onlineshoping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;

/** The admin adds a deal image link under "deal images"; the home slider shows it. */
public class add_deal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deal);
        final EditText linkEditText = findViewById(R.id.deal_image_link);
        Button addButton = findViewById(R.id.add_deal_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = linkEditText.getText().toString();
                // A link made only of spaces is not empty and is saved.
                if (TextUtils.isEmpty(link)) {
                    Toast.makeText(add_deal.this, R.string.deal_link, Toast.LENGTH_SHORT).show();
                    return;
                }
                // push() generates a new key that sorts after earlier ones, so the links stay in
                // the order they were added.
                FirebaseDatabase.getInstance().getReference().child("deal images").push().child("image").setValue(link);
                Toast.makeText(add_deal.this, R.string.deal_added, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
