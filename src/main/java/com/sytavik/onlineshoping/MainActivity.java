/*
 * Lists the signed-in customer's messages and adds new ones under Messages. The list is a query on
 * Messages filtered to children whose phone equals the current user's phone, passed with the list
 * view to messages.showMessages. Sending writes name, phone, text, date and time under a new push
 * key, and that phone field is what lets the query find the message again.
 */
package com.sytavik.onlineshoping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytavik.onlineshoping.Prevalent.Prevalent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/** The signed-in customer's messages to the shop: their own list and a field to send one. */
public class MainActivity extends AppCompatActivity {
    private EditText messageEditText;
    private DatabaseReference messagesRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        messagesRef = FirebaseDatabase.getInstance().getReference().child("Messages");
        messageEditText = findViewById(R.id.message_input);
        // The filter only matches messages that carry a "phone" child, which the send handler
        // always writes.
        messages.showMessages(this, findViewById(R.id.messages_list),
                messagesRef.orderByChild("phone").equalTo(Prevalent.currentOnlineUser.getPhone()));

        Button sendButton = findViewById(R.id.send_message_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEditText.getText().toString();
                // Empty text shows write_message and writes nothing.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(MainActivity.this, R.string.write_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                Calendar calForDate = Calendar.getInstance();
                HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put("name", Prevalent.currentOnlineUser.getName());
                messageMap.put("phone", Prevalent.currentOnlineUser.getPhone());
                messageMap.put("message", message);
                messageMap.put("date", new SimpleDateFormat("MMM dd. yyy").format(calForDate.getTime()));
                messageMap.put("time", new SimpleDateFormat("hh:mm:ss a").format(calForDate.getTime()));
                // push() creates a new unique key per message, so messages never overwrite one
                // another; the result of the write is not checked.
                messagesRef.push().updateChildren(messageMap);
                // Cleared right after the write is queued, without waiting for it to finish.
                messageEditText.setText("");
            }
        });
    }
}
