/*
 * Lists every child of Orders through a live FirebaseUI adapter and lets the admin act on each
 * order. Tapping a row offers three choices. Shipped subtracts each cart line from stock and then
 * deletes the order and its cart after a delay. Cancel deletes both after the same delay with no
 * stock change. The middle choice leaves the order untouched. The userPhone field passes the
 * clicked order's phone to getQuantities, and num carries the order count read in onCreate to the
 * launcher badge applied in onStop.
 */
package com.sytavik.onlineshoping;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytavik.onlineshoping.Model.AdminOrders;
import com.sytavik.onlineshoping.Model.Products;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AdminNewOrdersActivity extends AppCompatActivity {
    /**
     * Orders and Cart List/Admin view are both keyed by the same order key (uID), which is why one
     * key removes the entry in both places.
     */
    private DatabaseReference ordersRef, cartRef;
    private RecyclerView ordersList;
    /**
     * Every row bind overwrites userPhone. Only the assignment just before getQuantities makes it
     * match the order being shipped.
     */
    String userPhone, lineCategory;
    String linePid;
    String lineQuantity;
    int count;
    int Product_quantity;
    private ProgressDialog loadingBar;
    /**
     * Order count from the last checkorders read. It stays 0 until that read returns, and onStop
     * pushes it to the launcher badge.
     */
    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_new_orders);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ordersRef = FirebaseDatabase.getInstance().getReference().child("Orders");
        cartRef = FirebaseDatabase.getInstance().getReference().child("Cart List").child("Admin view");
        loadingBar = new ProgressDialog(this);
        ordersList = findViewById(R.id.orders_list);
        ordersList.setLayoutManager(new LinearLayoutManager(AdminNewOrdersActivity.this));
        // onStart runs here and again when the system starts the activity. Each run builds,
        // attaches and starts a new adapter on the same list, and stops the one it replaces.
        onStart();
        // Shows the "no orders" text instead of the list when Orders is missing, and records the
        // count in num.
        checkorders();
    }


    @Override
    protected void onStart() {
        super.onStart();
        FirebaseRecyclerOptions<AdminOrders> options =
                new FirebaseRecyclerOptions.Builder<AdminOrders>()
                        .setQuery(ordersRef, AdminOrders.class)
                        .build();
        FirebaseRecyclerAdapter<AdminOrders, AdminOrdersViewHolder> adapter =
                new FirebaseRecyclerAdapter<AdminOrders, AdminOrdersViewHolder>(options) {
                    @Override
                    protected void onBindViewHolder(@NonNull AdminOrdersViewHolder holder, final int position, @NonNull final AdminOrders model) {
                        holder.userName.setText(model.getName());
                        holder.userPhoneNumber.setText(model.getPhone());
                        userPhone = model.getPhone();
                        holder.userTotalPrice.setText(getString(R.string.total_price) + model.getTotalAmount() + " " + getString(R.string.egp));
                        holder.userDateTime.setText(model.getDate() + "   " + model.getTime());
                        holder.userShippingAddress.setText(getString(R.string.shippping_address) + ":  " + model.getAddress() + "  ,  " + model.getCity() + "  ,  " + model.getState());
                        holder.notes.setText(model.getNotes());
                        // An empty longitude hides the map button. The value must not be null, or
                        // equals throws.
                        if (!model.getLongitude().equals("")) {
                            holder.show_location.setVisibility(View.VISIBLE);
                        } else {
                            holder.show_location.setVisibility(View.GONE);
                        }
                        holder.show_location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The stored longitude value is appended whole as the daddr
                                // (destination) parameter, and the resulting URL is opened by
                                // whatever app handles it.
                                String strUri = String.format(Locale.ENGLISH,"http://maps.google.com/maps?&daddr=" + model.getLongitude());
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                                startActivity(intent);
                            }
                        });
                        holder.showOrdersBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read at click time through getAdapterPosition
                                // rather than from the bind-time position, so the key matches the
                                // row as it stands now. getRef returns that row's Orders child,
                                // and its key is sent as "uid".
                                String uID = getRef(holder.getAdapterPosition()).getKey();
                                Intent intent = new Intent(AdminNewOrdersActivity.this, AdminUserProductsActivity.class);
                                intent.putExtra("uid", uID);
                                startActivity(intent);
                            }
                        });

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dialog items by index: 0 marks the order shipped, 1 leaves it
                                // alone, 2 cancels it.
                                CharSequence option[] = new CharSequence[]{
                                        getString(R.string.charged),
                                        getString(R.string.no),
                                        getString(R.string.Cancelling_order)
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(AdminNewOrdersActivity.this);
                                builder.setTitle(R.string.shipped);
                                builder.setItems(option, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // getQuantities reads the cart asynchronously and hands
                                        // the order to RemoverOrder only once that read has
                                        // returned, so the cart is read before it is deleted.
                                        if (i == 0) {
                                            String uID = getRef(holder.getAdapterPosition()).getKey();
                                            // Update quantities for the cart of the order that was clicked
                                            userPhone = model.getPhone();
                                            getQuantities(uID);
                                        }
                                        if (i == 1) {
                                            closeContextMenu();
                                        }

                                        if (i == 2) {
                                            String uID = getRef(holder.getAdapterPosition()).getKey();
                                            // Cancelling removes the order and its cart without
                                            // any stock change.
                                            RemoverOrder(uID);
                                        }
                                    }
                                });
                                builder.show();
                            }
                        });
                    }


                    @Override
                    public AdminOrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Each row is inflated from orders_layout and wrapped in the holder below,
                        // which looks up its views once.
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_layout, parent, false);
                        return new AdminOrdersViewHolder(view);
                    }


                };

        // Stopping the replaced adapter keeps two adapters from listening to Orders at the same
        // time.
        if (ordersList.getAdapter() != null) ((FirebaseRecyclerAdapter<?, ?>) ordersList.getAdapter()).stopListening();
        ordersList.setAdapter(adapter);
        adapter.startListening();
    }

    public static class AdminOrdersViewHolder extends RecyclerView.ViewHolder {
        public TextView userName, userPhoneNumber, userTotalPrice, userDateTime, userShippingAddress,notes;
        public Button showOrdersBtn, show_location;

        public AdminOrdersViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.order_user_name);
            notes = itemView.findViewById(R.id.notes);
            userPhoneNumber = itemView.findViewById(R.id.order_phone_number);
            userTotalPrice = itemView.findViewById(R.id.order_total_price);
            userTotalPrice.setBackgroundResource(R.color.lightWhite);
            // The total-price field is given a fixed background and text colour in every row.
            userTotalPrice.setTextColor(itemView.getResources().getColor(R.color.black));
            userDateTime = itemView.findViewById(R.id.order_date_time);
            userShippingAddress = itemView.findViewById(R.id.order_address_city);
            showOrdersBtn = itemView.findViewById(R.id.show_all_product_btn);
            show_location = itemView.findViewById(R.id.show_location);
        }

    }

    /**
     * Runs on a new background thread. It sleeps 4000 ms, then removes the order and its
     * admin-view cart and dismisses the loading dialog. The wait is a fixed time and is not tied
     * to the stock updates finishing.
     */
    private void RemoverOrder(final String uID) {
        // Removes the order and its cart after a 4 second delay
        final Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(4000);

                    // Removing the Orders child makes the live adapter drop the row.
                    ordersRef.child(uID).removeValue();
                    cartRef.child(uID).removeValue();
                    loadingBar.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter<?, ?>) ordersList.getAdapter()).stopListening();
        // num is set only by the checkorders read made in onCreate, so the badge shows the count
        // from that moment.
        ShortcutBadger.applyCount(getApplicationContext(), num);

    }

    /**
     * Reads every product line in the customer's admin-view cart and subtracts each line's
     * quantity from stock, then hands uID to RemoverOrder. If the cart is empty, nothing is updated
     * and the dialog stays up until RemoverOrder dismisses it. A cancelled read removes nothing.
     */
    private void getQuantities(final String uID) {
        loadingBar.setTitle("جاري تحديث الكميات من المنتجات المباعه");
        loadingBar.setMessage("please wait .");
        loadingBar.setCanceledOnTouchOutside(false);
        loadingBar.show();
        // Three parallel lists for pid, quantity and category. They line up by index because each
        // loop walks the same snapshot in the same order.
        final List<String> remotePid = new ArrayList<>();
        final List<String> remotequn = new ArrayList<>();
        final List<String> categoryname = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference()
                .child("Cart List").child("Admin view").child(userPhone).child("Products")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot mydatasnapshot : snapshot.getChildren()) {
                            // A cart line missing pid, quantity or category throws here. The stock
                            // loop and RemoverOrder then never run.
                            remotePid.add(Objects.requireNonNull(mydatasnapshot.child("pid").getValue()).toString());
                        }
                        for (DataSnapshot mydatasnapshot : snapshot.getChildren()) {
                            remotequn.add(Objects.requireNonNull(mydatasnapshot.child("quantity").getValue()).toString());
                        }
                        for (DataSnapshot mydatasnapshot : snapshot.getChildren()) {
                            categoryname.add(Objects.requireNonNull(mydatasnapshot.child("category").getValue()).toString());
                        }

                        // Each iteration starts its own asynchronous read and write, and the loop
                        // does not wait for them. For example, lines (p1, 2) and (p2, 1) start two
                        // updates, and RemoverOrder is called right after.
                        for (count = 0; count < remotePid.size(); count++) {
                            linePid = remotePid.get(count);
                            lineCategory = categoryname.get(count);
                            lineQuantity = remotequn.get(count);
                            // The quantity must be an integer string. Anything else throws
                            // NumberFormatException and stops the remaining lines.
                            // The values are passed as arguments because count, linePid and the
                            // other fields change before the async callbacks run.
                            SaveNewQuntyToDatabase(linePid, Integer.parseInt(lineQuantity), lineCategory);

                        }
                        // This is reached as soon as every update has been started, not when they
                        // have finished.
                        RemoverOrder(uID);

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        loadingBar.dismiss();
                        Toast.makeText(AdminNewOrdersActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Reads Products/pid and computes the new stock as stored quantity minus ordered quantity. It
     * writes that value to Products/pid and Categories/category/pid. If the result is below 1, it
     * then removes both entries and productRandomKey/pid. For example, stock 5 with an order of 3
     * writes 2, while stock 3 with an order of 3 writes 0 and then deletes the product. A missing
     * product changes nothing.
     */
    private void SaveNewQuntyToDatabase(final String pid, final int Userquantity, final String category) {
        final DatabaseReference ProductsRefImages;
        ProductsRefImages = FirebaseDatabase.getInstance().getReference()
                .child("productRandomKey").child(pid);
        final DatabaseReference ProductsRef;
        ProductsRef = FirebaseDatabase.getInstance().getReference()
                .child("Products");
        final DatabaseReference CatProductsRef;
        CatProductsRef = FirebaseDatabase.getInstance().getReference()
                .child("Categories");

        ProductsRef.child(pid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Products products = snapshot.getValue(Products.class);
                    // Product_quantity is a shared field, but each callback uses it immediately,
                    // so overlapping callbacks do not read each other's value.
                    Product_quantity = products.getQuantity();

                    int qu = Product_quantity - Userquantity;

                    HashMap<String, Object> updatequantity = new HashMap<>();
                    updatequantity.put("quantity", qu);
                    ProductsRef.child(pid)
                            .updateChildren(updatequantity);
                    CatProductsRef.child(category).child(pid)
                            .updateChildren(updatequantity);

                    // The new quantity is written first and the entries removed afterwards, so a
                    // sold-out product ends up gone from all three places.
                    if (qu < 1) {
                        CatProductsRef.child(category).child(pid)
                                .removeValue();
                        ProductsRef.child(pid).removeValue();
                        ProductsRefImages.removeValue();
                    }
                }


            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Reads Orders once. An existing node hides the placeholder, shows the list, stores the count
     * in num and sets the badge. A missing node does the reverse and clears the badge. A cancelled
     * read changes nothing.
     */
    private void checkorders() {
        final TextView no_orders = findViewById(R.id.no_orders);
        ordersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    no_orders.setVisibility(View.GONE);
                    ordersList.setVisibility(View.VISIBLE);
                    num = (int) snapshot.getChildrenCount();
                    ShortcutBadger.applyCount(AdminNewOrdersActivity.this.getApplicationContext(), num);

                } else {
                    no_orders.setVisibility(View.VISIBLE);
                    ordersList.setVisibility(View.GONE);
                    ShortcutBadger.removeCount(AdminNewOrdersActivity.this.getApplicationContext());

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

}
