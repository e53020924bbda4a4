/*
 * Reads Users/<phone> or Admins/<phone> once, choosing the node by the admin checkbox, and
 * compares the stored password with the typed one. On a match it stores the account in
 * Prevalent.currentOnlineUser, opens the customer or admin home screen and finishes. Paper.init
 * runs before anything else because the auto-login read in onCreate and the credential writes in
 * AllowAccess both go through Paper.book().
 */
package com.sytavik.onlineshoping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytavik.onlineshoping.Model.Users;
import com.sytavik.onlineshoping.Prevalent.Prevalent;

import io.paperdb.Paper;

/**
 * Logs a customer (Users) or the admin (Admins) in by phone and password. A customer's phone and
 * password are remembered in Paper, and a remembered customer is logged in again on open.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText InputPhoneNumber, InputPassword;
    private CheckBox adminCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before any Paper.book() call, including the reads at the end of onCreate.
        Paper.init(this);

        InputPhoneNumber = findViewById(R.id.login_phone_number_input);
        InputPassword = findViewById(R.id.login_password_input);
        adminCheck = findViewById(R.id.admin_check);
        Button LoginButton = findViewById(R.id.login_btn);
        LoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = InputPhoneNumber.getText().toString();
                String password = InputPassword.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivity.this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                } else {
                    // The checkbox alone picks which top-level node is searched for the phone.
                    AllowAccess(adminCheck.isChecked() ? "Admins" : "Users", phone, password);
                }
            }
        });

        // Paper returns null for a key never written, so a first launch skips auto-login.
        String UserPhoneKey = Paper.book().read("UserPhone");
        String UserPasswordKey = Paper.book().read("UserPassword");
        // Only customer credentials are ever saved, so auto-login always searches "Users".
        if (UserPhoneKey != null && UserPasswordKey != null) {
            AllowAccess("Users", UserPhoneKey, UserPasswordKey);
        }
    }

    /**
     * parentDbName is "Users" or "Admins". A missing node shows no_account, a different password
     * shows wrong_password, and a cancelled read is ignored with no message.
     */
    private void AllowAccess(final String parentDbName, final String phone, final String password) {
        FirebaseDatabase.getInstance().getReference().child(parentDbName).child(phone)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (!snapshot.exists()) {
                            Toast.makeText(LoginActivity.this, R.string.no_account, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Users usersData = snapshot.getValue(Users.class);
                        // Exact, case-sensitive comparison of the typed text with the stored
                        // password.
                        if (!password.equals(usersData.getPassword())) {
                            Toast.makeText(LoginActivity.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Prevalent.currentOnlineUser = usersData;
                        // The admin screen is the default target and is replaced below for
                        // customers.
                        Intent intent = new Intent(LoginActivity.this, AdminCategoryActivity.class);
                        if (parentDbName.equals("Users")) {
                            // Written only after a successful customer match, so failed attempts
                            // never replace remembered credentials.
                            Paper.book().write("UserPhone", phone);
                            Paper.book().write("UserPassword", password);
                            intent = new Intent(LoginActivity.this, HomeActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
}
