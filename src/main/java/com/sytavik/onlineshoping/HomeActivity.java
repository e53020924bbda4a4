/*
 * Builds the shop's home screen: a banner slider filled once from the "deal images" node, two
 * sideways-scrolling product grids bound live to filtered "Products" queries, a fixed category
 * row, a navigation drawer and a cart button. onCreate sets up the database references and views,
 * and sets the log flag from Prevalent.currentOnlineUser. onStart then builds fresh adapters,
 * refreshes the launcher badge from the order count, and uses log to choose between the login and
 * logout drawer items. onStop stops the adapters' listeners. Tapping a product's heart writes or
 * removes a favorite record under the user's phone number, and a second back press within two
 * seconds exits.
 */
package com.sytavik.onlineshoping;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytavik.onlineshoping.Model.Products;
import com.sytavik.onlineshoping.Prevalent.Prevalent;
import com.sytavik.onlineshoping.ViewHolder.ProductViewHolder;
import com.sytavik.onlineshoping.ViewHolder.RecyclerViewAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import static android.graphics.Paint.STRIKE_THRU_TEXT_FLAG;

/**
 * The activity is its own drawer listener, so onNavigationItemSelected receives every menu tap
 * once onCreate registers it on the navigation view.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "HomeActivity";
    /**
     * Root of the Products node. Both product queries built in onStart start from it, so onCreate
     * must set it before the first start.
     */
    private DatabaseReference ProductsRef;
    DrawerLayout drawer;
    private RecyclerView recyclerView, recyclerView2;
    /**
     * mNamestext, mNames and mImageUrls are parallel lists: index i in each describes the same
     * category. initImageBitmaps fills them in step, and they are handed together to
     * RecyclerViewAdapter.
     */
    private final ArrayList<String> mNamestext = new ArrayList<>();
    private final ArrayList<String> mNames = new ArrayList<>();
    private final ArrayList<String> mImageUrls = new ArrayList<>();
    SwipeRefreshLayout swiperefresh;
    ImageSlider mainslider;
    /**
     * Time in milliseconds of the last back press that reached the exit check. It starts at 0, so
     * the first press after launch never exits.
     */
    long time;
    /**
     * True when a user object existed during onCreate. The profile image, several drawer items and
     * hideItem read this flag instead of checking the user again, so it changes only when the
     * activity is created again.
     */
    boolean log;
    /**
     * Drawable id read back from the most recently bound or clicked heart, in either product list.
     * Each click reloads it from the clicked view's own tag before comparing, so the toggle
     * follows that view.
     */
    Integer resource;
    /**
     * Set true whenever any heart is filled and false whenever any is cleared; all rows of both
     * lists share this one field.
     */
    boolean heart = false ;
    /**
     * favoritListRef points at the "Cart List" node. favoritListRef2 and favoritListRef3 are
     * reassigned on every heart click to that product's favorite entry. ordersRef points at
     * "Orders" for the badge count.
     */
    DatabaseReference favoritListRef , favoritListRef2 , favoritListRef3 , ordersRef ;
    //Acccess the get current user
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.d(TAG, "onCreate: started.");

        //Realtime database reference for Products database.
        ProductsRef = FirebaseDatabase.getInstance().getReference().child("Products");
        favoritListRef = FirebaseDatabase.getInstance().getReference().child("Cart List");
        ordersRef = FirebaseDatabase.getInstance().getReference().child("Orders");

        // Kept so the logout item can end the auth session.
        mAuth = FirebaseAuth.getInstance();

        //Setting Activity Orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Setting Activity in Fullscreen without any black space above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Calling and binding Dynamic image Slider with the activity Image Slider.
        mainslider = findViewById(R.id.image_slider);
        // Filled by the listener below. The slider receives the list only after the single read
        // completes, so until then it has no slides.
        final List<SlideModel> remoteimages = new ArrayList<>();

        //Realtime database reference for Deal Images Database.
        FirebaseDatabase.getInstance().getReference().child("deal images").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child supplies its "image" value as one slide URL, in the order the
                // snapshot returns the children.
                for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                    remoteimages.add(new SlideModel(snapshot2.child("image").getValue().toString(), ScaleTypes.FIT));
                }
                mainslider.setImageList(remoteimages, ScaleTypes.FIT);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Paper must be initialised here before the logout item calls Paper.book().
        Paper.init(this);

        //Setting up the Toolbar and binding it with the activity toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        //Setting the cart button onclicklistner.
        FloatingActionButton fab = findViewById(R.id.fab);
        // This checks the user object directly rather than the log flag. The cart opens only when
        // a user exists; otherwise only a toast is shown.
        fab.setOnClickListener(view -> {

                if(Prevalent.currentOnlineUser== null)
                {
                    Toast.makeText(HomeActivity.this, "من فضلك قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent CartListIntent = new Intent(HomeActivity.this, CartActivity.class);
                    startActivity(CartListIntent);
                }


        });
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer. syncState makes the icon
        // match whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Remove tint
        final NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon's own colours instead of tinting them all one
        // colour.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        //Binding menu drawer element with model class element And showing them on the activity drawer.
        View headerView = navigationView.getHeaderView(0);
        TextView userNameTextView = headerView.findViewById(R.id.user_profile_name);
        CircleImageView profileImageView = headerView.findViewById(R.id.user_profile_image);

        // to check if user is there or no after logout ro more
        if(Prevalent.currentOnlineUser== null)
        {
            userNameTextView.setText(getString(R.string.Welcomee));
            log = false;
        }
        else {
            userNameTextView.setText(getString(R.string.Welcomee) + " " + Prevalent.currentOnlineUser.getName());
            Picasso.get().load(Prevalent.currentOnlineUser.getImage()).placeholder(R.drawable.profile).into(profileImageView);
            log = true;
        }

        //Return to profile button code.
        profileImageView.setOnClickListener(view -> {
            if(!log)
            {
                Toast.makeText(HomeActivity.this, "من فضلك قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent settingIntent = new Intent(HomeActivity.this, SettinsActivity.class);
                startActivity(settingIntent);
            }
        });

        //Draw Recycler View for Products Cards.
        recyclerView = findViewById(R.id.recycler_menu);
        recyclerView2 = findViewById(R.id.recycler_menu2);
        recyclerView.setHasFixedSize(false);
        recyclerView2.setHasFixedSize(false);
        // Two spans with horizontal orientation lay the cards out in two rows that scroll
        // sideways. The second list gets its own manager with the same settings, because a layout
        // manager serves only one RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2 , GridLayoutManager.HORIZONTAL ,false);
        recyclerView.setLayoutManager(layoutManager);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 2 , GridLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager2);

        final EditText searchView = findViewById(R.id.search_product_name);
        ImageView searchButton = findViewById(R.id.search_btn);
        // The button and the keyboard's search action both start the search screen with the typed
        // text and an "admins" extra of "Users".
        searchButton.setOnClickListener(view -> {
            Intent intent = new Intent(HomeActivity.this, SearchProductsActivity.class);
            intent.putExtra("search", searchView.getText().toString());
            intent.putExtra("admins", "Users");
            startActivity(intent);
        });
        searchView.setOnEditorActionListener((textView, actionId, keyEvent) ->
        {
            // Returning true consumes the search action. Any other action returns false, so the
            // editor handles it as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Intent intent = new Intent(HomeActivity.this, SearchProductsActivity.class);
                intent.putExtra("search", searchView.getText().toString());
                intent.putExtra("admins", "Users");
                startActivity(intent);
                return true;
            }
            return false;
        });
        //Swipe down to refresh the page.
        swiperefresh = findViewById(R.id.swiperefresh);
        // The listener only clears the spinner and reloads nothing. The product rows are already
        // kept current by their adapters' listeners.
        swiperefresh.setOnRefreshListener(
                () -> {
                    swiperefresh.setRefreshing(false);
                }
        );
        // The category row is built from fixed data, so it is set up once here rather than on
        // every start.
        initImageBitmaps();
    }

    //When the activity start call this methods to set them up.
    @Override
    protected void onStart() {

        super.onStart();

        // onStart builds new adapters and starts their listeners each time, so returning to this
        // screen rebinds both product rows to fresh queries. onStop stops them.
        beastdeals();
        moreSales();
        // checkorders reads the order count again on each start. hideItem applies the log flag,
        // which only onCreate sets, to the drawer menu.
        checkorders();
        hideItem();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter<?, ?>) recyclerView.getAdapter()).stopListening();
        ((FirebaseRecyclerAdapter<?, ?>) recyclerView2.getAdapter()).stopListening();
    }

    /**
     * Fills the first row with products whose beastDeals field exactly equals "add beast deals".
     * The adapter keeps the row in step with that query's results until stopListening is called.
     */
    protected void beastdeals() {
        FirebaseRecyclerOptions<Products> options = new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(ProductsRef.orderByChild("beastDeals").equalTo("add beast deals"), Products.class)
                        .build();

        FirebaseRecyclerAdapter<Products,ProductViewHolder> adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options){

            @Override
            protected void onBindViewHolder(@NonNull ProductViewHolder holder, final int position, @NonNull final Products model) {
                holder.txtProductName.setText(model.getPname());
                // The price has the currency string appended, and the old price is drawn with a
                // strike-through.
                holder.txtProductPrice.setText(model.getPrice() + " " + getString(R.string.egp));
                holder.old_price.setText(model.getOldPrice());
                holder.old_price.setPaintFlags(STRIKE_THRU_TEXT_FLAG);


                // Picasso loads the image in the background and sets it on the card when it
                // arrives.
                Picasso.get().load(model.getImage()).into(holder.imageView);

                // Tapping the card opens the details screen, passing the product id as "pid".
                holder.itemView.setOnClickListener(view -> {
                    Intent productDetailsIntent = new Intent(HomeActivity.this, ProductDetailsActivity.class);
                    productDetailsIntent.putExtra("pid", model.getPid());
                    startActivity(productDetailsIntent);
                });
                // Every bind resets the heart to the outline and stores that drawable id as the
                // view's tag. The tag is the toggle state the click handler reads, because an
                // ImageView cannot report which drawable it shows.
                holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                resource = (Integer) holder.like_image.getTag();
                holder.like_image.setOnClickListener(view -> {

                    // Without a user, tapping the heart opens the login screen with a slide
                    // animation and shows a toast. The heart itself stays unchanged.
                    if(Prevalent.currentOnlineUser== null)
                    {
                        //tell the user to log in.
                        Intent SignupIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(SignupIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        Toast.makeText(HomeActivity.this, "من فضلك قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        resource = (Integer) holder.like_image.getTag();
                        // The outline tag means the product is not yet a favorite, so the heart is
                        // filled and the record is written. Any other tag means it is filled, so
                        // the record is removed and the outline shown again.
                        if (resource == R.drawable.ic_baseline_favorite) {
                            holder.like_image.setImageResource(R.drawable.ic_baseline_favorite_red);
                            holder.like_image.setTag(R.drawable.ic_baseline_favorite_red);
                            resource = (Integer) holder.like_image.getTag();
                            heart = true;

                            Calendar callforDate = Calendar.getInstance();
                            // Gives an abbreviated month, a two-digit day, a period and the year.
                            // With three y letters, SimpleDateFormat prints the year in full
                            // rather than cutting it to two digits.
                            SimpleDateFormat currentDate = new SimpleDateFormat("MMM dd. yyy");
                            String saveCurrentDate = currentDate.format(callforDate.getTime());
                            // hh gives 12-hour hours, to go with the AM/PM marker that a appends.
                            SimpleDateFormat currentTime = new SimpleDateFormat("hh:mm:ss a");
                            String saveCurrentTime = currentTime.format(callforDate.getTime());

                            // The record copies the product's id, name, price, image and old
                            // price, and adds the date and time of the click.
                            HashMap<String, Object> prodectsmap = new HashMap<>();
                            prodectsmap.put("pid", model.getPid());
                            prodectsmap.put("pname", model.getPname());
                            prodectsmap.put("price", model.getPrice());
                            prodectsmap.put("date", saveCurrentDate);
                            prodectsmap.put("time", saveCurrentTime);
                            prodectsmap.put("image", model.getImage());
                            prodectsmap.put("oldPrice", model.getOldPrice());

                            // The key path is Cart List / User view / phone number / Favourit
                            // Products / pid. Each user therefore has at most one entry per
                            // product, and liking it again writes into the same node.
                            favoritListRef2 = favoritListRef.child("User view").child(Prevalent.currentOnlineUser.getPhone()).child("Favourit Products").child(model.getPid());

                            // updateChildren merges these keys into the node. The toast shows only
                            // on success, and a failed write turns the heart back to the outline.
                            favoritListRef2.updateChildren(prodectsmap).addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    Toast.makeText(HomeActivity.this, "Added to favorite List", Toast.LENGTH_SHORT).show();
                                    } else {
                                        holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                                        holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                                    }
                            });
                        }
                        else {
                            // The delete is not awaited: the outline shows at once, whatever the
                            // result of removeValue.
                            favoritListRef3 = favoritListRef.child("User view").child(Prevalent.currentOnlineUser.getPhone()).child("Favourit Products").child(model.getPid());
                            favoritListRef3.removeValue();
                            holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                            holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                            resource = (Integer) holder.like_image.getTag();
                            heart = false;
                        }
                    }
                });
            }

            @NonNull
            @Override
            public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each card is inflated from product_items_layout without attaching it, because
                // the RecyclerView adds the view itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_items_layout, parent, false);
                return new ProductViewHolder(view);
            }
        };
        // The new adapter replaces the one from the previous start. startListening runs the query
        // so items begin to arrive.
        recyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    protected void moreSales() {
        FirebaseRecyclerOptions<Products> options = new FirebaseRecyclerOptions.Builder<Products>()
                .setQuery(ProductsRef.orderByChild("moresale").startAt("add more beast").endAt("add more beast\uf8ff"), Products.class)
                .build();

        FirebaseRecyclerAdapter<Products,ProductViewHolder> adapter = new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options){

            @Override
            protected void onBindViewHolder(@NonNull ProductViewHolder holder, final int position, @NonNull final Products model) {
                holder.txtProductName.setText(model.getPname());
                holder.txtProductPrice.setText(model.getPrice() + " " + getString(R.string.egp));
                holder.old_price.setText(model.getOldPrice());
                holder.old_price.setPaintFlags(STRIKE_THRU_TEXT_FLAG);

                Picasso.get().load(model.getImage()).into(holder.imageView);

                holder.itemView.setOnClickListener(view -> {
                    Intent productDetailsIntent = new Intent(HomeActivity.this, ProductDetailsActivity.class);
                    productDetailsIntent.putExtra("pid", model.getPid());
                    startActivity(productDetailsIntent);
                });
                holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                resource = (Integer) holder.like_image.getTag();
                holder.like_image.setOnClickListener(view -> {

                    if(Prevalent.currentOnlineUser== null)
                    {
                        //tell the user to log in.
                        Intent SignupIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(SignupIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        Toast.makeText(HomeActivity.this, "من فضلك قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        resource = (Integer) holder.like_image.getTag();
                        // Same toggle as in beastdeals, writing the same per-user node keyed by
                        // pid, so a product shown in both rows has a single favorite record.
                        if (resource == R.drawable.ic_baseline_favorite) {
                            holder.like_image.setImageResource(R.drawable.ic_baseline_favorite_red);
                            holder.like_image.setTag(R.drawable.ic_baseline_favorite_red);
                            resource = (Integer) holder.like_image.getTag();
                            heart = true;
                            //insert items to favorit list
                            Calendar callforDate = Calendar.getInstance();
                            SimpleDateFormat currentDate = new SimpleDateFormat("MMM dd. yyy");
                            String saveCurrentDate = currentDate.format(callforDate.getTime());
                            SimpleDateFormat currentTime = new SimpleDateFormat("hh:mm:ss a");
                            String saveCurrentTime = currentTime.format(callforDate.getTime());

                            HashMap<String, Object> prodectsmap = new HashMap<>();
                            prodectsmap.put("pid", model.getPid());
                            prodectsmap.put("pname", model.getPname());
                            prodectsmap.put("price", model.getPrice());
                            prodectsmap.put("date", saveCurrentDate);
                            prodectsmap.put("time", saveCurrentTime);
                            prodectsmap.put("image", model.getImage());
                            prodectsmap.put("oldPrice", model.getOldPrice());

                            favoritListRef2 = favoritListRef.child("User view").child(Prevalent.currentOnlineUser.getPhone()).child("Favourit Products").child(model.getPid());

                            favoritListRef2.updateChildren(prodectsmap).addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    Toast.makeText(HomeActivity.this, "Added to favorite List", Toast.LENGTH_SHORT).show();
                                } else {
                                    holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                                    holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                                }
                            });
                        }
                        else {
                            // Deleting by pid clears the favorite whichever row added it.
                            favoritListRef3 = favoritListRef.child("User view").child(Prevalent.currentOnlineUser.getPhone()).child("Favourit Products").child(model.getPid());
                            favoritListRef3.removeValue();
                            holder.like_image.setImageResource(R.drawable.ic_baseline_favorite);
                            holder.like_image.setTag(R.drawable.ic_baseline_favorite);
                            resource = (Integer) holder.like_image.getTag();
                            heart = false;
                        }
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
        // This adapter belongs to the second list; onStop later stops it through recyclerView2.
        recyclerView2.setAdapter(adapter);
        adapter.startListening();
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each branch handles one drawer item. Every path then closes the drawer and returns true,
        // which marks the item as handled.
        int id = item.getItemId();

        if (id == R.id.nav_cart) {
            // Cart, favorites and messages all require the log flag; without it, only a toast
            // appears.
            if(!log)
            {
                Toast.makeText(HomeActivity.this, "من فضلك قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent CartListIntent = new Intent(HomeActivity.this, CartActivity.class);
                startActivity(CartListIntent);
            }
        }
        else if (id == R.id.nav_search) {
            Intent intent = new Intent(HomeActivity.this, SearchProductsActivity.class);
            // From the drawer, the search screen gets an empty "admins" extra and no search text,
            // unlike the "Users" value sent from the search box.
            intent.putExtra("admins", "");
            startActivity(intent);

        }
        else if (id == R.id.nav_categories) {
            if(!log)
            {
                Toast.makeText(HomeActivity.this, "من فضلك قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent intent = new Intent(HomeActivity.this, favourit_list.class);
                startActivity(intent);
            }
        }
        else if (id == R.id.nav_settings) {
            Intent intent = new Intent(HomeActivity.this, Langouge.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_logout) {
            // Logout clears Paper's default book, the in-memory user and the auth session.
            // recreate rebuilds the activity, so onCreate runs again and sets the header, the log
            // flag and the menu items from the cleared user.
            Paper.book().destroy();
            recreate();
            Prevalent.currentOnlineUser = null;
            mAuth.signOut();
        }
        else if (id == R.id.nav_logoin) {
            // Login also finishes this activity, so the login screen takes its place instead of
            // sitting above it.
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
           finish();
        }
        else if (id == R.id.email) {
            Intent Email = new Intent(Intent.ACTION_SENDTO);
            Email.setData(Uri.parse("mailto:"));//Only Email apps handle this

            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@shop.example"});
            Email.putExtra(Intent.EXTRA_SUBJECT, "متجر الزهور");
            Email.putExtra(Intent.EXTRA_TEXT, "مرحبا");

            startActivity(Email);
        }
        else if (id == R.id.watsapp) {
            // The chat link is opened only when isAppInstalled finds the named package; otherwise
            // a toast is shown.
            boolean isAppInstalled = isAppInstalled("com.whatsapp");
            if (isAppInstalled) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + "+201000000000" + "&text=" + "سلام عليكم"));
                startActivity(myIntent);
            } else {
                Toast.makeText(HomeActivity.this, "Whatsapp is not installed!", Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.message) {
            if (!log) {
                Toast.makeText(HomeActivity.this, "من فضلك قم بتسجيل الدخول", Toast.LENGTH_SHORT).show();
                 }
            else {
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                startActivity(intent);
                 }
        }
        else if (id == R.id.share) {
            // Shares plain text made of the store listing link, a new line and a short message, to
            // any app that accepts text.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String app = "https://play.google.com/store/apps/details?id=com.sytavik.onlineshoping";
            app += "\nتسوق من متجر الزهور"  ;
            intent.putExtra(Intent.EXTRA_TEXT, app);
            startActivity(intent);
        }
        else if (id == R.id.phone) {

            // Both numbers come from string resources. Picking entry 0 or 1 opens the dialer with
            // that number filled in; ACTION_DIAL does not place the call itself.
            final CharSequence[] items = {getString(R.string.phone1), getString(R.string.phone2)};

            AlertDialog.Builder phoneMenu = new AlertDialog.Builder(HomeActivity.this);
            phoneMenu.setTitle(R.string.phone);
            setFinishOnTouchOutside(true);

            phoneMenu.setItems(items, (dialog, item1) -> {
                if (item1 == 0) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + items[0])));
                }
                if (item1 == 1) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + items[1])));
                }
            });

            phoneMenu.show();
        }
        // Looks the drawer up again by the same id; it is the same view as the drawer field.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Appends eleven categories in display order, each as an image URL, a fixed name and a label
     * from string resources, then builds the row. The lists are never cleared, so a second call
     * would add every category again.
     */
    private void initImageBitmaps() {
        Log.d(TAG, "initImageBitmaps: preparing bitmaps.");
        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Fwmensummer.jpeg.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Summer women");
        mNamestext.add(getString(R.string.Abayas_for_women));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2FIMG_20181026_133643_874.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("winter women");
        mNamestext.add(getString(R.string.winter_for_women));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Flangery.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Lingerie");
        mNamestext.add(getString(R.string.Lingerie));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Funder.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Underwear");
        mNamestext.add(getString(R.string.underwear));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Fsummerkids.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Summer Kids");
        mNamestext.add(getString(R.string.kids_wear));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Fwinterkids.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("winter Kids");
        mNamestext.add(getString(R.string.winter_kids_wear));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Fsummermen.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Summer men");
        mNamestext.add(getString(R.string.men));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Fwintermen.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("winter men");
        mNamestext.add(getString(R.string.winter_men));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Fbf6285e380431a4af8fbd67d3d0d0d1a.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Furniture");
        mNamestext.add(getString(R.string.Furniture));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/deal%20images%2F1590%D9%85%D8%A7%D8%B1%D8%B3%20%D9%A2%D9%A7%2C%20%D9%A2%D9%A0%D9%A2%D9%A1%D9%A1%D9%A8%3A%D9%A3%D9%A3%3A%D9%A1%D9%A6%20%D9%85.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Other products");
        mNamestext.add(getString(R.string.Other_products));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/category%20images%2Fallprodectes.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("جميع المنتجات");
        mNamestext.add(getString(R.string.all_productes));

        initRecyclerView();
    }

    /**
     * A horizontal linear layout gives one row that scrolls sideways. The adapter receives the
     * parallel lists in the order names, image URLs, labels.
     */
    private void initRecyclerView() {
        Log.d(TAG, "init RecyclerView: init recyclerview.");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView catagoryRV = findViewById(R.id.recycler_catagory);
        catagoryRV.setLayoutManager(layoutManager);
        catagoryRV.setHasFixedSize(false);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this,mNames,mImageUrls,mNamestext);
        catagoryRV.setAdapter(adapter);
    }



    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and that press does not count toward exiting.
        if (drawer.isOpen()==true){drawer.close();}

        else
        {
            // Exits when this press comes less than 2000 ms after the previous counted one.
            // Example: a press at 10,000 ms sets time; a second press at 11,500 ms gives 12,000 >
            // 11,500 and exits. A second press at 12,500 ms only shows the toast again.
            if (time + 2000 > System.currentTimeMillis()) {
                finish();
                // System.exit ends the whole app process after finish, not just this activity.
                System.exit(0);
            }
            else {
                Toast.makeText(this, "اضغط مره اخري للخروج", Toast.LENGTH_SHORT)
                        .show();
            }
            // Updated on every counted press, so each reminder toast starts a new two-second
            // window.
            time = System.currentTimeMillis();
        }
    }

    private void hideItem()
    {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        // Exactly one of the login and logout items is shown: the two checks on log are
        // complementary.
        if (!log) {
            nav_Menu.findItem(R.id.nav_logoin).setVisible(true);
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
        }
        if (log) {
            nav_Menu.findItem(R.id.nav_logoin).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);
        }

    }
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when no package with that name is
            // installed, which is the only way this method returns false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
            e.printStackTrace();
        }
        return app_installed;
    }
    private void checkorders(){
        // Reads the Orders node once and puts the number of its direct children on the launcher
        // icon badge. That count covers every child of Orders, not just the current user's, and is
        // narrowed from long to int. An absent node removes the badge.
        ordersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    int count = (int) snapshot.getChildrenCount();
                    ShortcutBadger.applyCount(getApplicationContext(), count);
                }else {
                    ShortcutBadger.removeCount(getApplicationContext());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


}
