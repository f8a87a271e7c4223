/*
 * Drives family-member flows end to end: registering and creating a member on the create screen,
 * logging in with a default name, adding a member on the server that a user sync brings in, then
 * editing and deleting it, and uploading a member's events. The helpers build each started
 * activity from its intent with next, read the member list's rows, look members up in UserInfoDao
 * and wrap server calls in callbacks. Each wait goes through AppStart.waitFor on a condition the
 * test reads.
 */
package com.wellatec.pudding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.meldarix.wheelviewlibrary.BirthdayPickerDialog;
import com.meldarix.wheelviewlibrary.WheelPickerDialog;
import com.wellatec.eventlibrary.db.DbManagerFactory;
import com.wellatec.eventlibrary.db.EventDbManager;
import com.wellatec.eventlibrary.event.EventBase;
import com.wellatec.eventlibrary.sync.EventSyncer;
import com.wellatec.eventlibrary.sync.SyncCallback;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.constants.WellatecConfig;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.sync.UserSync;
import com.wellatec.pudding.ui.leftmenu.UserListFragment;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.ui.user.UserCreateActivity1;
import com.wellatec.pudding.ui.user.UserUpdateActivity;
import com.wellatec.pudding.view.LayoutItemEditView;
import com.wellatec.thermometer.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Family members from registration, log-in, the edit screen and the syncs, against the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Test
    public void memberMadeAfterRegisteringIsStoredWithItsFields() throws Exception {
        Activity launcher = AppStart.start();
        // Welcome page, then log-in screen, then the email registration screen, each reached by a
        // tap.
        AppStart.tap(launcher.findViewById(R.id.fragment_welcome_login_or_regist), 100);
        AppStart.tap(launcher.findViewById(R.id.fragment_login_regist_layout), 100);
        ((EditText) launcher.findViewById(R.id.fragment_email_register)).setText("reg-member@example.com");
        ((EditText) launcher.findViewById(R.id.email_register_password_et)).setText("tulip77");
        AppStart.tap(launcher.findViewById(R.id.fragment_email_register_register), 100);
        // The registration reply starts the next screen; until then no intent is queued.
        AppStart.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity survey = next(launcher);
        // The survey is skipped, which starts the member create screen.
        AppStart.tap(survey.findViewById(R.id.survey_skip_tv), 100);
        Activity create = next(survey);
        assertTrue(AppStart.visibleTexts(create.getWindow().getDecorView()).contains(create.getString(R.string.successRegister_title)));
        AppStart.idle(3100);

        ((EditText) create.findViewById(R.id.user_create_name_et)).setText("Jonas");
        // The views with ids 1, 2 and 3 are the rows whose taps open the relation wheel, the sex
        // wheel and the birthday dialog, as the picks after each tap show.
        AppStart.tap(create.findViewById(1), 100);
        pick("Parent");
        AppStart.tap(create.findViewById(2), 100);
        pick("Male");
        AppStart.tap(create.findViewById(3), 100);
        BirthdayPickerDialog birthday = (BirthdayPickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May; only the year is checked later.
        birthday.datePicker.updateDate(2021, 4, 17);
        AppStart.tap(birthday.findViewById(R.id.dialog_birthday_done), 100);
        AppStart.tap(create.findViewById(R.id.user_create_create_tv), 100);
        AppStart.waitFor(create::isFinishing);

        UserInfoEntity jonas = member("Jonas");
        // Picking "Male" is expected to be stored as sex 1 and "Parent" as relation 3; condition
        // and vaccine are not set on the form, and the test expects 2 and 3.
        assertEquals(1, jonas.getSex());
        assertEquals(3, jonas.getRelation());
        assertEquals(2021, java.time.Instant.ofEpochSecond(jonas.getBirthday()).atZone(java.time.ZoneId.systemDefault()).getYear());
        assertEquals(2, jonas.getCondition());
        assertEquals(3, jonas.getVaccine());
        // Builds the screen the create step started before the account's member list is read.
        next(create);
        // The account's own UUID comes first and the new member's second.
        assertEquals(Arrays.asList(AccountPreferences.getAccountUUID(), jonas.getUuid()), AccountPreferences.getAllUserUUID());
    }

    @Test
    public void logInWithOnlyTheDefaultNameOpensTheCreateStepFromLogIn() throws Exception {
        Activity launcher = AppStart.start();
        // -1 means no answer yet; the callback writes the errcode, or 2 when the reply has none or
        // the request failed, so the wait ends on failures too.
        final int[] registered = {-1};
        UserApi.registerForForeign("default-name@example.com", "birch42", WellatecConfig.RANDOM_NAME, "US", "en_US",
                callback(r -> registered[0] = r.optInt("errcode", 2)));
        AppStart.waitFor(() -> registered[0] >= 0);
        assertEquals(0, registered[0]);

        AppStart.tap(launcher.findViewById(R.id.fragment_welcome_login_or_regist), 100);
        ((LayoutItemEditView) launcher.findViewById(R.id.fragment_login_email)).getEditText().setText("default-name@example.com");
        ((EditText) launcher.findViewById(R.id.both_register_password_et)).setText("birch42");
        AppStart.tap(launcher.findViewById(R.id.fragment_login_login), 100);
        AppStart.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity create = next(launcher);
        assertTrue(create instanceof UserCreateActivity1);
        assertTrue(AppStart.visibleTexts(create.getWindow().getDecorView()).contains(create.getString(R.string.successLogin_title)));
    }

    @Test
    public void memberFromTheUserSyncIsEditedAndDeletedInTheMemberList() throws Exception {
        Activity main = logInToMain("edit-member@example.com");
        // Straight after log-in the account has only its own member.
        assertEquals(Arrays.asList(AccountPreferences.getAccountUUID()), AccountPreferences.getAllUserUUID());
        addOnServer("MIA-1", "Mia");
        new UserSync().startSync();
        // listed joins the row names, so "Mia" would also match "Mia Sofie" here.
        AppStart.waitFor(() -> listed(main).contains("Mia"));
        assertTrue(listed(main).contains("Mia"));
        assertEquals(2, AccountPreferences.getAllUserUUID().size());
        // Mia is the member shown, as after a switch: the main screen's title follows her edits
        MultiUserManager members = ((MainActivity) main).userManager;
        for (UserInfoEntity user : members.getUserInfos()) {
            if (user.getUuid().equals("MIA-1")) {
                members.setCurrentUserInfoEntity(user);
            }
        }

        // The stored entity goes to UserUpdateActivity in the "userinfo" extra.
        Activity edit = Robolectric.buildActivity(UserUpdateActivity.class,
                new Intent(main, UserUpdateActivity.class).putExtra("userinfo", member("Mia"))).setup().get();
        ((EditText) edit.findViewById(R.id.user_create_name_et)).setText("Mia Sofie");
        AppStart.tap(edit.findViewById(R.id.user_update_save_tv), 100);
        AppStart.waitFor(() -> listed(main).contains("Mia Sofie"));
        assertTrue(listed(main).contains("Mia Sofie"));
        assertEquals("Mia Sofie", title(main));
        UserInfoEntity mia = member("Mia Sofie");
        // Sex 2, relation 2, condition 1 and vaccine 3 are the values addOnServer sent, and the
        // rename must keep them.
        assertEquals(2, mia.getSex());
        assertEquals(2, mia.getRelation());
        assertEquals(1, mia.getCondition());
        assertEquals(3, mia.getVaccine());

        Activity delete = Robolectric.buildActivity(UserUpdateActivity.class,
                new Intent(main, UserUpdateActivity.class).putExtra("userinfo", mia)).setup().get();
        // Delete asks for confirmation, so the dialog's positive button is tapped too.
        AppStart.tap(delete.findViewById(R.id.user_update_del_tv), 100);
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive), 100);
        AppStart.waitFor(() -> !listed(main).contains("Mia Sofie"));
        assertFalse(listed(main).contains("Mia Sofie"));
        // Once the shown member is gone, the title is expected to read "Baby".
        assertEquals("Baby", title(main));
        assertEquals(Arrays.asList(AccountPreferences.getAccountUUID()), AccountPreferences.getAllUserUUID());
    }

    @Test
    public void eventSyncOfAMemberClearsTheMembersOwnFlags() throws Exception {
        logInToMain("event-member@example.com");
        addOnServer("LEO-1", "Leo");
        // Event times are in seconds, like the clock this is compared against.
        int now = (int) (System.currentTimeMillis() / 1000);
        EventDbManager leo = DbManagerFactory.getDataDBManager("LEO-1");
        leo.insertOrUpdateUserEvent(EventBase.createEventObject("EV-LEO-1", 262145, 1, now, 3600, now - 600, 3600,
                "{\"medicine_num\":3}", now, 1, 1, 1));
        // The inserted event is the only one waiting for upload.
        assertEquals(1, leo.queryUserEventListByNeedUpload().size());

        final String[] outcome = {null};
        EventSyncer syncer = new EventSyncer(AccountPreferences.getAccountUUID(), "LEO-1", AccountPreferences.getAccountAccessToken());
        // The callback records "done" or "failed" with its code, so the wait below ends either
        // way.
        syncer.setSyncEventCallBack(new SyncCallback() {
            public void onCompleteSuccess() {
                outcome[0] = "done";
            }

            public void onCompleteFailed(int code) {
                outcome[0] = "failed " + code;
            }
        });
        syncer.startSync();
        // added while the upload is on its way: it waits for the next sync
        leo.insertOrUpdateUserEvent(EventBase.createEventObject("EV-LEO-2", 262145, 1, now, 3600, now - 300, 3600,
                "{\"medicine_num\":1}", now, 1, 1, 1));
        AppStart.waitFor(() -> outcome[0] != null);
        assertEquals("done", outcome[0]);
        // Only the event stored after startSync is still waiting.
        assertEquals(1, leo.queryUserEventListByNeedUpload().size());
        assertEquals("EV-LEO-2", leo.queryUserEventListByNeedUpload().get(0).getEvent_uuid());
        // The range from now-700 to now-500 takes the first event, at now-600, and leaves out the
        // second, at now-300.
        List<EventBase> sent = leo.queryUserEventListByTimeAndTypeUnDelete(now - 700, now - 500, 262145);
        assertEquals(1, sent.size());
        assertEquals(0, sent.get(0).getIs_new());
    }

    /** Logs in through the log-in presenter (AppStart) and opens the main screen as the log-in screen does. */
    static Activity logInToMain(String email) throws Exception {
        // Every account here logs in with the same password.
        AppStart.logIn(AppStart.start(), email, "cedar321");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle(200);
        return main;
    }

    /** The account's other phone adds a member (Child, female, condition 1, vaccine 3): only the server has it. */
    private static void addOnServer(String uuid, String nick) throws InterruptedException {
        // null means no answer yet; the callback writes the errcode, or 2 when there is none.
        final Integer[] errcode = {null};
        UserApi.addUser(AccountPreferences.getAccountAccessToken(), AccountPreferences.getAccountUUID(), uuid, nick,
                2, 1600000000L, 2, 1, 3, callback(r -> errcode[0] = r.optInt("errcode", 2)));
        AppStart.waitFor(() -> errcode[0] != null);
        assertEquals(Integer.valueOf(0), errcode[0]);
    }

    private static String listed(Activity main) {
        // Reads the nickname of every row but the last from the right sliding menu's adapter and
        // joins them with '|'.
        UserListFragment list = (UserListFragment) main.getFragmentManager().findFragmentByTag(FragmentTags.SLIDING_MENU_RIGHT_FRAGMENT_TAG);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.adapter.getCount() - 1; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            rows.append(((TextView) list.adapter.getView(i, null, list.mListView).findViewById(R.id.slidingmenu_right_item_nickname)).getText()).append('|');
        }
        return rows.toString();
    }

    /** The main screen's title: the current member's name. */
    private static String title(Activity main) throws InterruptedException {
        // Lets queued main-screen work run first so the title shows the latest member.
        AppStart.idle(100);
        return ((TextView) main.findViewById(R.id.main_fragment_title_title)).getText().toString();
    }

    /**
     * Finds the account's member by exact nickname in UserInfoDao, or returns null when none
     * matches.
     */
    private static UserInfoEntity member(String nick) {
        for (UserInfoEntity user : UserInfoDao.getInstance().queryUserInfos(AccountPreferences.getAccountUUID())) {
            if (nick.equals(user.getNickName())) {
                return user;
            }
        }
        return null;
    }

    /**
     * Turns a JSON answer into a call of the consumer; a failed request passes an empty object, so
     * optInt falls back to its default.
     */
    private static JsonResponseCallback callback(java.util.function.Consumer<JSONObject> answer) {
        return new JsonResponseCallback() {
            public void onStartRequest() {
            }

            public void onSuccessResponse(JSONObject response) {
                answer.accept(response);
            }

            public void onErrorResponse(int code) {
                answer.accept(new JSONObject());
            }
        };
    }

    /** Turns the shown wheel to the item (as a finger would: scroll, lift) and taps done. */
    private static void pick(String item) throws InterruptedException {
        WheelPickerDialog dialog = (WheelPickerDialog) ShadowDialog.getLatestDialog();
        // The wheel is turned through AppStart.turn so the dialog's done button takes the item.
        AppStart.turn(dialog.singleWheel, item);
        AppStart.tap(dialog.findViewById(R.id.dialog_wheel_done), 100);
    }

    private static Activity next(Activity from) throws Exception {
        // The intent's component names the class to build, and passing the intent hands its extras
        // to the new screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        AppStart.idle(200);
        return screen;
    }
}
