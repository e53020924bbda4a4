/*
 * Shows the current user's favourite products in a two-column grid. onCreate points favouritRef at
 * Cart List/User view/<phone>/Favourit Products, which needs Prevalent.currentOnlineUser set.
 * onStart builds a FirebaseRecyclerAdapter on that reference and starts it listening, and onStop
 * stops whatever adapter the list holds, so the grid follows the database only while the screen is
 * started. Removing a favourite deletes it in the database, and the listening adapter then drops
 * the card.
 */
package com.sytavik.onlineshoping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytavik.onlineshoping.Model.Products;
import com.sytavik.onlineshoping.Prevalent.Prevalent;
import com.sytavik.onlineshoping.ViewHolder.ProductViewHolder;

/** The signed-in customer's favourites; the red heart removes one, a tap opens its details. */
public class favourit_list extends AppCompatActivity {
    private RecyclerView favouritList;
    private DatabaseReference favouritRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourit_list);
        favouritList = findViewById(R.id.favourit_list);
        favouritList.setLayoutManager(new GridLayoutManager(this, 2));
        favouritRef = FirebaseDatabase.getInstance().getReference().child("Cart List").child("User view")
                .child(Prevalent.currentOnlineUser.getPhone()).child("Favourit Products");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each child under the reference is mapped to a Products object, which ProductViewHolder
        // renders.
        FirebaseRecyclerOptions<Products> options = new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(favouritRef, Products.class).build();
        // A fresh adapter is built on every start, and setAdapter replaces the one stopped in
        // onStop.
        FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull final Products model) {
                holder.showProduct(model);
                // Everything in this list is a favourite, so the heart is always red. Setting it
                // on each bind also overwrites what a recycled card showed.
                holder.like_image.setImageResource(R.drawable.ic_baseline_favorite_red);
                holder.like_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the child keyed by the product's pid, so each favourite must be
                        // stored under its own pid.
                        favouritRef.child(model.getPid()).removeValue();
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(favourit_list.this, ProductDetailsActivity.class);
                        intent.putExtra("pid", model.getPid());
                        startActivity(intent);
                    }
                });
            }

            @NonNull
            @Override
            public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout, parent, false);
                return new ProductViewHolder(view);
            }
        };
        favouritList.setAdapter(adapter);
        // Without startListening the adapter attaches no listener and the grid stays empty.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        // Relies on onStart having set a FirebaseRecyclerAdapter on the list; stopping it detaches
        // the database listener until the next start.
        super.onStop();
        ((FirebaseRecyclerAdapter<?, ?>) favouritList.getAdapter()).stopListening();
    }
}
