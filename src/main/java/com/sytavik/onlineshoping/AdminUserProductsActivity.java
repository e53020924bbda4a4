/*
 * Shows the products in one user's cart, read from "Cart List/Admin view/<uid>/Products" where uid
 * comes from the launching intent, and lets an admin remove any of them. onCreate builds the cart
 * reference and the "Orders/<uid>/totalAmount" reference. onStart binds a FirebaseUI adapter to
 * the cart reference, and the adapter fills each row with quantity, price, name, image, color
 * circles and size labels. Choosing remove in a row's dialog deletes that product node. Only after
 * the delete succeeds does updatetotalprice read the remaining items and overwrite the order's
 * total, using the totalprice field as its running sum.
 */
package com.sytavik.onlineshoping;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdminUserProductsActivity extends AppCompatActivity {
    private RecyclerView productsList;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Root of the user's cart items; the adapter query, the per-item removal and the total recount
     * all read or write under it.
     */
    private DatabaseReference cartListRef;
    private String userID="";
    /**
     * Written only by updatetotalprice, and always as a string rather than a number.
     */
    private DatabaseReference orderTotalAmount;
    /**
     * Running sum for updatetotalprice; being a field, it lives between calls and is reset at the
     * start of each one.
     */
    int totalprice;
    /**
     * Scratch values overwritten on every bind, so after binding they hold only the colors of the
     * most recently bound row.
     */
    int red_color,yellow_color,green_color,black_color,blue_color,brown_color,blue_violet_color,orange_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_user_products);

        // Every database path below is built from this id, so the launching intent must supply
        // "uid".
        userID=getIntent().getStringExtra("uid");
        productsList=findViewById(R.id.products_list);
        productsList.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        productsList.setLayoutManager(layoutManager);
        // Each cart item is a child keyed by its product id, which is what the removal below
        // relies on.
        cartListRef= FirebaseDatabase.getInstance().getReference()
                .child("Cart List").child("Admin view").child(userID).child("Products");
        orderTotalAmount=FirebaseDatabase.getInstance().getReference()
                .child("Orders").child(userID).child("totalAmount");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is built and started here rather than in onCreate. onStop stops it and
        // finishes the activity, so this runs once per instance.
        FirebaseRecyclerOptions<Cart> options=
                new FirebaseRecyclerOptions.Builder<Cart>()
                .setQuery(cartListRef,Cart.class).build();

        FirebaseRecyclerAdapter<Cart, CartViewHolder> adapter=
                new FirebaseRecyclerAdapter<Cart, CartViewHolder>(options) {
                    @Override
                    protected void onBindViewHolder(@NonNull final CartViewHolder holder, int position,
                                                    @NonNull final Cart model) {

                        holder.txtProductQuantity.setText(getString(R.string.quantity_of_the_product)+" : "+ model.getQuantity());
                        holder.txtProductPrice.setText(model.getPrice()+" "+getString(R.string.egp));
                        holder.txtProductName.setText(model.getPname());
                        // Picasso fetches the image URL in the background and places it in the
                        // row's image view when it arrives.
                        Picasso.get().load(model.getImage()).into(holder.image_cart);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The handler below matches on position: index 0 is remove and
                                // index 1 is close.
                                CharSequence options[]=new CharSequence[]{
                                        getString(R.string.remove),getString(R.string.close)
                                };

                                final AlertDialog.Builder builder=new AlertDialog.Builder(AdminUserProductsActivity.this);
                                builder.setTitle("هل تريد حذف هذا المنتج : ");

                                builder.setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (i==0){
                                            // Deleting the node keyed by this item's pid also
                                            // removes the row, because the listening adapter sees
                                            // the child disappear.
                                            cartListRef.child(model.getPid())
                                                    .removeValue()
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            // On failure nothing is shown and the stored total
                                                            // is left as it was.
                                                            if (task.isSuccessful()){

                                                                Toast.makeText(AdminUserProductsActivity.this,
                                                                        R.string.item_remove,Toast.LENGTH_SHORT).show();
                                                                // Recounting starts only inside this callback, so
                                                                // the single read that follows already sees the cart
                                                                // without the removed item.
                                                                updatetotalprice();
                                                            }
                                                        }
                                                    });
                                        }
                                        // A list dialog built with setItems dismisses itself when
                                        // an item is tapped, so this branch does nothing beyond
                                        // that.
                                        if (i==1){closeContextMenu();}
                                    }
                                });
                                builder.show();
                            }
                        });

                        // A color value of 0 means the item has no such color, and its circle is
                        // hidden; any other shows it again on a recycled row. The same rule applies
                        // to all eight color slots.
                        red_color=model.getColor1();
                        if (red_color==0){holder.red.setVisibility(View.GONE);}else{holder.red.setVisibility(View.VISIBLE);}
                        holder.red.setCircleBackgroundColor(red_color);

                        yellow_color=model.getColor2();
                        if (yellow_color==0){holder.yellow.setVisibility(View.GONE);}else{holder.yellow.setVisibility(View.VISIBLE);}
                        holder.yellow.setCircleBackgroundColor(yellow_color);

                        green_color=model.getColor3();
                        if (green_color==0){holder.green.setVisibility(View.GONE);}else{holder.green.setVisibility(View.VISIBLE);}
                        holder.green.setCircleBackgroundColor(green_color);

                        black_color=model.getColor4();
                        if (black_color==0){holder.black.setVisibility(View.GONE);}else{holder.black.setVisibility(View.VISIBLE);}
                        holder.black.setCircleBackgroundColor(black_color);

                        blue_color=model.getColor5();
                        if (blue_color==0){holder.blue.setVisibility(View.GONE);}else{holder.blue.setVisibility(View.VISIBLE);}
                        holder.blue.setCircleBackgroundColor(blue_color);

                        brown_color=model.getColor6();
                        if (brown_color==0){holder.brown.setVisibility(View.GONE);}else{holder.brown.setVisibility(View.VISIBLE);}
                        holder.brown.setCircleBackgroundColor(brown_color);

                        blue_violet_color=model.getColor7();
                        if (blue_violet_color==0){holder.blue_violet.setVisibility(View.GONE);}else{holder.blue_violet.setVisibility(View.VISIBLE);}
                        holder.blue_violet.setCircleBackgroundColor(blue_violet_color);

                        orange_color=model.getColor8();
                        if (orange_color==0){holder.orange.setVisibility(View.GONE);}else{holder.orange.setVisibility(View.VISIBLE);}
                        holder.orange.setCircleBackgroundColor(orange_color);

                        // Each size must be non-null, because equals is called on it. An empty
                        // string hides that size slot, and any other shows it.
                        if (model.getSize1().equals("")){holder.size1.setVisibility(View.GONE);}else{holder.size1.setVisibility(View.VISIBLE);}
                        holder.size1.setText(model.getSize1());

                        if (model.getSize2().equals("")){holder.size2.setVisibility(View.GONE);}else{holder.size2.setVisibility(View.VISIBLE);}
                        holder.size2.setText(model.getSize2());
                        if (model.getSize3().equals("")){holder.size3.setVisibility(View.GONE);}else{holder.size3.setVisibility(View.VISIBLE);}
                        holder.size3.setText(model.getSize3());
                        if (model.getSize4().equals("")){holder.size4.setVisibility(View.GONE);}else{holder.size4.setVisibility(View.VISIBLE);}
                        holder.size4.setText(model.getSize4());
                        if (model.getSize5().equals("")){holder.size5.setVisibility(View.GONE);}else{holder.size5.setVisibility(View.VISIBLE);}
                        holder.size5.setText(model.getSize5());
                        if (model.getSize6().equals("")){holder.size6.setVisibility(View.GONE);}else{holder.size6.setVisibility(View.VISIBLE);}
                        holder.size6.setText(model.getSize6());
                        if (model.getSize7().equals("")){holder.size7.setVisibility(View.GONE);}else{holder.size7.setVisibility(View.VISIBLE);}
                        holder.size7.setText(model.getSize7());
                        if (model.getSize8().equals("")){holder.size8.setVisibility(View.GONE);}else{holder.size8.setVisibility(View.VISIBLE);}
                        holder.size8.setText(model.getSize8());

                    }

                    @NonNull
                    @Override
                    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        // Passing false for attachToRoot leaves attaching the row to RecyclerView,
                        // while parent still supplies the layout parameters.
                        View view= LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.cart_items_layout,parent,false);
                        return new CartViewHolder(view);
                    }
                };
        productsList.setAdapter(adapter);
        // The adapter reads nothing until startListening is called; after that it keeps the rows
        // in step with changes under the cart node.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter<?, ?>) productsList.getAdapter()).stopListening();
        finish();
    }

    /**
     * Reads the remaining items once and sums their "price" times "quantity" as integers. Every
     * item needs both, parsing as ints. A missing one throws in requireNonNull, and a non-numeric
     * one throws in parseInt. The sum is written once, so when no items remain "0" is written.
     */
    private void updatetotalprice(){
        totalprice=0;
        final List<String> remoteprice=new ArrayList<>();
        final List<String> remotequantity=new ArrayList<>();
        // One read of the whole cart. Example: items with price "50", quantity "2" and price "30",
        // quantity "1" give 100 + 30, and "130" is written.
        cartListRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                    // Both lists are appended in the same iteration, so index i of the price list
                    // always pairs with index i of the quantity list.
                    remoteprice.add(Objects.requireNonNull(dataSnapshot.child("price").getValue()).toString());
                    remotequantity.add(Objects.requireNonNull(dataSnapshot.child("quantity").getValue()).toString());
                }
                for (int i=0;i<remoteprice.size();i++){
                    // Plain int arithmetic, so a product or sum beyond the int range wraps around
                    // without any error.
                    int price=Integer.parseInt(remoteprice.get(i))*Integer.parseInt(remotequantity.get(i));
                    totalprice+=price;
                }
                orderTotalAmount.setValue(String.valueOf(totalprice));
            }

            // If the read is cancelled, the stored total keeps its previous value and no message
            // is shown.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

}
