package com.sytavik.onlineshoping;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves out: it creates each provider the manifest declares
 * (Picasso's among them) before the app starts, as Android does. Picasso also notes each image
 * link the screens ask it for, so tests can see what an image view shows, and fetches none.
 */
public class ShopTestApplication extends Application {
    static final List<String> imageLinks = new ArrayList<>();

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(request -> {
                imageLinks.add(String.valueOf(request.uri));
                return request;
            }).downloader(new Downloader() {
                @Override
                public Response load(Request request) throws IOException {
                    throw new IOException("no network here: " + request.url());
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException setByAnEarlierTest) {
            // Picasso keeps one instance for the whole run.
        }
    }
}
