/*
 * Lists the children of Messages for the admin in a vertical list of two-line platform rows.
 * showMessages is static and takes the activity, list and query, so the same rendering works for
 * any query over message-shaped children. Each child is kept as a raw DataSnapshot rather than
 * mapped to a class, and its fields are read by key while binding. The activity is also the
 * adapter's lifecycle owner, so FirebaseUI stops and restarts listening with its stop and start.
 */
package com.sytavik.onlineshoping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/** The admin's inbox: every message under Messages with its sender, text and date/time. */
public class messages extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        showMessages(this, findViewById(R.id.messages_list), FirebaseDatabase.getInstance().getReference().child("Messages"));
    }

    /** Lists the messages of query while context is started: text, then name, phone, date, time. */
    static void showMessages(AppCompatActivity context, RecyclerView list, Query query) {
        list.setLayoutManager(new LinearLayoutManager(context));
        FirebaseRecyclerOptions<DataSnapshot> options = new FirebaseRecyclerOptions.Builder<DataSnapshot>()
                .setQuery(query, new SnapshotParser<DataSnapshot>() {
                    @NonNull
                    @Override
                    public DataSnapshot parseSnapshot(@NonNull DataSnapshot snapshot) {
                        return snapshot;
                    }
                }).setLifecycleOwner(context).build();
        FirebaseRecyclerAdapter<DataSnapshot, RecyclerView.ViewHolder> adapter = new FirebaseRecyclerAdapter<DataSnapshot, RecyclerView.ViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull DataSnapshot model) {
                TextView text = holder.itemView.findViewById(android.R.id.text1);
                TextView sender = holder.itemView.findViewById(android.R.id.text2);
                // A missing message child gives null, which String.valueOf shows as the text null.
                text.setText(String.valueOf(model.child("message").getValue()));
                // Missing children also print as null here. The parts are joined by two spaces, so
                // name A, phone 0100, date d and time t give "A  0100  d  t".
                sender.setText(model.child("name").getValue() + "  " + model.child("phone").getValue() + "  "
                        + model.child("date").getValue() + "  " + model.child("time").getValue());
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // simple_list_item_2 supplies the text1 and text2 views that binding looks up.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row.
                return new RecyclerView.ViewHolder(view) {
                };
            }
        };
        list.setAdapter(adapter);
        adapter.startListening();
    }
}
