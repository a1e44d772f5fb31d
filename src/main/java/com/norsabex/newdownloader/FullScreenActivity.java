/*
 * Shows the stored items for one shortcode full screen, in a swipeable pager with dots. The
 * intent's "shortcode" extra selects rows through ContentViewModel, and the "current" extra picks
 * the starting page, defaulting to 0. Without extras the layout is shown, but no adapter, bar
 * colors or page are set.
 */
package com.norsabex.newdownloader;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.norsabex.newdownloader.Adapters.ContentPagerAdapter;
import com.norsabex.newdownloader.Room.ContentViewModel;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class FullScreenActivity extends AppCompatActivity {




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        setContentView(R.layout.activity_full_screen);



        ViewPager viewPager = findViewById(R.id.fullViewPager);
        DotsIndicator dotsIndicator = findViewById(R.id.fullindicator);

        Bundle bundle = getIntent().getExtras();
        if(bundle==null)return;

        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));

        ContentViewModel contentViewModel = new ViewModelProvider(this).get(ContentViewModel.class);

        // The query runs twice, once for the null check and once for the adapter; when it returns
        // null the pager keeps no adapter, but the dots are still bound and setCurrentItem is
        // still called.
        if(contentViewModel.getAllContentsWithShortcode(bundle.getString("shortcode",""))!=null){
            ContentPagerAdapter contentPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT,
                    contentViewModel.getAllContentsWithShortcode(bundle.getString("shortcode","")));
            // ViewPager raises any limit below 1 to 1 and logs a warning, so neighbouring pages
            // are still kept.
            viewPager.setOffscreenPageLimit(0);
            viewPager.setAdapter(contentPagerAdapter);
        }

        dotsIndicator.setViewPager(viewPager);
        // Called after the adapter and indicator are attached so the dots follow the start page;
        // ViewPager clamps an index past the last page to the last page.
        viewPager.setCurrentItem(bundle.getInt("current",0));




    }
}
