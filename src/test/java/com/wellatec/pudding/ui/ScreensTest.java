/*
 * Drives the main screen the way a user taps it, with the Choreographer paused, so screens only
 * move forward when advance runs the main looper in 16 ms steps. tap checks that the view is
 * shown, waits half a second of wall time, clicks and then advances 1.5 s. find and picture search
 * view trees depth first, and opened builds the activity a screen last started. The tests cover
 * the settings and help pages, symptom and disease records saved to the member's database, disease
 * label selection, and switching members.
 */
package com.wellatec.pudding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.widget.StaggeredLinearLayout;
import com.wellatec.thermometer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * Screens run from the start (logged in, the first-run guide skipped) as a user taps them: the
 * settings pages, help and the app guide's pictures, symptom and medical records, switching
 * family members.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsHelpAndGuidePagesShow() throws Exception {
        MainActivity main = startLoggedIn();
        FragmentManager fragments = main.getFragmentManager();
        tap(main.findViewById(R.id.main_fragment_left_toggle));
        // The left menu's item 7 opens the settings page that holds the account and about entries.
        tap(main.findViewById(R.id.fragment_slidingmenu_left_bg_item7));
        tap(main.findViewById(R.id.setting_account_set));
        assertTrue(fragments.findFragmentByTag(FragmentTags.ACCOUNT_SET_FRAGMENT_TAG).isVisible());
        assertNotNull(find(main.getWindow().getDecorView(), "parent@example.com"));
        tap(main.findViewById(R.id.account_set_back_piv));
        // Going back removes the account page fragment, not just hides it.
        assertNull(fragments.findFragmentByTag(FragmentTags.ACCOUNT_SET_FRAGMENT_TAG));
        tap(main.findViewById(R.id.setting_about));
        assertNotNull(find(main.getWindow().getDecorView(), "Terms of use"));
        tap(main.findViewById(R.id.about_back_piv));
        // After both sub-pages, the back stack is empty and settings is showing again.
        assertEquals(0, fragments.getBackStackEntryCount());
        assertTrue(fragments.findFragmentByTag(FragmentTags.SETTING_FRAGMENT_TAG).isVisible());

        tap(main.findViewById(R.id.setting_nav_menu_piv));
        tap(main.findViewById(R.id.fragment_slidingmenu_left_bg_item10));
        tap(find(main.getWindow().getDecorView(), "Contact us"));
        assertTrue(fragments.findFragmentByTag(FragmentTags.FEEDBACK_FRAGMENT_TAG).isVisible());

        tap(main.findViewById(R.id.feedback_back_piv));
        tap(main.findViewById(R.id.help_nav_menu_piv));
        tap(main.findViewById(R.id.fragment_slidingmenu_left_bg_item12));
        View guide = fragments.findFragmentByTag(FragmentTags.APP_GUIDE_FRAGMENT_TAG).getView();
        // Up to 100 rounds, each sleeping 20 ms and running two 16 ms looper frames, until a
        // picture other than a plain shape appears.
        for (int i = 0; i < 100 && picture(guide) == null; i++) { // Glide decodes on its own threads
            Thread.sleep(20);
            advance(20);
        }
        assertTrue(picture(guide) instanceof BitmapDrawable);
    }

    /** The drawable of the first picture shown under the view (not a plain shape). */
    private static Drawable picture(View view) {
        // Plain GradientDrawable backgrounds are passed over so only a decoded image counts.
        if (view instanceof ImageView && view.isShown() && !(((ImageView) view).getDrawable() instanceof GradientDrawable)) {
            return ((ImageView) view).getDrawable();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Drawable found = picture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void symptomAndMedicalRecordsAreSavedAndReadBack() throws Exception {
        MainActivity main = startLoggedIn();
        tap(main.findViewById(R.id.home_symptom_iv));
        Activity symptoms = opened(main);
        tap(find(symptoms.getWindow().getDecorView(), "Cough"));
        tap(find(symptoms.getWindow().getDecorView(), "Headache"));
        tap(symptoms.findViewById(R.id.record_symptom_save_btn));
        // Saving finishes the record screen.
        assertTrue(symptoms.isFinishing());
        tap(main.findViewById(R.id.home_cure_iv));
        Activity diseases = opened(main);
        tap(find(diseases.getWindow().getDecorView(), "Influenza"));
        tap(find(diseases.getWindow().getDecorView(), "Ear infection"));
        tap(diseases.findViewById(R.id.medical_records_save_btn));
        assertTrue(diseases.isFinishing());

        // The range from 0 to Integer.MAX_VALUE takes every common event of the current member.
        List<CommonEventEntity> events = AlarmDataManager.getDataDBManager(
                main.userManager.getCurrentUserInfoEntity().getUuid()).queryAllCommonEventByRange(0, Integer.MAX_VALUE);
        // The symptom record comes back first and the disease record second, each listing its
        // labels in the order they were tapped.
        assertEquals(2, events.size());
        assertEquals("[\"Cough\",\"Headache\"]",
                new JSONObject(events.get(0).getInfo()).getJSONArray("symptom_type_h").toString());
        assertEquals("[\"Influenza\",\"Ear infection\"]",
                new JSONObject(events.get(1).getInfo()).getJSONArray("clinic_disease").toString());
    }

    @Test
    public void tappingOneDiseaseSelectsOnlyThatOne() throws Exception {
        MainActivity main = startLoggedIn();
        tap(main.findViewById(R.id.home_cure_iv));
        Activity diseases = opened(main);
        View common = diseases.findViewById(R.id.disease_label_layout);
        tap(find(common, "Influenza"));
        // a custom label typed in redraws the disease labels as they are marked
        EditText custom = ((StaggeredLinearLayout) diseases.findViewById(R.id.medical_record_label_layout)).getEditText();
        custom.setText("Rash");
        // IME_ACTION_DONE adds the typed label and triggers the redraw.
        custom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue("tapped", find(common, "Influenza").isSelected());
        assertFalse("not tapped", find(common, "Ear infection").isSelected());
    }

    @Test
    public void switchShowsTheChosenMember() throws Exception {
        MainActivity main = startLoggedIn();
        // a member made as the create screen ends: stored, then the list reloaded
        UserInfoDao.getInstance().createAnonymousUser(UUID.randomUUID().toString(),
                AccountPreferences.getAccountUUID(), "Mia", null, 1, 1, 0, 0, 0);
        EventBus.getDefault().post(EventCodes.userCreated);
        // Waits up to 100 rounds of 20 ms sleep plus 32 ms of looper frames for the reloaded list
        // to hold two members.
        for (int i = 0; i < 100 && main.userManager.getUserInfos().size() < 2; i++) {
            Thread.sleep(20);
            advance(20);
        }
        tap(main.findViewById(R.id.main_fragment_userphoto));
        ListView members = (ListView) main.findViewById(R.id.fragment_slidingmenu_right_userlist);
        View row = find(members, "Mia");
        // Climbs from the matched text to the row that is the list's direct child, which is the
        // view performItemClick is given.
        while (row.getParent() != members) {
            row = (View) row.getParent();
        }
        // Keeps the same wall-time gap between taps that tap keeps.
        Thread.sleep(500);
        int position = members.getPositionForView(row);
        members.performItemClick(row, position, members.getItemIdAtPosition(position));
        advance(1500);

        assertEquals("Mia", ((TextView) main.homeFragment.rootView.findViewById(R.id.main_fragment_title_title)).getText().toString());
        assertEquals("Mia", ((TextView) main.menuFragment.rootView.findViewById(R.id.slidingmenu_left_nikename)).getText().toString());
    }

    /** The main screen after a log-in, its first-run guide skipped. */
    private static MainActivity startLoggedIn() throws Exception {
        // The account set here is the one settingsHelpAndGuidePagesShow expects to find on the
        // account page; it is set before AppStart.start runs.
        System.setProperty("start.account", "parent@example.com");
        MainActivity main = (MainActivity) AppStart.start();
        // frames run as the clock moves, not on their own: the main screen redraws without end
        ShadowChoreographer.setPaused(true);
        // Skipping the first-run guide leaves the main screen in front.
        tap(find(main.getWindow().getDecorView(), "Skip"));
        return main;
    }

    /** The screen that the given one started last (permission requests aside), built and shown. */
    private static Activity opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component are passed over until one names an activity.
        while (next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A missing class fails the test with an AssertionError instead of a checked
            // exception.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(View view) throws InterruptedException {
        // Tapping a view that is missing or hidden fails the test at once.
        assertTrue(view != null && view.isShown());
        Thread.sleep(500); // the screens drop a tap within 400 or 500 ms of wall time after another
        view.performClick();
        // advance(1500) runs 94 frames of 16 ms, about 1504 ms of looper time.
        advance(1500);
    }

    /** Lets the given time pass on the main looper, a frame at a time. */
    private static void advance(long millis) {
        // Each step runs one 16 ms frame, so the time is rounded up to whole frames: advance(20)
        // runs two frames, 32 ms.
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static View find(View view, String text) {
        // Depth first, the first shown TextView whose text equals the given one wins; null when
        // none matches.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
