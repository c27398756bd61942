package com.EvdaNix.EvdaNix;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.GroupList.GroupsActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.PartnersScreen.PartnersActivity;
import com.EvdaNix.EvdaNix.activities.PublishPhotoVideoActivity;
import com.EvdaNix.EvdaNix.core.models.users.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenJobsTest extends AppTest {

    @Test
    public void tabsDrawerPublishAndServices() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        final MainActivity main = loginFromStart("ann@example.com", "secret1");
        final TextView name = (TextView) ((NavigationView) main.findViewById(R.id.navigation)).getHeaderView(0).findViewById(R.id.txt_user_name_nav);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().toString().equals("Ann Archer");
            }
        });
        assertEquals(server.getBaseUrl() + "/images/avatar.png", User.getImageUrl(main));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.update_status).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());

        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation);
        drawer.getMenu().performIdentifierAction(R.id.group_menu, 0);
        assertEquals(GroupsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.partners_menu, 0);
        assertEquals(PartnersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.upload_photo_video_button).performClick();
        assertEquals(PublishPhotoVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.image_camera_publish).performClick();
        assertEquals(PublishPhotoVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Intent service = shadowOf(main).getNextStartedService();
        System.out.println("SERVICE " + service);
        System.out.println("SERVICE " + shadowOf(main).getNextStartedService());
        System.out.println("SERVICE " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        System.out.println("SERVICE " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
