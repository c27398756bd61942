/*
 * Shows two pages of groups in a ViewPager, the user's own groups and suggested ones, with two
 * text tabs above it that mirror the selected page. onCreate builds or recovers both list
 * fragments, wires the tab clicks, then sets up the pager, whose page-change listener restyles the
 * tabs. onResume resets both lists each time the screen comes to the foreground. Position 0 is own
 * groups and 1 is suggested groups; the tab handlers, restored-fragment tags and adapter order all
 * rely on that.
 */
package com.EvdaNix.EvdaNix.GroupsScreen.GroupList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.core.models.users.User;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends AppCompatActivity {

    private FragmentDialogUserGroups fragmentDialogUserGroups;
    private FragmentDialogUserGroups fragmentDialogOtherGroups;
    private ViewPager viewPager;
    private TextView leftTextView;
    private View leftUnderline;
    private View rightUnderline;
    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so both fields are already set; each resetLists call skips a page
        // whose list view has not been created yet.
        fragmentDialogOtherGroups.resetLists();
        fragmentDialogUserGroups.resetLists();
    }


    private void init() {
        // setUpUI must run first, because it creates (or finds restored) the fragments that
        // setupViewPager adds.
        setUpUI();
        setupViewPager((ViewPager) findViewById(R.id.viewpager));
    }

    private void setUpUI() {
        // The id is turned into a String because the fragments and the group requests take the
        // user id as a String.
        String currentUserId = String.valueOf(User.getId(GroupsActivity.this));
        // After a re-creation the pager reuses the pages restored under its own tags, so those
        // are kept here too and onResume resets the pages on screen.
        Fragment restoredUserGroups = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        Fragment restoredOtherGroups = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so these
        // lookups find the pages restored for positions 0 and 1. A new own-groups page gets false
        // and a new suggested page gets true.
        fragmentDialogUserGroups = restoredUserGroups != null ? (FragmentDialogUserGroups) restoredUserGroups : FragmentDialogUserGroups.newInstance(currentUserId, false);
        fragmentDialogOtherGroups = restoredOtherGroups != null ? (FragmentDialogUserGroups) restoredOtherGroups : FragmentDialogUserGroups.newInstance(currentUserId, true);

        leftTextView = (TextView) findViewById(R.id.activity_groups_my_groups_tab_item_text);
        leftUnderline = findViewById(R.id.activity_groups_my_groups_tab_item_underline);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit restyle covers the case where page 0 is already selected, since the
                // pager only reports a page change when the item actually changes.
                viewPager.setCurrentItem(0, true);
                animateLeftTabSelected();
            }
        });

        rightTextView = (TextView) findViewById(R.id.activity_groups_other_groups_tab_item_text);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
                animateRightTabSelected();
            }
        });
        // Found after the listener is set, which is fine because the listeners only run on later
        // clicks.
        rightUnderline = findViewById(R.id.activity_groups_other_groups_tab_item_underline);
    }

    private void setupViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The order of addFrag calls defines the positions: own groups at 0, suggested at 1,
        // matching the tags in setUpUI and the mapping in onPageSelected.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(fragmentDialogUserGroups);
        adapter.addFrag(fragmentDialogOtherGroups);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both pages alive, so swiping does not destroy
        // and rebuild either list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the right tab; with two pages that can
                // only be 1.
                if(position == 0) {
                    animateLeftTabSelected();
                } else {
                    animateRightTabSelected();
                }
            }
        });
    }

    /**
     * No animation happens here: the method swaps the two tab text colours and shows only the
     * right underline.
     */
    private void animateRightTabSelected() {
        leftTextView.setTextColor(getResources().getColor(getOffColorForTextView()));
        rightTextView.setTextColor(getResources().getColor(getOnColorForTextView()));
        leftUnderline.setVisibility(View.INVISIBLE);
        rightUnderline.setVisibility(View.VISIBLE);
    }

    private void animateLeftTabSelected() {
        leftTextView.setTextColor(getResources().getColor(getOnColorForTextView()));
        rightTextView.setTextColor(getResources().getColor(getOffColorForTextView()));
        leftUnderline.setVisibility(View.VISIBLE);
        rightUnderline.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a colour resource id, not a colour value; callers resolve it through
     * getResources().getColor.
     */
    int getOnColorForTextView() {
        return R.color.primary_purple;
    }

    int getOffColorForTextView() {
        return R.color.dark_gray;
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment is already registered under a
     * position's tag, which is why setUpUI reuses restored pages.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the tabs are separate TextViews above the pager.
            return "";
        }
    }

}
