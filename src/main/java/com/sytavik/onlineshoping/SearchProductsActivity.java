/*
 * Shows a two-column grid of products whose pname starts with the search text and rebuilds the
 * query on every edit. showProducts stops the previous adapter and attaches a fresh one, so only
 * the latest query keeps listening. The "admins" extra decides what a tap does: any value but
 * "Admins" opens ProductDetailsActivity with the pid, and "Admins" offers removal. A "search"
 * extra fills the field before the watcher is attached, and the call at the end of onCreate loads
 * the first results.
 */
package com.sytavik.onlineshoping;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytavik.onlineshoping.Model.Products;
import com.sytavik.onlineshoping.ViewHolder.ProductViewHolder;

/**
 * Lists the products whose name starts with the typed text. Customers ("Users" or "") open a
 * product's details; the admin ("Admins") may remove a product from every node that holds it.
 */
public class SearchProductsActivity extends AppCompatActivity {
    private EditText inputText;
    private RecyclerView searchList;
    /**
     * Null or any value other than "Admins" takes the customer path, since the check is
     * "Admins".equals(admins).
     */
    private String admins;
    /**
     * The one live adapter, replaced by each showProducts call.
     */
    private FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);
        admins = getIntent().getStringExtra("admins");

        inputText = findViewById(R.id.search_product_name);
        searchList = findViewById(R.id.search_list);
        searchList.setLayoutManager(new GridLayoutManager(this, 2));
        // Filled in before the watcher is added, so it starts no query of its own; the call at the
        // end of onCreate loads it.
        if (getIntent().getStringExtra("search") != null) {
            inputText.setText(getIntent().getStringExtra("search"));
        }
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the query; typing "sh" after "s" narrows from names starting
                // with "s" to names starting with "sh".
                showProducts();
            }
        });
        showProducts();
    }

    private void showProducts() {
        String text = inputText.getText().toString();
        final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        FirebaseRecyclerOptions<Products> options = new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(root.child("Products").orderByChild("pname").startAt(text).endAt(text + "\uf8ff"), Products.class)
                .build();
        // The old adapter is stopped before being replaced so that its listener stops updating the
        // grid.
        if (adapter != null) {
            adapter.stopListening();
        }
        adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull final Products model) {
                holder.showProduct(model);
                // The like icon is hidden in search results.
                holder.like_image.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Customers get the details screen and return before the removal dialog is
                        // built.
                        if (!"Admins".equals(admins)) {
                            Intent intent = new Intent(SearchProductsActivity.this, ProductDetailsActivity.class);
                            intent.putExtra("pid", model.getPid());
                            startActivity(intent);
                            return;
                        }
                        CharSequence options[] = new CharSequence[]{getString(R.string.remove), getString(R.string.close)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchProductsActivity.this);
                        builder.setTitle(model.getPname());
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Index 0 is remove; close only dismisses the dialog.
                                if (i == 0) {
                                    // The three places a product lives, as AdminNewOrdersActivity removes a sold-out one.
                                    root.child("Products").child(model.getPid()).removeValue();
                                    // Uses the product's own category field to find its copy under
                                    // Categories.
                                    root.child("Categories").child(model.getCategory()).child(model.getPid()).removeValue();
                                    root.child("productRandomKey").child(model.getPid()).removeValue();
                                }
                            }
                        });
                        builder.show();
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
        searchList.setAdapter(adapter);
        // The adapter listens from here until the next showProducts call or onDestroy stops it.
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // showProducts always runs in onCreate, so an adapter exists here; only the last one is
        // still listening.
        adapter.stopListening();
    }
}
