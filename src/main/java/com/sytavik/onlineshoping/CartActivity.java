/*
 * Shows the signed-in customer's cart lines, keeps a running total and turns the shipment form
 * into an order. onCreate takes the phone from Prevalent.currentOnlineUser and builds userCartRef.
 * It then attaches a value listener that recomputes overTotalPrice and cartEmpty on every change.
 * ConfirmOrder reads both fields, so it depends on that listener having delivered at least once.
 * The row adapter is built in onStart and stopped in onStop, while the total listener lives from
 * onCreate to onDestroy. Removing a line deletes both the User view and Admin view copies; placing
 * an order deletes only the User view copy.
 */
package com.sytavik.onlineshoping;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytavik.onlineshoping.Model.Cart;
import com.sytavik.onlineshoping.Prevalent.CartViewHolder;
import com.sytavik.onlineshoping.Prevalent.Prevalent;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The signed-in customer's cart (Cart List/User view/<phone>/Products) with its total, and the
 * order form that writes Orders/<phone> and empties the customer's cart.
 */
public class CartActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView txtTotalAmount;
    private EditText nameEditText, addressEditText, cityEditText, stateEditText, notesEditText;
    /**
     * cartListRef is the Cart List root; userCartRef is this customer's Products node beneath it,
     * the reference both the total listener and the row adapter read.
     */
    private DatabaseReference cartListRef, userCartRef;
    private String userPhone;
    /**
     * Whole-unit sum, rebuilt from scratch on each snapshot and sent as the order's totalAmount
     * text.
     */
    private int overTotalPrice = 0;
    /**
     * Starts true, so an order is refused until the first snapshot has arrived and shown that the
     * cart has lines.
     */
    private boolean cartEmpty = true;
    /**
     * Kept so onDestroy can detach the exact listener that addValueEventListener returned.
     */
    private ValueEventListener totalListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Requires a signed-in account, because the phone keys every path this screen reads and
        // writes.
        userPhone = Prevalent.currentOnlineUser.getPhone();
        cartListRef = FirebaseDatabase.getInstance().getReference().child("Cart List");
        userCartRef = cartListRef.child("User view").child(userPhone).child("Products");

        recyclerView = findViewById(R.id.cart_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        txtTotalAmount = findViewById(R.id.total_price);
        nameEditText = findViewById(R.id.shipment_name);
        addressEditText = findViewById(R.id.shipment_address);
        cityEditText = findViewById(R.id.shipment_city);
        stateEditText = findViewById(R.id.shipment_state);
        notesEditText = findViewById(R.id.shipment_notes);

        // The total follows the cart: the sum of price times quantity over its lines.
        totalListener = userCartRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Reset before summing so each snapshot gives the full total rather than adding to
                // the last one; lines of price 150 with quantity "2" and price 40 with quantity
                // "1" give 150*2 + 40*1 = 340.
                overTotalPrice = 0;
                for (DataSnapshot line : snapshot.getChildren()) {
                    Cart cart = line.getValue(Cart.class);
                    // Quantity is stored as text and parsed here, so a value that is not an
                    // integer makes parseInt throw NumberFormatException.
                    overTotalPrice += cart.getPrice() * Integer.parseInt(cart.getQuantity());
                }
                // A missing or emptied Products node gives exists() false, which makes
                // ConfirmOrder show cart_empty.
                cartEmpty = !snapshot.exists();
                // With a total of 340 this shows the total_price label, then "340", a space and
                // the egp label.
                txtTotalAmount.setText(getString(R.string.total_price) + overTotalPrice + " " + getString(R.string.egp));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        Button confirmButton = findViewById(R.id.confirm_final_order_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmOrder();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on each onStart because onStop stopped the previous adapter; setAdapter replaces
        // the old one.
        FirebaseRecyclerOptions<Cart> options = new FirebaseRecyclerOptions.Builder<Cart>()
                .setQuery(userCartRef, Cart.class).build();
        FirebaseRecyclerAdapter<Cart, CartViewHolder> adapter = new FirebaseRecyclerAdapter<Cart, CartViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull CartViewHolder holder, int position, @NonNull final Cart model) {
                holder.txtProductQuantity.setText(getString(R.string.quantity_of_the_product) + " : " + model.getQuantity());
                holder.txtProductPrice.setText(model.getPrice() + " " + getString(R.string.egp));
                holder.txtProductName.setText(model.getPname());
                Picasso.get().load(model.getImage()).into(holder.image_cart);
                // Hides the colour and size slots this line does not use.
                holder.showChoices(model);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CharSequence options[] = new CharSequence[]{getString(R.string.remove), getString(R.string.close)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
                        builder.setTitle(model.getPname());
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Index 0 is remove; index 1, close, just dismisses the dialog.
                                if (i == 0) {
                                    // Deleting by pid in both views keeps them in step; the total
                                    // listener then recomputes and the adapter drops the row.
                                    userCartRef.child(model.getPid()).removeValue();
                                    cartListRef.child("Admin view").child(userPhone).child("Products").child(model.getPid()).removeValue();
                                    Toast.makeText(CartActivity.this, R.string.item_remove, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.show();
                    }
                });
            }

            @NonNull
            @Override
            public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_items_layout, parent, false);
                return new CartViewHolder(view);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter<?, ?>) recyclerView.getAdapter()).stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the total listener attached in onCreate.
        userCartRef.removeEventListener(totalListener);
    }

    /**
     * Checks the cart before the three required fields, so an empty cart shows cart_empty even
     * with blank fields; state and notes may stay empty. Each order is written with updateChildren
     * to the same Orders/<phone> node, so the keys of a new order replace those of any earlier one
     * there.
     */
    private void ConfirmOrder() {
        String name = nameEditText.getText().toString();
        String address = addressEditText.getText().toString();
        String city = cityEditText.getText().toString();
        if (cartEmpty) {
            Toast.makeText(this, R.string.cart_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(city)) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        Calendar calForDate = Calendar.getInstance();
        // Date and time are both formatted from the one Calendar instant, so they describe the
        // same moment.
        SimpleDateFormat currentDate = new SimpleDateFormat("MMM dd. yyy");
        SimpleDateFormat currentTime = new SimpleDateFormat("hh:mm:ss a");

        HashMap<String, Object> ordersMap = new HashMap<>();
        ordersMap.put("name", name);
        ordersMap.put("phone", userPhone);
        ordersMap.put("address", address);
        ordersMap.put("city", city);
        ordersMap.put("state", stateEditText.getText().toString());
        ordersMap.put("notes", notesEditText.getText().toString());
        // No location source here, so the admin's "show location" stays hidden.
        ordersMap.put("longitude", "");
        // The last total the listener computed, stored as text.
        ordersMap.put("totalAmount", String.valueOf(overTotalPrice));
        ordersMap.put("date", currentDate.format(calForDate.getTime()));
        ordersMap.put("time", currentTime.format(calForDate.getTime()));
        // Each new order starts with the status value "Not Shipped".
        ordersMap.put("shape", "Not Shipped");

        FirebaseDatabase.getInstance().getReference().child("Orders").child(userPhone).updateChildren(ordersMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure the cart and the screen stay as they are and no message is
                        // shown.
                        if (task.isSuccessful()) {
                            // The Admin view copy stays: the admin ships the order from it.
                            userCartRef.removeValue();
                            Toast.makeText(CartActivity.this, R.string.order_placed, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }
}
