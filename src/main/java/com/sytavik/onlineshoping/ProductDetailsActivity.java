/*
 * Shows one product, read live from the Products node by the "pid" extra, lets the user pick at
 * most one size and one color, and writes that pick with a quantity into the user's cart. Each
 * product snapshot goes to getProductDetails, which fills the texts and rewires the eight size
 * chips and eight color circles. Their click handlers keep the pick in paired flag and value
 * fields, and addingToCartList later copies those fields into the cart map. A one-time read of
 * productRandomKey fills the image slider, and relatedProducts shows up to four same-category
 * products in a horizontal row, each with a heart that writes or deletes a favourite entry.
 * CheckOrderState keeps the state field in step with the user's order node, and the add button
 * refuses to write while an order is placed or shipped.
 */
package com.sytavik.onlineshoping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytavik.onlineshoping.Model.Products;
import com.sytavik.onlineshoping.Prevalent.Prevalent;
import com.sytavik.onlineshoping.ViewHolder.ProductViewHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * All screen state lives in these fields and is shared by the Firebase callbacks and the click
 * handlers. Firebase delivers its callbacks on the main thread, and click handlers also run there,
 * so nothing here is touched from two threads at once.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    /**
     * Quantity stepper. Its value at the moment of the add click goes into the cart map as
     * "quantity".
     */
    private ElegantNumberButton numberButton;
    /**
     * oldprice shows the product's old price with a line drawn through it, next to the current
     * price.
     */
    private TextView productPrice,productName, productDescription, oldprice;
    /**
     * productID is the key for the product read, the cart entry and the listener removal in
     * onDestroy. state starts as "Normal", and only CheckOrderState changes it, to "Order Placed"
     * or "Order Shipped"; either value blocks the add button. Each sizeN_chose holds the text of
     * size N while that chip is selected, and "" otherwise.
     */
    private String productID = "", state = "Normal", size1_chose="", size2_chose="", size3_chose="",
            size4_chose="", size5_chose="", size6_chose="", size7_chose="", size8_chose="";
    /**
     * Image slider for the product pictures, filled once from productRandomKey.
     */
    private ImageSlider mainslider;
    /**
     * cartImage and categoryname are copied from the latest product snapshot and are null until
     * one arrives. sourceCategory is the "image_name" extra read in onCreate.
     */
    private String cartImage, sourceCategory, categoryname;
    /**
     * Size chips. A chip whose size text is empty is hidden, and the others act as one-of-eight
     * toggles.
     */
    private TextView size1, size2, size3, size4, size5, size6, size7, size8;
    /**
     * price is the product price from the latest snapshot, written into the cart map unchanged.
     * Product_namber takes the product's quantity field on each refresh.
     */
    int price, Product_namber;
    /**
     * Eight color circles, each filled with one of the product's eight color values.
     */
    CircleImageView green,red,yellow,blue,black,blue_violet, orange, brown;
    /**
     * The *_color fields mirror color1 to color8 of the latest snapshot, where 0 means that slot
     * has no color. The *_Chose fields hold the chosen color int or 0, and the handlers keep at
     * most one of them non-zero. In the cart map red is color1, yellow color2, green color3, black
     * color4, blue color5, brown color6, blue_violet color7 and orange color8.
     */
    int green_color,red_color,yellow_color,blue_color,black_color,blue_violet_color, orange_color, brown_color,
            green_Chose,red_Chose,yellow_Chose,blue_Chose,black_Chose,blue_violet_Chose, orange_Chose, brown_Chose;
    /**
     * Each *model flag is true while its chip or circle is not selected. A click on a true flag
     * selects; a click on a false flag deselects. Selecting one sets every other flag of its group
     * back to true, which keeps a single selection per group. heart is set as a related item's
     * favourite toggles.
     */
    boolean heart = false, redmodel=true, brownmodel=true, orangemodel=true, bluemodel=true, blue_violetmodel=true, blackmodel=true,
            yellowmodel=true, greenmodel=true, size1model=true, size2model=true, size3model=true,
            size4model=true, size5model=true, size6model=true, size7model=true, size8model=true;
    /**
     * favoritListRef is the "Cart List" root. favoritListRef2 and favoritListRef3 are reassigned
     * on each heart click to point at one favourite entry under it.
     */
    DatabaseReference favoritListRef, favoritListRef2, favoritListRef3;
    /**
     * resource holds the drawable id last read from a heart icon's tag.
     */
    Integer resource;
    private RecyclerView recyclerView;
    /**
     * Points at Categories/<category of the current product>. It is rebuilt on each product
     * refresh before relatedProducts reads it.
     */
    private DatabaseReference relatedProductsRef;
    /**
     * orderRef and orderListener are assigned together in CheckOrderState, so a non-null
     * orderListener means orderRef can be used to remove it.
     */
    private DatabaseReference orderRef;
    /**
     * productListener is kept so onDestroy can detach the live product listener. orderListener is
     * kept so onStop can detach the order listener.
     */
    private ValueEventListener productListener, orderListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Locks this screen to portrait, so rotation does not recreate the activity and re-add its
        // listeners.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // productID keys the product listener here and the cart path later. Both the product read
        // and the image read below depend on the "pid" extra.
        productID = getIntent().getStringExtra("pid");

        // The add button is only needed for its click listener, so it stays a local variable.
        Button addToCart = findViewById(R.id.pd_add_to_cart_button);
        numberButton = findViewById(R.id.number_btn);
        productName = findViewById(R.id.product_name_details);
        productDescription = findViewById(R.id.product_description_details);
        productPrice = findViewById(R.id.product_price_details);
        oldprice = findViewById(R.id.old_price);
        // The eight size chips, filled and wired in getProductDetails once the product arrives.
        size1 = findViewById(R.id.size1);
        size2 = findViewById(R.id.size2);
        size3 = findViewById(R.id.size3);
        size4 = findViewById(R.id.size4);
        size5 = findViewById(R.id.size5);
        size6 = findViewById(R.id.size6);
        size7 = findViewById(R.id.size7);
        size8 = findViewById(R.id.size8);
        // The eight color circles. Which product color each one shows, and whether it reacts to
        // clicks, is decided in getProductDetails.
        red = findViewById(R.id.red);
        yellow = findViewById(R.id.yellow);
        green = findViewById(R.id.green);
        blue = findViewById(R.id.blue);
        black = findViewById(R.id.black);
        blue_violet = findViewById(R.id.blue_violet);
        orange = findViewById(R.id.orange);
        brown = findViewById(R.id.brown);

        // Attaches the live product listener. Its callback calls relatedProducts, which uses
        // recyclerView, and recyclerView is assigned further down in this method. This works
        // because Firebase delivers the callback later on the main thread, after onCreate has
        // returned.
        getProductDetails(productID);

        // The three branches are checked in order: login first, then the order state, then the
        // write.
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user there is no phone to key the cart by. Instead the user
                // is sent to LoginActivity with a slide animation and a short prompt, and nothing
                // is written.
                if(Prevalent.currentOnlineUser == null){
                    Intent in = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    Toast.makeText(ProductDetailsActivity.this, R.string.Please_log_in, Toast.LENGTH_SHORT).show();
                }else if (state.equals("Order Placed") || state.equals("Order Shipped"))
                {
                    // state leaves "Normal" only after CheckOrderState has seen an order marked
                    // "Shipped" or "Not Shipped". Until then nothing is written, and a long toast
                    // explains why.
                    Toast.makeText(ProductDetailsActivity.this, R.string.add_purchase, Toast.LENGTH_LONG).show();
                }
                else
                    {
                    // All checks passed, so the current size, color and quantity picks are written
                    // as they stand, even if no size or color is selected.
                    addingToCartList();
                }
            }
        });
        Intent intent = getIntent();
        // getExtras() must be non-null, so every launch of this screen has to carry extras. "pid"
        // is read here a second time, besides productID. A relaunch from the related row only sets
        // "pid", so sourceCategory is null for that instance.
        String pid = intent.getExtras().getString("pid");
        // sourceCategory is read only in onBackPressed.
        sourceCategory = intent.getExtras().getString("image_name");
        mainslider = findViewById(R.id.product_image_details);

        // Both lists are filled in the same child order. remoteimages feeds the slider, and
        // linkimages keeps the raw URL strings, so slide index i maps to linkimages.get(i).
        final List<SlideModel> remoteimages = new ArrayList<>();
        final List<String> linkimages = new ArrayList<>();

        // One-time read of productRandomKey/<pid>. Each child is expected to hold an "images"
        // value. The slider is filled once and does not follow later changes to that node.
        FirebaseDatabase.getInstance().getReference().child("productRandomKey").child(pid).addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child's "images" value becomes a SlideModel. If a child lacks that value,
                // requireNonNull throws and ends this callback before the slider is set.
                for(DataSnapshot snapshot1 : snapshot.getChildren()){
                    remoteimages.add(new SlideModel(Objects.requireNonNull(snapshot1.child("images").getValue()).toString(), ScaleTypes.CENTER_INSIDE));
                }
                // Second pass over the same children in the same order, so the two lists line up
                // index by index. With three children, tapping slide 2 opens the third link.
                for(DataSnapshot snapshot2 : snapshot.getChildren()){
                    linkimages.add(Objects.requireNonNull(snapshot2.child("images").getValue()).toString());
                }
                // The slider receives the whole list at once. An empty node gives an empty slider.
                mainslider.setImageList(remoteimages, ScaleTypes.FIT);
                mainslider.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemSelected(int i) {
                        // i is the index of the tapped slide and is used directly as the index
                        // into linkimages.
                        String link = linkimages.get(i);
                        // Opens the zoom screen with the tapped image URL and the product key.
                        Intent intent = new Intent(ProductDetailsActivity.this, ImageSliderWithZoom.class);
                        intent.putExtra("link", link);
                        intent.putExtra("pid", pid);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });





        // Initialises the Paper storage library with this context.
        Paper.init(this);

        // recyclerView
        recyclerView = findViewById(R.id.recycler_menu);
        // The row's size follows its content, so it is not declared fixed.
        recyclerView.setHasFixedSize(false);
        // A GridLayoutManager with span 1 and horizontal orientation lays the related products out
        // as a single row that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1,RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Root of both the cart and the favourites. The heart toggles in relatedProducts build
        // their entry paths under it.
        favoritListRef = FirebaseDatabase.getInstance().getReference().child("Cart List");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // CheckOrderState reads the current user's phone, so it only runs for a logged-in user.
        // Each call adds a listener on the orders node, and onStop removes it.
        if(Prevalent.currentOnlineUser != null){
            CheckOrderState();
        }
    }

    /**
     * Writes one cart entry keyed by productID, first under "User view" and then, only after that
     * succeeds, the same map under "Admin view". updateChildren merges, so adding the same product
     * again overwrites its fields: quantity is replaced, not summed. The activity closes only when
     * both writes succeed. If either write fails it stays open and shows the error, and a failed
     * second write leaves a user-view entry without the admin one.
     */
    private void addingToCartList() {

        // One Calendar instant feeds both formats, so the stored date and time describe the same
        // moment.
        Calendar calForDate = Calendar.getInstance();
        // The pattern gives the short month name, the two-digit day, a dot, and the year.
        // SimpleDateFormat prints the full year for three y letters. The month text follows the
        // default locale.
        SimpleDateFormat currentDate = new SimpleDateFormat("MMM dd. yyy");
        String saveCurrentDate = currentDate.format(calForDate.getTime());

        // 12-hour clock with an AM/PM marker, for example 03:07:09 PM.
        SimpleDateFormat currentTime = new SimpleDateFormat("hh:mm:ss a");
        String saveCurrentTime = currentTime.format(calForDate.getTime());

        // Same "Cart List" root as favoritListRef. It is a final local so the nested completion
        // callback can use it.
        final DatabaseReference Cart_List_Ref = FirebaseDatabase.getInstance().getReference().child("Cart List");
        // The same map is sent to both views, so it is final and read by both completion
        // callbacks.
        final HashMap<String, Object> CartMap = new HashMap<>();
        CartMap.put("pid",productID);
        CartMap.put("pname",productName.getText().toString());
        // price is the int from the latest product snapshot, and still 0 if no snapshot has
        // arrived yet.
        CartMap.put("price",price);
        CartMap.put("date",saveCurrentDate);
        CartMap.put("time",saveCurrentTime);
        // quantity is whatever the stepper reports at the moment of the click.
        CartMap.put("quantity",numberButton.getNumber());
        // discount is always written as an empty string.
        CartMap.put("discount","");
        // If the product snapshot has not arrived yet, cartImage and categoryname are null. A null
        // value in updateChildren removes that child rather than writing it.
        CartMap.put("image",cartImage);
        // Each color slot holds the chosen color int or 0, so at most one of the eight is
        // non-zero. After a tap on the yellow circle, for example, color2 carries the product's
        // color2 value and the other seven are 0.
        CartMap.put("color1",red_Chose);
        CartMap.put("color2",yellow_Chose);
        CartMap.put("color3",green_Chose);
        CartMap.put("color4",black_Chose);
        CartMap.put("color5",blue_Chose);
        CartMap.put("color6",brown_Chose);
        CartMap.put("color7",blue_violet_Chose);
        CartMap.put("color8",orange_Chose);
        // The size slots follow the same rule with strings: the chosen size text sits in its own
        // slot and "" fills the other seven. With nothing picked, all eight are "".
        CartMap.put("size1",size1_chose);
        CartMap.put("size2",size2_chose);
        CartMap.put("size3",size3_chose);
        CartMap.put("size4",size4_chose);
        CartMap.put("size5",size5_chose);
        CartMap.put("size6",size6_chose);
        CartMap.put("size7",size7_chose);
        CartMap.put("size8",size8_chose);
        // The category from the latest snapshot is stored with the entry.
        CartMap.put("category",categoryname);


        // The path is Cart List/User view/<phone>/Products/<pid>. Prevalent.currentOnlineUser was
        // checked non-null by the add button before this method ran.
        Cart_List_Ref.child("User view").child(Prevalent.currentOnlineUser.getPhone()).child("Products").child(productID)
                .updateChildren(CartMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The admin copy is written only after the user copy has succeeded, so a
                        // failed user write leaves both views untouched.
                        if (task.isSuccessful())
                        {
                            // Same key layout under "Admin view", keyed by the same phone and
                            // product.
                            Cart_List_Ref.child("Admin view").child(Prevalent.currentOnlineUser.getPhone()).child("Products").child(productID)
                                    .updateChildren(CartMap)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful())
                                            {
                                                Toast.makeText(ProductDetailsActivity.this, "Added to cart List", Toast.LENGTH_SHORT).show();
                                                // The screen closes only once both copies exist. The
                                                // toast still shows after finish because it is tied
                                                // to the application window.
                                                ProductDetailsActivity.this.finish();
                                            } else {
                                                // Shows the failure message of the second write. The
                                                // picks stay as they were, so the button can be
                                                // pressed again.
                                                Toast.makeText(ProductDetailsActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            // Shows the failure message of the first write. Nothing was written
                            // under "Admin view" in this case.
                            Toast.makeText(ProductDetailsActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void getProductDetails(String productID) {
        DatabaseReference productRef = FirebaseDatabase.getInstance().getReference().child("Products");
        // This listener stays attached until onDestroy, so any product change re-runs the whole
        // block. The texts are refreshed, a new related-products adapter replaces the old one, and
        // every size and color click listener is set again. Sizes and colors already chosen are
        // not cleared by a refresh.
        productListener = productRef.child(productID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A missing product leaves every view as laid out and attaches no handlers.
                if (snapshot.exists())
                {
                    // Maps the snapshot onto Products. Each handler created below captures this
                    // object, so its getters return the values of this snapshot.
                    Products products = snapshot.getValue(Products.class);

                    productName.setText(products.getPname());
                    // The price text is the number, a space, then the egp string resource, for
                    // example 250 followed by that string.
                    productPrice.setText(products.getPrice()+" "+getString(R.string.egp));
                    productDescription.setText(products.getDescription());
                    oldprice.setText(products.getOldPrice());
                    // Draws a line through the old price.
                    oldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    // cartImage is kept for the cart map.
                    cartImage = products.getImage();
                    Product_namber = products.getQuantity();
                    categoryname = products.getCategory();
                    // The order matters here. categoryname must be read before this reference is
                    // built, and the name text must be set before relatedProducts runs, because the
                    // query depends on both. A product without a category has no category path to
                    // read from.
                    relatedProductsRef = FirebaseDatabase.getInstance().getReference().child("Categories").child(categoryname);
                    relatedProducts();
                    // price is assigned after relatedProducts runs, but relatedProducts does not
                    // read it.
                    price = products.getPrice();
                    // Every chip first shows its size text, even an empty one. The checks below
                    // then decide which chips stay visible.
                    size1.setText(products.getSize1());
                    size2.setText(products.getSize2());
                    size3.setText(products.getSize3());
                    size4.setText(products.getSize4());
                    size5.setText(products.getSize5());
                    size6.setText(products.getSize6());
                    size7.setText(products.getSize7());
                    size8.setText(products.getSize8());


                    // An empty size1 hides its chip; any other text gets a toggle handler. The
                    // getter must return a non-null string, since equals is called on it.
                    if (!products.getSize1().equals(""))
                    {
                        size1.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // size1model true means size1 is not selected, so this click
                                // selects it.
                                if (size1model == true)
                                {

                                    // Selected look: colorPrimaryDark text on input_design. Every
                                    // other chip gets the unselected look, rmady text on
                                    // input_design_color, whatever it showed before.
                                    size1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size1.setBackgroundResource(R.drawable.input_design);
                                    // size1 becomes false (selected), and all seven others go back
                                    // to true, so a later click on any of them selects it rather
                                    // than deselecting.
                                    size1model = false;
                                    size3model = true;
                                    size2model = true;
                                    size4model = true;
                                    size5model = true;
                                    size6model = true;
                                    size7model = true;
                                    size8model = true;
                                    // Reads from the products object captured for this snapshot. A
                                    // later refresh installs a new handler that carries the newer
                                    // value.
                                    size1_chose = products.getSize1();
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);

                                    // Clearing the other seven strings keeps at most one size in
                                    // the cart map.
                                    size2_chose = "";
                                    size3_chose = "";
                                    size4_chose = "";
                                    size5_chose = "";
                                    size6_chose = "";
                                    size7_chose = "";
                                    size8_chose = "";
                                } else {
                                    // Second click on the selected chip. Only this chip returns to
                                    // the unselected look and clears its own choice, because the
                                    // others are already clear.
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size1model = true;
                                    size1_chose = "";
                                }
                            }
                        });
                    }else{
                        // Hidden chips take no space in the row.
                        size1.setVisibility(View.GONE);
                    }
                    // size2 follows the size1 pattern: empty text hides the chip, and other text
                    // makes it one of the eight exclusive toggles.
                    if (!products.getSize2().equals(""))
                    {
                        size2.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // size2model true means size2 is unselected, so this click selects
                                // it.
                                if (size2model == true)
                                {

                                    // size2 takes the selected look, and below, every other chip
                                    // is forced to the unselected look.
                                    size2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size2.setBackgroundResource(R.drawable.input_design);
                                    // Only size2's flag becomes false. For example, after tapping
                                    // size1 and then size2, size1model is true again and
                                    // size1_chose is "".
                                    size2model = false;
                                    size1model = true;
                                    size3model = true;
                                    size4model = true;
                                    size5model = true;
                                    size6model = true;
                                    size7model = true;
                                    size8model = true;
                                    // The chosen text comes from size2 of the snapshot that
                                    // installed this handler.
                                    size2_chose = products.getSize2();
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);

                                    // The other seven choices are cleared, so only size2 reaches
                                    // the cart map.
                                    size1_chose = "";
                                    size3_chose = "";
                                    size4_chose = "";
                                    size5_chose = "";
                                    size6_chose = "";
                                    size7_chose = "";
                                    size8_chose = "";
                                } else {
                                    // Deselecting size2 resets only its own look, flag and string.
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size2model = true;
                                    size2_chose = "";
                                }
                            }
                        });
                    }else{
                        // An empty size2 removes the chip from the layout.
                        size2.setVisibility(View.GONE);
                    }
                    // size3 follows the same pattern: hidden when its text is empty, otherwise an
                    // exclusive toggle.
                    if (!products.getSize3().equals(""))
                    {
                        size3.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // size3model true means not selected, so this click selects size3.
                                if (size3model == true)
                                {

                                    size3.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size3.setBackgroundResource(R.drawable.input_design);
                                    // After this block exactly one size flag is false, the one for
                                    // size3.
                                    size3model = false;
                                    size1model = true;
                                    size2model = true;
                                    size4model = true;
                                    size5model = true;
                                    size6model = true;
                                    size7model = true;
                                    size8model = true;
                                    // The size3 value comes from the snapshot that installed this
                                    // handler.
                                    size3_chose = products.getSize3();
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);

                                    // Clearing the other seven strings leaves size3 as the only
                                    // size in the cart map.
                                    size2_chose = "";
                                    size1_chose = "";
                                    size4_chose = "";
                                    size5_chose = "";
                                    size6_chose = "";
                                    size7_chose = "";
                                    size8_chose = "";
                                } else {
                                    // A second click on size3 clears only size3.
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size3model = true;
                                    size3_chose = "";
                                }
                            }
                        });
                    }else{
                        // An empty size3 hides its chip.
                        size3.setVisibility(View.GONE);
                    }
                    // size4 uses the same toggle, with its own flag and string.
                    if (!products.getSize4().equals(""))
                    {
                        size4.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // A true flag means size4 is currently unselected.
                                if (size4model == true)
                                {

                                    size4.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size4.setBackgroundResource(R.drawable.input_design);
                                    // size4 becomes the single selected size, and every other flag
                                    // is reset to true.
                                    size4model = false;
                                    size1model = true;
                                    size2model = true;
                                    size3model = true;
                                    size5model = true;
                                    size6model = true;
                                    size7model = true;
                                    size8model = true;
                                    // The size4 text from this snapshot becomes the chosen size.
                                    size4_chose = products.getSize4();
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);

                                    // The other seven strings are emptied so only one size is
                                    // sent.
                                    size2_chose = "";
                                    size3_chose = "";
                                    size1_chose = "";
                                    size5_chose = "";
                                    size6_chose = "";
                                    size7_chose = "";
                                    size8_chose = "";
                                } else {
                                    // Deselect path for size4: restore its look, set its flag back
                                    // to true, and empty its string.
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);
                                    size4model = true;
                                    size4_chose = "";
                                }
                            }
                        });
                    }else{
                        // An empty size4 hides its chip.
                        size4.setVisibility(View.GONE);
                    }
                    // size5, same pattern as the chips above.
                    if (!products.getSize5().equals(""))
                    {
                        size5.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // Selecting size5 happens only while its flag is true.
                                if (size5model == true)
                                {

                                    size5.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size5.setBackgroundResource(R.drawable.input_design);
                                    // size5 is now selected, and all other size flags return to
                                    // true.
                                    size5model = false;
                                    size1model = true;
                                    size2model = true;
                                    size3model = true;
                                    size4model = true;
                                    size6model = true;
                                    size7model = true;
                                    size8model = true;
                                    // size5 of the captured snapshot becomes the chosen size.
                                    size5_chose = products.getSize5();
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);

                                    // The seven other strings are emptied.
                                    size2_chose = "";
                                    size3_chose = "";
                                    size1_chose = "";
                                    size4_chose = "";
                                    size6_chose = "";
                                    size7_chose = "";
                                    size8_chose = "";
                                } else {
                                    // Unselecting size5 touches only size5.
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size5model = true;
                                    size5_chose = "";
                                }
                            }
                        });
                    }else{
                        // An empty size5 hides its chip.
                        size5.setVisibility(View.GONE);
                    }
                    // size6, same exclusive toggle.
                    if (!products.getSize6().equals(""))
                    {
                        size6.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // While size6model is true, this click selects size6.
                                if (size6model == true)
                                {

                                    size6.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size6.setBackgroundResource(R.drawable.input_design);
                                    // size6 becomes the selected size, and the other seven flags
                                    // are reset.
                                    size6model = false;
                                    size1model = true;
                                    size2model = true;
                                    size3model = true;
                                    size5model = true;
                                    size4model = true;
                                    size7model = true;
                                    size8model = true;
                                    // The size6 text from the captured snapshot is stored.
                                    size6_chose = products.getSize6();
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);

                                    // The other seven choices are cleared.
                                    size2_chose = "";
                                    size3_chose = "";
                                    size1_chose = "";
                                    size5_chose = "";
                                    size4_chose = "";
                                    size7_chose = "";
                                    size8_chose = "";
                                } else {
                                    // A second click on size6 resets only size6.
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size6model = true;
                                    size6_chose = "";
                                }
                            }
                        });
                    }else{
                        // An empty size6 hides its chip.
                        size6.setVisibility(View.GONE);
                    }
                    // size7, same exclusive toggle.
                    if (!products.getSize7().equals(""))
                    {
                        size7.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // A true flag means size7 is unselected, so this click selects it.
                                if (size7model == true)
                                {

                                    size7.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size7.setBackgroundResource(R.drawable.input_design);
                                    // size7's flag becomes false, and the other seven flags return
                                    // to true.
                                    size7model = false;
                                    size1model = true;
                                    size2model = true;
                                    size3model = true;
                                    size5model = true;
                                    size6model = true;
                                    size4model = true;
                                    size8model = true;
                                    // The size7 text from the captured snapshot becomes the chosen
                                    // size.
                                    size7_chose = products.getSize7();
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);

                                    // The other seven strings are emptied, so at most one size is
                                    // written.
                                    size2_chose = "";
                                    size3_chose = "";
                                    size1_chose = "";
                                    size5_chose = "";
                                    size6_chose = "";
                                    size4_chose = "";
                                    size8_chose = "";
                                } else {
                                    // Deselecting size7 restores only its own look and state.
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size7model = true;
                                    size7_chose = "";
                                }
                            }
                        });
                    }else{
                        // An empty size7 hides its chip.
                        size7.setVisibility(View.GONE);
                    }
                    // size8, the last chip, follows the same pattern.
                    if (!products.getSize8().equals(""))
                    {
                        size8.setOnClickListener(new View.OnClickListener() {

                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // While size8model is true, this click selects size8.
                                if (size8model == true)
                                {

                                    size8.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                    size8.setBackgroundResource(R.drawable.input_design);
                                    // size8 becomes the only selected size.
                                    size8model = false;
                                    size1model = true;
                                    size2model = true;
                                    size3model = true;
                                    size5model = true;
                                    size6model = true;
                                    size7model = true;
                                    size4model = true;
                                    // The size8 text from the captured snapshot is stored.
                                    size8_chose = products.getSize8();
                                    size2.setTextColor(getResources().getColor(R.color.rmady));
                                    size2.setBackgroundResource(R.drawable.input_design_color);
                                    size3.setTextColor(getResources().getColor(R.color.rmady));
                                    size3.setBackgroundResource(R.drawable.input_design_color);
                                    size1.setTextColor(getResources().getColor(R.color.rmady));
                                    size1.setBackgroundResource(R.drawable.input_design_color);
                                    size5.setTextColor(getResources().getColor(R.color.rmady));
                                    size5.setBackgroundResource(R.drawable.input_design_color);
                                    size6.setTextColor(getResources().getColor(R.color.rmady));
                                    size6.setBackgroundResource(R.drawable.input_design_color);
                                    size7.setTextColor(getResources().getColor(R.color.rmady));
                                    size7.setBackgroundResource(R.drawable.input_design_color);
                                    size4.setTextColor(getResources().getColor(R.color.rmady));
                                    size4.setBackgroundResource(R.drawable.input_design_color);

                                    // The other seven strings are cleared.
                                    size2_chose = "";
                                    size3_chose = "";
                                    size1_chose = "";
                                    size5_chose = "";
                                    size6_chose = "";
                                    size7_chose = "";
                                    size4_chose = "";
                                } else {
                                    // A second click on size8 clears just size8.
                                    size8.setTextColor(getResources().getColor(R.color.rmady));
                                    size8.setBackgroundResource(R.drawable.input_design_color);
                                    size8model = true;
                                    size8_chose = "";
                                }
                            }
                        });
                    }else{
                        // An empty size8 hides its chip.
                        size8.setVisibility(View.GONE);
                    }
                    // red shows the product's color1. A value of 0, the fully transparent color
                    // int, installs no click handler in this pass, so that circle cannot be
                    // chosen.
                    red_color = products.getColor1();
                    red.setCircleBackgroundColor(red_color);
                    if(red_color!=0) {
                        red.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // redmodel true means red is not chosen. Choosing it gives red the
                                // input_design_color background and resets the other seven circles
                                // to itam_cart_bachground.
                                if (redmodel == true) {
                                    red.setBackgroundResource(R.drawable.input_design_color);
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    redmodel = false;
                                    // red_Chose takes the color int from this snapshot, and the
                                    // seven other choices drop to 0, so only one color reaches the
                                    // cart.
                                    red_Chose = products.getColor1();
                                    brown_Chose =0;
                                    orange_Chose = 0;
                                    blue_Chose = 0;
                                    blue_violet_Chose = 0;
                                    black_Chose = 0;
                                    yellow_Chose = 0;
                                    green_Chose = 0;
                                    redmodel = false;
                                    // The other seven flags go back to true, so any of them
                                    // selects on its next click.
                                    brownmodel = true;
                                    orangemodel = true;
                                    bluemodel = true;
                                    blue_violetmodel = true;
                                    blackmodel = true;
                                    yellowmodel = true;
                                    greenmodel = true;
                                } else {
                                    // Deselect path: only red is reset, since the other circles
                                    // were already unselected.
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    redmodel = true;
                                    red_Chose = 0;
                                }
                            }
                        });
                    }
                    // yellow shows color2, and it is clickable only when that value is non-zero.
                    yellow_color = products.getColor2();
                    yellow.setCircleBackgroundColor(yellow_color);
                    if(yellow_color!=0) {
                        yellow.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // A true yellowmodel means yellow is unselected, so this click
                                // selects it and marks the others as unselected.
                                if (yellowmodel == true) {
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellow.setBackgroundResource(R.drawable.input_design_color);
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    // yellow becomes the only false color flag.
                                    yellowmodel = false;
                                    brownmodel = true;
                                    orangemodel = true;
                                    bluemodel = true;
                                    blue_violetmodel = true;
                                    blackmodel = true;
                                    greenmodel = true;
                                    redmodel = true;
                                    // yellow_Chose takes color2 from the captured snapshot, and
                                    // the other seven choices become 0.
                                    yellow_Chose = products.getColor2();
                                    red_Chose = 0;
                                    brown_Chose = 0;
                                    orange_Chose = 0;
                                    blue_Chose = 0;
                                    blue_violet_Chose = 0;
                                    black_Chose = 0;
                                    green_Chose = 0;
                                } else {
                                    // Unselecting yellow resets only yellow's background, flag and
                                    // value.
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellowmodel = true;
                                    yellow_Chose = 0;
                                }
                            }
                        });
                    }
                    // green shows color3, and it is clickable only when that value is non-zero.
                    green_color = products.getColor3();
                    green.setCircleBackgroundColor(green_color);
                    if(green_color!=0) {
                        green.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // While greenmodel is true, this click selects green and clears
                                // the other circles' highlight.
                                if (greenmodel == true) {
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    green.setBackgroundResource(R.drawable.input_design_color);
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    // green is now the selected color, and every other color flag
                                    // is true.
                                    greenmodel = false;
                                    brownmodel = true;
                                    orangemodel = true;
                                    bluemodel = true;
                                    blue_violetmodel = true;
                                    blackmodel = true;
                                    yellowmodel = true;
                                    redmodel = true;
                                    // green_Chose carries color3, and the seven others drop to 0.
                                    green_Chose = products.getColor3();
                                    red_Chose = 0;
                                    brown_Chose = 0;
                                    orange_Chose = 0;
                                    blue_Chose = 0;
                                    blue_violet_Chose = 0;
                                    black_Chose = 0;
                                    yellow_Chose = 0;
                                } else {
                                    // A second click on green unselects it, leaving no color
                                    // chosen.
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    greenmodel = true;
                                    green_Chose = 0;
                                }
                            }
                        });
                    }
                    // black shows color4, and it is clickable only when that value is non-zero.
                    black_color = products.getColor4();
                    black.setCircleBackgroundColor(black_color);
                    if(black_color!=0) {
                        black.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // A true blackmodel means black is unselected, so this click
                                // selects it.
                                if (blackmodel == true) {
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    black.setBackgroundResource(R.drawable.input_design_color);
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    // black becomes the single false color flag.
                                    blackmodel = false;
                                    brownmodel = true;
                                    orangemodel = true;
                                    bluemodel = true;
                                    blue_violetmodel = true;
                                    yellowmodel = true;
                                    greenmodel = true;
                                    redmodel = true;
                                    // black_Chose carries color4, and the other choices become 0.
                                    black_Chose = products.getColor4();
                                    red_Chose = 0;
                                    brown_Chose = 0;
                                    orange_Chose = 0;
                                    blue_Chose = 0;
                                    blue_violet_Chose = 0;
                                    yellow_Chose = 0;
                                    green_Chose = 0;
                                } else {
                                    // Unselecting black resets only black.
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blackmodel = true;
                                    black_Chose = 0;
                                }
                            }
                        });
                    }
                    // blue shows color5, and it is clickable only when that value is non-zero.
                    blue_color = products.getColor5();
                    blue.setCircleBackgroundColor(blue_color);
                    if(blue_color!=0) {
                        blue.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // While bluemodel is true, this click selects blue and removes the
                                // highlight from the others.
                                if (bluemodel == true) {
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue.setBackgroundResource(R.drawable.input_design_color);
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    // blue becomes the selected color, and all other flags are
                                    // reset.
                                    bluemodel = false;
                                    brownmodel = true;
                                    orangemodel = true;
                                    blue_violetmodel = true;
                                    blackmodel = true;
                                    yellowmodel = true;
                                    greenmodel = true;
                                    redmodel = true;
                                    // blue_Chose carries color5, and the seven others drop to 0.
                                    blue_Chose = products.getColor5();
                                    red_Chose = 0;
                                    brown_Chose = 0;
                                    orange_Chose = 0;
                                    blue_violet_Chose = 0;
                                    black_Chose = 0;
                                    yellow_Chose = 0;
                                    green_Chose = 0;
                                } else {
                                    // A second click on blue resets only blue.
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    bluemodel = true;
                                    blue_Chose = 0;
                                }
                            }
                        });
                    }
                    // brown shows color6, and it is clickable only when that value is non-zero.
                    brown_color = products.getColor6();
                    brown.setCircleBackgroundColor(brown_color);
                    if(brown_color!=0) {
                        brown.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // A true brownmodel means brown is unselected, so this click
                                // selects it.
                                if (brownmodel == true) {
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brown.setBackgroundResource(R.drawable.input_design_color);
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    // brown's flag becomes false, and the others become true.
                                    brownmodel = false;
                                    orangemodel = true;
                                    bluemodel = true;
                                    blue_violetmodel = true;
                                    blackmodel = true;
                                    yellowmodel = true;
                                    greenmodel = true;
                                    redmodel = true;
                                    // brown_Chose carries color6, and the other choices become 0.
                                    brown_Chose = products.getColor6();
                                    red_Chose = 0;
                                    orange_Chose = 0;
                                    blue_Chose = 0;
                                    blue_violet_Chose = 0;
                                    black_Chose = 0;
                                    yellow_Chose = 0;
                                    green_Chose = 0;
                                } else {
                                    // Unselecting brown resets only brown.
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brownmodel = true;
                                    brown_Chose = 0;
                                }
                            }
                        });
                    }
                    // blue_violet shows color7, and it is clickable only when that value is
                    // non-zero.
                    blue_violet_color = products.getColor7();
                    blue_violet.setCircleBackgroundColor(blue_violet_color);
                    if(blue_violet_color!=0) {
                        blue_violet.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // While blue_violetmodel is true, this click selects blue_violet.
                                if (blue_violetmodel == true) {
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violet.setBackgroundResource(R.drawable.input_design_color);
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    // blue_violet becomes the only false color flag.
                                    blue_violetmodel = false;
                                    brownmodel = true;
                                    orangemodel = true;
                                    bluemodel = true;
                                    blackmodel = true;
                                    yellowmodel = true;
                                    greenmodel = true;
                                    redmodel = true;
                                    // blue_violet_Chose carries color7, and the others drop to 0.
                                    blue_violet_Chose = products.getColor7();
                                    red_Chose = 0;
                                    brown_Chose = 0;
                                    orange_Chose = 0;
                                    blue_Chose = 0;
                                    black_Chose = 0;
                                    yellow_Chose = 0;
                                    green_Chose = 0;
                                } else {
                                    // A second click on blue_violet resets only that circle.
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violetmodel = true;
                                    blue_violet_Chose = 0;
                                }
                            }
                        });
                    }
                    // orange shows color8, and it is clickable only when that value is non-zero.
                    orange_color = products.getColor8();
                    orange.setCircleBackgroundColor(orange_color);
                    if(orange_color!=0) {
                        orange.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(View view) {
                                // A true orangemodel means orange is unselected, so this click
                                // selects it.
                                if (orangemodel == true) {
                                    red.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    yellow.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    green.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    black.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    brown.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    blue_violet.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orange.setBackgroundResource(R.drawable.input_design_color);
                                    // orange becomes the selected color, and every other flag is
                                    // reset to true.
                                    orangemodel = false;
                                    brownmodel = true;
                                    bluemodel = true;
                                    blue_violetmodel = true;
                                    blackmodel = true;
                                    yellowmodel = true;
                                    greenmodel = true;
                                    redmodel = true;
                                    // orange_Chose carries color8, and the seven others become 0.
                                    orange_Chose = products.getColor8();
                                    red_Chose = 0;
                                    brown_Chose = 0;
                                    blue_Chose = 0;
                                    blue_violet_Chose = 0;
                                    black_Chose = 0;
                                    yellow_Chose = 0;
                                    green_Chose = 0;
                                } else {
                                    // Unselecting orange resets only orange, leaving no color
                                    // chosen.
                                    orange.setBackgroundResource(R.drawable.itam_cart_bachground);
                                    orangemodel = true;
                                    orange_Chose = 0;
                                }
                            }
                        });
                    }

                }
            }

            // A cancelled product read leaves the screen as it was, with no message.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Keeps state in step with Orders/<phone> for as long as the listener is attached. "Shipped"
     * maps to "Order Shipped" and "Not Shipped" to "Order Placed". Any other value, or a missing
     * node, leaves state as it was. An existing node must have a "shape" child, or requireNonNull
     * throws inside the callback.
     */
    private void CheckOrderState() {
        // The logged-in user's phone is the key; onStart calls this only when that user is set.
        orderRef = FirebaseDatabase.getInstance().getReference().child("Orders").child(Prevalent.currentOnlineUser.getPhone());

        orderListener = orderRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    // shape is read as text and compared exactly, so a different spelling or case
                    // changes nothing.
                    String shap = Objects.requireNonNull(snapshot.child("shape").getValue()).toString();
                    if (shap.equals("Shipped"))
                    {
                        state = "Order Shipped";
                    }else if (shap.equals("Not Shipped")){
                        state = "Order Placed";
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // orderListener is null only if CheckOrderState never ran, as when no user was logged in.
        // In that case orderRef is null too, and the check keeps it from being used. After a stop,
        // the next onStart attaches a fresh listener.
        if (orderListener != null) orderRef.removeEventListener(orderListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new reference to Products/<productID> addresses the same location productListener was
        // added on, which is what removal needs.
        FirebaseDatabase.getInstance().getReference().child("Products").child(productID).removeEventListener(productListener);
        // The only adapter ever set is a FirebaseRecyclerAdapter, so the cast holds. Stopping it
        // ends its live query.
        if (recyclerView.getAdapter() != null) ((FirebaseRecyclerAdapter<?, ?>) recyclerView.getAdapter()).stopListening();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.putExtra("image_name", sourceCategory);
        finish();
    }

    /**
     * Builds a fresh adapter on each call and stops the one it replaces. It is called from the
     * product listener, so every product update replaces the related row.
     */
    protected void relatedProducts() {
        // Queries the children of Categories/<category> ordered by pname, starting strictly after
        // the shown product's name, and takes the first four. With Bag, Belt, Cap, Coat, Dress,
        // Hat and Scarf, and Cap shown, the row holds Coat, Dress, Hat and Scarf. Cap itself, and
        // any other product named Cap, is left out, and a name near the end of the order yields
        // fewer than four.
        FirebaseRecyclerOptions<Products> options = new FirebaseRecyclerOptions.Builder<Products>().setQuery(relatedProductsRef.orderByChild("pname").startAfter(productName.getText().toString()).limitToFirst(4), Products.class).build();
        // Each bound row gets its name, price, image, an open-on-tap handler and a heart toggle.
        final FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull ProductViewHolder holder, int position,@NonNull Products model) {
                holder.txtProductName.setText(model.getPname());
                // Same price format as the main price: the number, a space, then the egp string.
                holder.txtProductPrice.setText(model.getPrice() + " "+getString(R.string.egp));
                // Picasso loads the stored image URL into the row's image view.
                Picasso.get().load(model.getImage()).into(holder.imageView);

                // Tapping a related item opens a new detail screen for that product and finishes
                // this one, so details do not pile up on the back stack.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductDetailsActivity.this, ProductDetailsActivity.class);
                        intent.putExtra("pid", model.getPid());
                        startActivity(intent);
                        ProductDetailsActivity.this.finish();
                    }
                });
                // Every bind starts the heart as ic_baseline_favorite and stores that id in the
                // view's tag. The click handler reads the tag, not the image, to tell liked from
                // not liked.
                holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                resource = (Integer) holder.like_image.getTag();
                holder.like_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Favourites are keyed by phone, so without a logged-in user this click
                        // goes to LoginActivity and writes nothing.
                        if (Prevalent.currentOnlineUser == null){
                            Intent in = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                            startActivity(in);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            Toast.makeText(ProductDetailsActivity.this, R.string.Please_log_in, Toast.LENGTH_SHORT).show();
                        }else{
                            resource = (Integer) holder.like_image.getTag();
                            // A tag still set to ic_baseline_favorite means not yet liked. The
                            // icon switches to the red heart first, and then the entry is written.
                            if (resource == R.drawable.ic_baseline_favorite) {
                                holder.like_image.setImageResource(R.drawable.ic_baseline_favorite_red);
                                holder.like_image.setTag(R.drawable.ic_baseline_favorite_red);
                                resource = (Integer) holder.like_image.getTag();
                                heart = true;
                                // Same date and time formats as the cart entry.
                                Calendar calForDate = Calendar.getInstance();
                                SimpleDateFormat currentDate = new SimpleDateFormat("MMM dd. yyy");
                                String saveCurrentDate = currentDate.format(calForDate.getTime());

                                SimpleDateFormat currentTime = new SimpleDateFormat("hh:mm:ss a");
                                String saveCurrentTime = currentTime.format(calForDate.getTime());

                                // Fields of the favourite entry. oldPrice is stored here, while
                                // the cart map leaves it out.
                                HashMap<String, Object> favoritMap = new HashMap<>();
                                favoritMap.put("pid", model.getPid());
                                favoritMap.put("pname", model.getPname());
                                favoritMap.put("price", model.getPrice());
                                favoritMap.put("date", saveCurrentDate);
                                favoritMap.put("time", saveCurrentTime);
                                favoritMap.put("image", model.getImage());
                                favoritMap.put("oldPrice", model.getOldPrice());

                                // The path is Cart List/User view/<phone>/Favourit Products/<pid>,
                                // written only under the user view. updateChildren merges, so
                                // liking the item again refreshes its date and time.
                                favoritListRef2 = favoritListRef.child("User view").child(Prevalent.currentOnlineUser.getPhone()).child("Favourit Products").child(model.getPid());
                                favoritListRef2.updateChildren(favoritMap)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(ProductDetailsActivity.this, "Added to favorite List", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // On failure the heart goes back to
                                                    // ic_baseline_favorite, so the tag and icon again
                                                    // say not liked.
                                                    holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                                                    holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                                                }
                                            }
                                        });
                            } else {
                                // Unlike path: deletes the same entry and resets the icon and tag
                                // at once, before the delete completes.
                                favoritListRef3 = favoritListRef.child("User view").child(Prevalent.currentOnlineUser.getPhone()).child("Favourit Products").child(model.getPid());
                                favoritListRef3.removeValue();
                                holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                                holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                                resource = (Integer) holder.like_image.getTag();
                                heart = false;
                            }
                        }
                    }
                });
            }

            @Override
            public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row inflates product_items_layout, and ProductViewHolder exposes the name,
                // price, image and heart views used in onBindViewHolder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout, parent, false);
                return new ProductViewHolder(view);
            }
        };
        // The previous adapter is stopped before it is replaced, so its query stops listening. The
        // new one is then attached and started.
        if (recyclerView.getAdapter() != null) ((FirebaseRecyclerAdapter<?, ?>) recyclerView.getAdapter()).stopListening();
        recyclerView.setAdapter(adapter);
        adapter.startListening();
    }
}
