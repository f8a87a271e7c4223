/*
 * Walks the fever evaluation from the welcome page with nobody logged in. It fills the baby form
 * through picker dialogs and action sheets, picks one symptom, reaches the result screen, enters a
 * weight that is first refused and then accepted, checks the doses, and sends the report by mail.
 * Every step uses AppStart.tap, which waits past the screens' double-tap guard and then runs the
 * clock. The two helpers read the latest dialog's texts and find action-sheet buttons by their
 * text.
 */
package com.wellatec.pudding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldarix.wheelviewlibrary.BirthdayPickerDialog;
import com.wellatec.pudding.view.LayoutItemEditView;
import com.wellatec.thermometer.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "My baby has a fever" from the welcome page: form, symptoms, result, weight and doses, the report by mail. */
@RunWith(RobolectricTestRunner.class)
public class FeverEvaluationTest {

    @Test
    public void evaluationRefusesTooLowWeightShowsDosesAndMailsTheReport() throws Exception {
        Activity app = AppStart.start();
        AppStart.tap(app.findViewById(R.id.fragment_welcome_fever), 100);
        AppStart.tap(app.findViewById(R.id.thermia_disclaimer_agree_tv), 100);
        ((EditText) app.findViewById(R.id.thermia_babyinfo_name_et)).setText("Noah");
        AppStart.tap(app.findViewById(R.id.thermia_babyinfo_temp_et), 100);
        Dialog temperature = ShadowDialog.getLatestDialog();
        AppStart.turn(temperature.findViewById(R.id.picker_select_wheel_view_first), "38");
        // The two wheels give 38 and .7, which the result screen shows as 38.70°C.
        AppStart.turn(temperature.findViewById(R.id.picker_select_wheel_view_second), ".7");
        AppStart.tap(temperature.findViewById(R.id.picker_select_tvt_done), 100);
        AppStart.tap(app.findViewById(R.id.thermia_babyinfo_birthday_et), 100);
        BirthdayPickerDialog birthday = (BirthdayPickerDialog) ShadowDialog.getLatestDialog();
        LocalDate born = LocalDate.now().minusMonths(19);
        // DatePicker months count from zero, hence the minus one; the baby is 19 months old.
        birthday.datePicker.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        AppStart.tap(birthday.findViewById(R.id.dialog_birthday_done), 100);
        AppStart.tap(app.findViewById(R.id.thermia_babyinfo_condition_liv), 100);
        AppStart.tap(button(app, R.string.addUser_alert_condition_no), 100);
        AppStart.tap(app.findViewById(R.id.thermia_babyinfo_vaccine_liv), 100);
        AppStart.tap(button(app, R.string.addUser_alert_vaccine_yes), 100);
        AppStart.tap(app.findViewById(R.id.thermia_babyinfo_next_tv), 100);
        AppStart.tap(app.findViewById(R.id.thermia_symptom_rash_liv), 100);
        AppStart.tap(app.findViewById(R.id.thermia_symptom_next_tv), 100);
        // The symptom step may answer late, so the test polls until the result screen's weight
        // field exists.
        AppStart.waitFor(() -> app.findViewById(R.id.thermia_result_weight_tv) != null);
        assertEquals("38.70°C", ((TextView) app.findViewById(R.id.thermia_result_temperature_tv)).getText().toString());

        AppStart.tap(app.findViewById(R.id.thermia_result_weight_tv), 100);
        ((EditText) app.findViewById(R.id.thermia_result_input_weight_weight_et)).setText("1.5");
        // 500 ms instead of 100 leaves time for the refusal dialog to show.
        AppStart.tap(app.findViewById(R.id.thermia_result_input_weight_confirm_tv), 500);
        // The expected wording comes from the app's own string resource with "2.7" filled into
        // both places, so a change to either the resource or the numbers breaks the match.
        String tooLow = String.format(app.getString(R.string.dosing_weight_body_blow), "2.7", "2.7");
        assertTrue("1.5 kg refused: " + dialogTexts(), dialogTexts().contains(tooLow));
        // While the weight is refused, the weight form stays open.
        assertTrue(app.findViewById(R.id.thermia_result_input_weight_confirm_tv).isShown());
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive), 100);
        ((EditText) app.findViewById(R.id.thermia_result_input_weight_weight_et)).setText("12.5");
        AppStart.tap(app.findViewById(R.id.thermia_result_input_weight_confirm_tv), 100);
        // Accepting 12.5 kg removes the weight input fragment, and the doses are checked only
        // after it is gone.
        AppStart.waitFor(() -> app.getFragmentManager().findFragmentByTag("ThermiaInputWeightFragment") == null);
        for (int dose : new int[]{R.id.thermia_result_medicine_weight_tv, R.id.thermia_result_medicine_weight1_tv}) {
            TextView text = app.findViewById(dose);
            assertTrue("dose " + text.getText(), text.getText().toString().matches("\\d+mg"));
            assertTrue("dose " + text.getText() + " shown", text.isShown());
        }

        AppStart.tap(app.findViewById(R.id.thermia_result_save_btn), 100);
        ((LayoutItemEditView) app.findViewById(R.id.thermia_save_email_liev)).getEditText().setText("noahs.dad@example.net");
        AppStart.tap(app.findViewById(R.id.thermia_save_send_tv), 100);
        String waiting = app.getString(R.string.hint_waiting);
        // Waits until the waiting hint's dialog is gone; after that, no dialog at all may be left
        // showing.
        AppStart.waitFor(() -> !dialogTexts().contains(waiting));
        assertEquals("dialogs after sending", new ArrayList<String>(), dialogTexts());
        assertFalse(app.findViewById(R.id.thermia_save_send_tv).isShown());
        assertTrue(app.findViewById(R.id.thermia_save_success_tv).isShown());
    }

    /** The texts of the dialog on screen, if any. */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then closed may still be the latest one, so isShowing
        // decides between its texts and an empty list.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : AppStart.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The open action sheet's button with that text. */
    private static View button(Activity app, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText also returns views whose text merely contains the string, ignoring
        // case, so the filter below keeps only a Button whose text equals it; get throws if there
        // is none.
        app.findViewById(android.R.id.content).findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(v -> v instanceof Button && app.getString(text).contentEquals(((Button) v).getText())).findFirst().get();
    }
}
