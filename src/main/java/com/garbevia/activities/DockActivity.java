/*
 * Serves as the base for activities that stack fragments in one container chosen by the subclass,
 * with an optional side menu. Every add first checks the TitleBar with id header_main; while its
 * progress bar shows, a toast appears and nothing is added. Each add goes onto the back stack, and
 * afterwards the side menu's swipe is enabled or disabled from the new fragment's tag and the
 * stored user's profile. The same check runs after certain pops. Back with one or no entries asks
 * to quit. The foreground flag in preferences is set on resume and cleared on pause.
 */
package com.garbevia.activities;

import android.app.DialogFragment;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.dashboard.DriverHomeFragment;
import com.garbevia.fragments.dispatch.DispatchFragment;
import com.garbevia.fragments.events.FleetEventsFragment;
import com.garbevia.fragments.events.PlatformEventsFragment;
import com.garbevia.fragments.fleet.DriverInformationFragment;
import com.garbevia.fragments.fleet.DriversFragment;
import com.garbevia.fragments.fleet.VehiclesFragment;
import com.garbevia.fragments.settings.SettingsFragment;
import com.garbevia.model.response.UserEntity;
import com.garbevia.ui.dialogs.DialogFactory;
import com.garbevia.ui.views.TitleBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class DockActivity extends FragmentActivity {
    /**
     * Back-stack name given only to the transaction added while the back stack is empty.
     */
    public static final String KEY_FRAG_FIRST = "firstFrag";
    /**
     * Holds the fragment most recently passed to an add method. Pops do not change it.
     */
    protected Fragment baseFragment;
    private PreferenceHelper preferenceHelper;

    /**
     * Enables full-screen swipe only when the tag is a menu tag and a user is stored.
     * "DriverInformationFragment" additionally needs profile type "Driver", compared ignoring
     * case; every other case disables swipe. For example, "DriversFragment" with any stored user
     * enables it, "DriverInformationFragment" with profile "Admin" disables it, and "ChatFragment"
     * disables it. The profile type is only read for the DriverInformationFragment tag, because
     * the || short-circuits.
     */
    private void checkFragmentCount(String tag) {
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(this);
        }
        if (isMenuItem(tag) && preferenceHelper.getUser() != null) {
            UserEntity userEntity = preferenceHelper.getUser();
            if (!(tag.equalsIgnoreCase("DriverInformationFragment")) || (userEntity.getProfileType().equalsIgnoreCase("Driver"))) {
                enableSlideMenu();
                return;
            }
        }
        disableSlideMenu();
    }

    private void disableSlideMenu() {
        // A subclass may return null for no side menu, in which case both toggles do nothing.
        if (getSideMenu() != null) {
            getSideMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    private void enableSlideMenu() {
        if (getSideMenu() != null) {
            getSideMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }
    }

    /**
     * Requires the current layout to contain a TitleBar with id header_main. Otherwise
     * findViewById returns null and every add method fails here.
     */
    private boolean isLoading() {
        TitleBar titleBar = findViewById(R.id.header_main);
        return titleBar.isProgressBarShowing();
    }

    /**
     * Overload for platform dialog fragments, which go through the platform fragment manager
     * rather than the support one.
     */
    public void addAndShowDialogFragment(DialogFragment fragment, String tag) {
        if (isLoading()) {
            UIHelper.showShortToastInCenter(this.getApplicationContext(), R.string.message_wait);
        } else {
            android.app.FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            fragment.show(transaction, tag);
        }
    }

    public void addAndShowDialogFragment(androidx.fragment.app.DialogFragment fragment, String tag) {
        if (isLoading()) {
            UIHelper.showShortToastInCenter(this.getApplicationContext(), R.string.message_wait);

        } else {
            fragment.show(this.getSupportFragmentManager().beginTransaction(), tag);
        }
    }

    /**
     * Uses add rather than replace, so earlier fragments stay in the container beneath the new
     * one.
     */
    public void addFragment(Fragment fragment, String tag) {
        if (isLoading()) {
            UIHelper.showShortToastInCenter(this.getApplicationContext(), R.string.message_wait);
        } else {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

            baseFragment = fragment;
            transaction.add(getDockFrameLayoutId(), fragment, tag);

            // Only the transaction made when getBackStackEntryCount() reads 0 gets the name
            // KEY_FRAG_FIRST; later ones get null.
            transaction.addToBackStack((getSupportFragmentManager().getBackStackEntryCount() == 0) ? KEY_FRAG_FIRST : null);
            // commit() only schedules the transaction, so the back-stack count read in a later
            // call may not yet include this entry.
            transaction.commit();

            checkFragmentCount(tag);
        }
    }

    public void addFragmentWithAnimation(Fragment fragment, String tag) {
        if (isLoading()) {
            UIHelper.showShortToastInCenter(this.getApplicationContext(), R.string.message_wait);
        } else {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

            baseFragment = fragment;
            // Sets enter and exit animations, then the pop-enter and pop-exit pair played when
            // this entry is popped.
            transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
            transaction.add(getDockFrameLayoutId(), fragment, tag);

            transaction.addToBackStack((getSupportFragmentManager().getBackStackEntryCount() == 0) ? KEY_FRAG_FIRST : null);
            transaction.commit();

            checkFragmentCount(tag);
        }
    }

    /**
     * Pops entry 0 inclusively, which removes every entry. It does nothing when the stack is
     * empty.
     */
    public void emptyBackStack() {
        this.popBackStackTillEntry(0);
    }

    public abstract int getDockFrameLayoutId();

    public abstract SlidingMenu getSideMenu();

    /**
     * Matches by the class of the fragment found under the tag, not by the tag text. A tag with no
     * fragment gives null, and null fails every instanceof check, so the result is false.
     */
    public boolean isFragmentPresentByString(String fragTag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragTag);

        if (fragment instanceof DashboardFragment) {
            return true;
        }

        if (fragment instanceof VehiclesFragment) {
            return true;
        }

        if (fragment instanceof DriversFragment) {
            return true;
        }

        if (fragment instanceof DispatchFragment) {
            return true;
        }

        if (fragment instanceof FleetEventsFragment) {
            return true;
        }

        if (fragment instanceof SettingsFragment) {
            return true;
        }

        if (fragment instanceof DriverHomeFragment) {
            return true;
        }

        if (fragment instanceof DriverInformationFragment) {
            return true;
        }

        if (fragment instanceof PlatformEventsFragment) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against nine tags. A null tag makes the string switch throw a
     * NullPointerException.
     */
    public boolean isMenuItem(String tag) {
        boolean status = false;
        switch (tag) {
            case "HomeFragment":
            case "VehiclesFragment":
            case "DriversFragment":
            case "DispatchFragment":
            case "FleetEventsFragment":
            case "PlatformEventsFragment":
            case "SettingsFragment":
            case "DriverHomeFragment":
            case "DriverInformationFragment":
                status = true;
                break;
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        // With three entries, back pops to two and skips the menu check. With two, it pops to one
        // and re-checks the menu using the tag of the first fragment in the manager's list.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                checkFragmentCount(getSupportFragmentManager().getFragments().get(0).getTag());
            }
        } else {
            // With one or no entries, a confirmed quit records the chat service as stopped before
            // finishing.
            DialogFactory.createQuitDialog(DockActivity.this, (dialog, which) -> {
                if (preferenceHelper == null) {
                    preferenceHelper = new PreferenceHelper(DockActivity.this);
                }
                preferenceHelper.putChatServiceStatus(false);
                DockActivity.this.finish();
            }, R.string.message_quit).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(this);
        }
    }

    @Override
    protected void onPause() {
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(this);
        }
        // Clears the flag before super.onPause, so anything reading it during the pause already
        // sees false.
        preferenceHelper.setIsForeground(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(this);
        }
        preferenceHelper.setIsForeground(true);
        super.onResume();
    }

    /**
     * Pops entryIndex and every entry above it. For example, with four entries and index 1,
     * entries 1 to 3 go and only entry 0 remains.
     */
    public void popBackStackTillEntry(int entryIndex) {
        if (getSupportFragmentManager() == null) {
            return;
        }
        // When entryIndex is not below getBackStackEntryCount(), there is nothing to pop and the
        // call does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() <= entryIndex) {
            return;
        }
        FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(entryIndex);
        // Pops the given entry as well (inclusive)
        getSupportFragmentManager().popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void popFragment() {
        if (getSupportFragmentManager() == null) {
            return;
        }
        // popBackStack() only schedules the pop, so the count read right after it normally still
        // includes the entry being removed.
        getSupportFragmentManager().popBackStack();

        // The menu is re-evaluated only when getBackStackEntryCount() reads 2 immediately after
        // the pop, using the tag of the fragment at position 0.
        if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
            checkFragmentCount(getSupportFragmentManager().getFragments().get(0).getTag());
        }
    }
}
