/*
 * Launches MainActivity under Robolectric and checks its starting state in one pass: the toolbar
 * title, the drawer menu and the navigation destination.
 */
package com.norsabex.newdownloader;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.norsabex.newdownloader.ui.gallery.GalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarDrawerAndGallery() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.menu_gallery), toolbar.getTitle().toString());

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Expected drawer entries in menu order; the size check comes first, so an extra or
        // missing entry fails before the per-position comparison.
        int[] items = {R.id.nav_gallery, R.id.nav_settings, R.id.nav_feedback, R.id.nav_instruction, R.id.nav_rate};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getItem(i).getItemId());
        }

        // Checks both the nav controller's destination id and the fragment shown as primary inside
        // the host, so a matching id with the wrong fragment class still fails.
        assertEquals(R.id.nav_gallery, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment() instanceof GalleryFragment);
    }
}
