/*
 * Lists the products of one category from "Categories/<image_name>" in a two-column grid, with
 * name-prefix search, three sort orders and pull-to-refresh. Each of these builds a Query and
 * hands it to procesCategory, which swaps in a new FirebaseUI adapter and stops the old one.
 * Tapping a product opens ProductDetailsActivity with its pid and the category name. The heart
 * icon adds the product to, or removes it from, "Cart List/User view/<phone>/Favourit
 * Products/<pid>", and signed-out users are sent to LoginActivity instead. The heart's state is
 * kept in the icon's view tag, which every bind resets to the empty heart.
 */
package com.sytavik.onlineshoping;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.sytavik.onlineshoping.Model.Products;
import com.sytavik.onlineshoping.Prevalent.Prevalent;
import com.sytavik.onlineshoping.ViewHolder.ProductViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class AllCategories extends AppCompatActivity {
    /**
     * categoryName is the database key of the category and is also passed on to the details
     * screen; categoryTitle is only shown as the heading.
     */
    String categoryName,categoryTitle;
    private RecyclerView recycler_menu_categores;
    RecyclerView.LayoutManager layoutManager;
    ImageView backbtn;
    TextView textView;
    DatabaseReference reference;
    /**
     * Current query, replaced by each search, sort or refresh before it is passed to
     * procesCategory.
     */
    Query query;
    DatabaseReference favoritListRef,favoritListRef2,favoritListRef3;
    boolean heart=false;
    /**
     * Holds the tag read most recently; the click handler reads it again from its own holder
     * before comparing.
     */
    Integer resource;
    SwipeRefreshLayout swiperefresh;
    /**
     * Kept as a field so the previous adapter can be stopped when a new one replaces it, and again
     * in onDestroy.
     */
    FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        textView=findViewById(R.id.titel_category);

        backbtn=findViewById(R.id.back_pressed);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllCategories.super.onBackPressed();
            }
        });

        recycler_menu_categores=findViewById(R.id.recycler_menu_categores);
        recycler_menu_categores.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,false);
        recycler_menu_categores.setLayoutManager(layoutManager);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,2);
        // This second call replaces the linear manager set just above, so products are laid out
        // two per row.
        recycler_menu_categores.setLayoutManager(gridLayoutManager);

        favoritListRef = FirebaseDatabase.getInstance().getReference().child("Cart List");

        Intent intent=getIntent();
        // getExtras must not be null and "image_name" must be present, because the name is used as
        // a path segment and in equals below.
        categoryName=intent.getExtras().getString("image_name");

        reference= FirebaseDatabase.getInstance().getReference().child("Categories").child(categoryName);

        categoryTitle=intent.getExtras().getString("image_name_en");

        // For this fixed category name the screen hands off to SearchProductsActivity with
        // "admins" set to "Users" and finishes, so it is never built. The refresh, search and sort
        // listeners below are still attached either way.
        if (categoryName.equals("جميع المنتجات")){
            Intent intent_all_products = new Intent(AllCategories.this, SearchProductsActivity.class);
            intent_all_products.putExtra("admins","Users");
            startActivity(intent_all_products);
            finish();
        }else {
            textView.setText(categoryTitle);
            // The default order is by pid. Refresh uses the same order, so it drops any active
            // search or sort.
            query = reference.orderByChild("pid");
            procesCategory(query);
        }

        swiperefresh=findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                query = reference.orderByChild("pid");
                procesCategory(query);
                // The spinner is cleared at once because the new adapter loads on its own, without
                // any completion callback here.
                swiperefresh.setRefreshing(false);
            }
        });
        SearchView searchView = findViewById(R.id.search_product_name);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                query=reference.orderByChild("pname").startAt(newText).endAt(newText + "\uf8ff");
                procesCategory(query);
                // Returning false leaves SearchView's default handling in place. A new adapter is
                // built on every keystroke.
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, since the list already follows each change of the
                // text.
                return false;
            }
        });

        TextView sort=findViewById(R.id.sort);
        ImageView image_sort=findViewById(R.id.filter);
        image_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorting();
            }
        });
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorting();
            }
        });
    }

    /**
     * Every change of ordering, search or refresh goes through here. Each call creates a fresh
     * adapter bound to the given query and replaces the previous one on the list, which stops
     * listening.
     */
    protected void procesCategory(Query query){
        FirebaseRecyclerOptions<Products> options=
                new FirebaseRecyclerOptions.Builder<Products>()
                        .setQuery(query,Products.class).build();

        // The old adapter is stopped before being replaced, so only one database listener feeds
        // the list at a time.
        if (adapter != null) adapter.stopListening();
        adapter=
                new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
                    @Override
                    protected void onBindViewHolder(@NonNull final ProductViewHolder holder, int position, @NonNull final Products model) {
                        holder.txtProductName.setText(model.getPname());

                        holder.txtProductPrice.setText(model.getPrice()+" "+getString(R.string.egp));
                        holder.old_price.setText(model.getOldPrice());
                        // setPaintFlags replaces the view's paint flags with strike-through alone
                        // rather than adding to them.
                        holder.old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        Picasso.get().load(model.getImage()).into(holder.imageView);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(AllCategories.this,
                                        ProductDetailsActivity.class);
                                intent.putExtra("pid",model.getPid());
                                intent.putExtra("image_name",categoryName);
                                startActivity(intent);
                            }
                        });
                        // Every bind resets the view to the empty heart, so a recycled view never
                        // keeps another product's red heart. The icon does not reflect whether
                        // this product is already stored as a favorite.
                        holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                        holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                        resource = (Integer) holder.like_image.getTag();

                        holder.like_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only signed-in users can change favorites, because the favorites
                                // path is keyed by the user's phone.
                                if(Prevalent.currentOnlineUser==null) {
                                    Intent intent = new Intent(AllCategories.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    Toast.makeText(AllCategories.this,"من فضلك قم بتسجيل الدخول",Toast.LENGTH_SHORT).show();
                                }else {
                                    // the heart state belongs to this item's view, not to the last bound one
                                    resource = (Integer) holder.like_image.getTag();
                                    if (resource == R.drawable.ic_baseline_favorite) {
                                        // The icon turns red before the write completes. If the
                                        // write fails, it is set back to empty.
                                        holder.like_image.setImageResource(R.drawable.ic_baseline_favorite_red);
                                        holder.like_image.setTag(R.drawable.ic_baseline_favorite_red);
                                        resource = (Integer) holder.like_image.getTag();
                                        heart=true;

                                        Calendar currentCalendar=Calendar.getInstance();
                                        // "yyy" prints the full year, because SimpleDateFormat
                                        // shortens the year only for exactly two letters. The
                                        // month name follows the device's default locale.
                                        SimpleDateFormat currentDate=new SimpleDateFormat("MMM dd. yyy");
                                        String date=currentDate.format(currentCalendar.getTime());

                                        // hh is the 12-hour clock that the AM/PM marker goes with,
                                        // giving strings like "02:05:09 PM".
                                        SimpleDateFormat currentTime=new SimpleDateFormat("hh:mm:ss a");
                                        String time=currentTime.format(currentCalendar.getTime());

                                        HashMap <String, Object> favoritMap=new HashMap<>();
                                        favoritMap.put("pid",model.getPid());
                                        favoritMap.put("pname",model.getPname());
                                        favoritMap.put("price",model.getPrice());
                                        favoritMap.put("date",date);
                                        favoritMap.put("time",time);
                                        favoritMap.put("image",model.getImage());
                                        favoritMap.put("oldPrice",model.getOldPrice());


                                        favoritListRef2=favoritListRef.child("User view")
                                                .child(Prevalent.currentOnlineUser.getPhone())
                                                .child("Favourit Products").child(model.getPid());

                                        // updateChildren merges these keys into the product's
                                        // favorite node and leaves any other children already
                                        // there in place.
                                        favoritListRef2.updateChildren(favoritMap)
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            Toast.makeText(AllCategories.this,
                                                                    "Added to favorite List", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                                                            holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                                                        }
                                                    }
                                                });
                                    }else {
                                        favoritListRef3=favoritListRef.child("User view")
                                                .child(Prevalent.currentOnlineUser.getPhone())
                                                .child("Favourit Products").child(model.getPid());

                                        // The removal has no completion listener, so the icon
                                        // below turns empty whether or not the delete succeeds.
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
                    @NonNull
                    @Override
                    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View view=LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.product_items_layout,parent,false);
                        return new ProductViewHolder(view);
                    }
                };
        // Setting a new adapter replaces the old one on the list, and startListening begins
        // loading rows for the new query.
        recycler_menu_categores.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter stays null when the fixed category name redirects before any query is bound,
        // hence the check.
        if (adapter != null) adapter.stopListening();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sorting(){
        // The dialog handler matches on position: 0 is low to high, 1 is high to low and 2 is
        // recently arrived.
        CharSequence options[]=new CharSequence[]{
                getString(R.string.low_to_high),
                getString(R.string.high_to_low),
                getString(R.string.recently_arrived)
        };

        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sort)+"  :  "+"      ");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i==0){
                    // Firebase orders by the stored "price" child; limitToFirst caps the result at
                    // the first 10000 items of that order.
                    query = reference.orderByChild("price").limitToFirst(10000);
                    procesCategory(query);
                }
                if (i==1){
                    // orderByChild always sorts in ascending order, so the high-to-low result
                    // depends on whatever values are stored in each product's "descending" child.
                    query = reference.orderByChild("descending").limitToFirst(10000);
                    procesCategory(query);
                }
                if (i==2){
                    // Recently arrived is the ascending order of each product's stored "number"
                    // child, with the same 10000-item cap.
                    query = reference.orderByChild("number").limitToFirst(10000);
                    procesCategory(query);
                }
            }
        });
        builder.show();
    }

}
