/*
 * Runs the admin home screen, locked to portrait. Its buttons open logout, messages, new orders,
 * add-deal and product search, and it fills a horizontally scrolling grid with ten fixed category
 * tiles. The pending-order count appears both on a button and as a launcher badge. That count is
 * read once in onCreate and again in every onResume, so on first start two reads run and returning
 * from the orders screen refreshes it. Back has to be pressed twice within two seconds to close
 * the screen.
 */
package com.sytavik.onlineshoping;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytavik.onlineshoping.Prevalent.Prevalent;
import com.sytavik.onlineshoping.ViewHolder.RecyclerCatwgoriesAdapter;

import io.paperdb.Paper;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AdminCategoryActivity extends AppCompatActivity {
    private static final String TAG = "AdminCategoryActivity";
    /**
     * Localized tile labels. They stay index-aligned with mImageUrls and mNames because
     * initImageBitmaps appends to all three in the same order, and the adapter receives all three
     * lists together.
     */
    private final ArrayList<String> mNamestext = new ArrayList<>();
    Button LogoutBtn, CheckOrdersBtn, all_productes, add_deal, check_messages_btn;
    private DatabaseReference ProductsRef, ordersRef;
    private ArrayList<String> mImageUrls = new ArrayList<>(), mNames = new ArrayList<>();
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
     * the toast instead of finishing.
     */
    long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_category);
        Log.d(TAG, "onCreate: started.");

        // Paper has to be initialised here because the logout listener below calls Paper.book().
        Paper.init(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // ordersRef must be assigned before checkorders runs at the end of onCreate and again in
        // onResume, since both read it.
        ordersRef = FirebaseDatabase.getInstance().getReference().child("Orders");
        LogoutBtn = findViewById(R.id.admin_logout_btn);
        // Logout clears the stored phone and password and the in-memory user, then starts
        // LoginActivity.
        LogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminCategoryActivity.this, LoginActivity.class);
                Paper.book().destroy();
                Paper.book().delete("UserPhone");
                Paper.book().delete("UserPassword");
                Prevalent.currentOnlineUser = null;
                // NEW_TASK together with CLEAR_TASK starts login in a fresh task and empties the
                // back stack, so Back cannot return to this admin screen after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            }
        });
        CheckOrdersBtn = findViewById(R.id.check_orders_btn);
        check_messages_btn = findViewById(R.id.check_messages_btn);
        check_messages_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminCategoryActivity.this, messages.class);
                startActivity(intent);
            }
        });
        CheckOrdersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminCategoryActivity.this, AdminNewOrdersActivity.class);
                startActivity(intent);
            }
        });
        add_deal = findViewById(R.id.add_deal);
        add_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminCategoryActivity.this, com.sytavik.onlineshoping.add_deal.class);
                startActivity(intent);
            }
        });

        // This must follow setContentView, because initRecyclerView looks up the grid in the
        // inflated layout.
        initImageBitmaps();
        all_productes = findViewById(R.id.all_productes);
        all_productes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminCategoryActivity.this, SearchProductsActivity.class);
                intent.putExtra("admins", "Admins");
                startActivity(intent);
            }
        });
        checkorders();
    }

    /**
     * Appends ten tiles, each an image URL, a fixed English name and a localized label, then
     * builds the grid. The lists are never cleared, so a second call would add every tile twice.
     */
    private void initImageBitmaps() {
        Log.d(TAG, "initImageBitmaps: preparing bitmaps.");
        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Fwmensummer.jpeg.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Summer women");
        // mNames holds a fixed English name and mNamestext the string resource for the current
        // locale. How each one is used is decided inside the adapter.
        mNamestext.add(getString(R.string.Abayas_for_women));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2FIMG_20181026_133643_874.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("winter women");
        mNamestext.add(getString(R.string.winter_for_women));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Flangery.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Lingerie");
        mNamestext.add(getString(R.string.Lingerie));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Funder.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Underwear");
        mNamestext.add(getString(R.string.underwear));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Fsummerkids.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Summer Kids");
        mNamestext.add(getString(R.string.kids_wear));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Fwinterkids.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("winter Kids");
        mNamestext.add(getString(R.string.winter_kids_wear));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Fsummermen.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Summer men");
        mNamestext.add(getString(R.string.men));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Fwintermen.jpeg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("winter men");
        mNamestext.add(getString(R.string.winter_men));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/category%20images%2Fbf6285e380431a4af8fbd67d3d0d0d1a.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Furniture");
        mNamestext.add(getString(R.string.Furniture));

        mImageUrls.add("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/deal%20images%2F1590%D9%85%D8%A7%D8%B1%D8%B3%20%D9%A2%D9%A7%2C%20%D9%A2%D9%A0%D9%A2%D9%A1%D9%A1%D9%A8%3A%D9%A3%D9%A3%3A%D9%A1%D9%A6%20%D9%85.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        mNames.add("Other products");
        mNamestext.add(getString(R.string.Other_products));

        initRecyclerView();
    }

    private void initRecyclerView() {
        Log.d(TAG, "init RecyclerView: init recyclerview.");
        RecyclerView recyclerView = findViewById(R.id.recycler_catagory);
        recyclerView.setHasFixedSize(false);
        // The adapter receives the list objects themselves, so they must be fully filled before
        // this point, which initImageBitmaps ensures.
        RecyclerCatwgoriesAdapter adapter = new RecyclerCatwgoriesAdapter(this, mNames, mImageUrls, mNamestext);
        recyclerView.setAdapter(adapter);
        // Two spans with HORIZONTAL orientation give two rows that scroll sideways. The ten tiles
        // form five columns.
        GridLayoutManager gridLayoutManager
                = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

    }


    @Override
    public void onBackPressed() {
        if (time + 2000 > System.currentTimeMillis()) {
            finish();

        } else
            Toast.makeText(this, "اضغط مره اخري للخروج", Toast.LENGTH_SHORT).show();
        // The timestamp is updated on every press, so the two-second window always counts from the
        // most recent press.
        time = System.currentTimeMillis();
    }


    /**
     * Reads Orders once. Its child count is taken as the number of pending orders and is shown on
     * the button and the launcher badge. If Orders is missing, the badge is removed and the button
     * hidden. A cancelled read changes nothing, so the previous count stays on screen.
     */
    private void checkorders() {
        final Button numOfOrders = findViewById(R.id.numOfOrders);
        ordersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // The long child count is narrowed to int for the badge and the label.
                    final int num = (int) snapshot.getChildrenCount();
                    ShortcutBadger.applyCount(AdminCategoryActivity.this.getApplicationContext(), num);
                    numOfOrders.setText(String.valueOf(num));
                    numOfOrders.setVisibility(View.VISIBLE);
                } else {
                    ShortcutBadger.removeCount(AdminCategoryActivity.this.getApplicationContext());
                    numOfOrders.setVisibility(View.GONE);

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading here catches orders that were shipped or cancelled on another screen.
        checkorders();
    }
}
