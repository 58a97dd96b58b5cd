package com.pelbedex.statusdownloader.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelbedex.statusdownloader.MainActivity;
import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.adapter.FragmentImageAdapter;

import java.util.ArrayList;

/**
 * The viewer: swipes between the files of ARRAY, starting at POSITION.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // The main pager is rebuilt on the return, so that a saved status shows on the Saved page.
        MainActivity.RESUME_FROM_IMAGEVIEWACTIVITY = true;
        ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("ARRAY");
        ViewPager viewPager = findViewById(R.id.imagePager);
        viewPager.setAdapter(new FragmentImageAdapter(getSupportFragmentManager(), paths,
                getIntent().getBooleanExtra("ISDOWNLOADSPAGE", false)));
        viewPager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
    }
}
