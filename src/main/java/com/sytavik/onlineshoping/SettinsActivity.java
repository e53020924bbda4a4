/*
 * Lets the signed-in customer change their name and password. onCreate fills the fields from
 * Prevalent.currentOnlineUser, which must already be set. The save button refuses an empty field
 * with a toast. Otherwise it sends both values to Users/<phone>, copies them into that same
 * in-memory user, rewrites the UserPassword entry in Paper storage and closes the screen.
 */
package com.sytavik.onlineshoping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.sytavik.onlineshoping.Prevalent.Prevalent;

import io.paperdb.Paper;

import java.util.HashMap;

/** The signed-in customer's name and password, saved to Users/<phone>. */
public class SettinsActivity extends AppCompatActivity {
    private EditText nameEditText, passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settins);
        // Paper has to be initialised before the save handler writes UserPassword through
        // Paper.book().
        Paper.init(this);

        TextView phoneTextView = findViewById(R.id.settings_phone);
        nameEditText = findViewById(R.id.settings_name);
        passwordEditText = findViewById(R.id.settings_password);
        // The phone goes in a plain TextView because it is the key of the user's node and is not
        // edited here.
        phoneTextView.setText(Prevalent.currentOnlineUser.getPhone());
        nameEditText.setText(Prevalent.currentOnlineUser.getName());
        passwordEditText.setText(Prevalent.currentOnlineUser.getPassword());

        Button saveButton = findViewById(R.id.settings_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // isEmpty is false for a string of spaces, so a blank-looking name or password is
                // still saved.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    Toast.makeText(SettinsActivity.this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // updateChildren changes only name and password and leaves the user's other
                // children under Users/<phone> as they were.
                HashMap<String, Object> userMap = new HashMap<>();
                userMap.put("name", name);
                userMap.put("password", password);
                FirebaseDatabase.getInstance().getReference().child("Users")
                        .child(Prevalent.currentOnlineUser.getPhone()).updateChildren(userMap);
                Prevalent.currentOnlineUser.setName(name);
                Prevalent.currentOnlineUser.setPassword(password);
                // Keeps the remembered password equal to the new one written to the database.
                Paper.book().write("UserPassword", password);
                Toast.makeText(SettinsActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
