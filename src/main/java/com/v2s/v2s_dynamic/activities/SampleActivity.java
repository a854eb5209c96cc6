/*
 * Downloads an image from the URL_SAMPLE extra on a plain background thread and shows it under the
 * TITLE extra. Both outcomes, the bitmap and the failure toast, are passed back through
 * runOnUiThread, because views may only be touched on the main thread.
 */
package com.v2s.v2s_dynamic.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.utils.AppUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a sample document (TITLE) loaded from URL_SAMPLE.
 */
public class SampleActivity extends AppUpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(getIntent().getStringExtra("TITLE"));
        final String url = getIntent().getStringExtra("URL_SAMPLE");
        final ImageView sample = findViewById(R.id.ivSample);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception, whether a bad URL or a network failure, is caught and reported as
                // a toast; try-with-resources closes the stream in either case.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sample.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToast(SampleActivity.this, "Unable to load the sample at the moment.");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button that setDisplayHomeAsUpEnabled shows just finishes this screen; other
        // items go to the parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
