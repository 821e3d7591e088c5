/*
 * Drives QuestionnaireActivity end to end under Robolectric, against a local AicsServer that
 * serves questionnaire files from a temporary folder. Each test writes its questions as JSON,
 * launches the screen and waits for the background fetch. It then clicks and types in the
 * RecyclerView items and checks visibility, error texts, page changes and the answers the server
 * stored. The helpers lay the list out on a very tall canvas so every item is bound, and they find
 * rows, buttons and wheels by walking the view tree.
 */
package com.t4f.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AicsServer;

/**
 * The questionnaire screen as a game opens it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AicsServer server;
    private QuestionnaireActivity activity;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        // The server reads questionnaires from this folder; open and openErrorsShowInTheTip write
        // files under questionnaire/ inside it.
        server = AicsServer.start(0, data.getRoot().getPath());
        ConstantUtil.InitParams.aicsUrl = "http://127.0.0.1:" + server.port();
        ConstantUtil.InitParams.udid = "device-1";
        // With an empty token, answers are stored under the device id; submit() reads them back as
        // d1/device-1.
        ConstantUtil.InitParams.accountToken = "";
    }

    @After
    public void stopServer() {
        // Two tests replace server while they run; this stops whichever server is current.
        server.stop();
    }

    // ---------------------------------------------------------------- helpers

    /** Stores a questionnaire with these questions (JSON, ' for "), then opens the screen on it. */
    private void open(String... questions) throws Exception {
        // Every test questionnaire is written to the same file, q.json, and launched as id "q".
        final Path file = data.getRoot().toPath().resolve("questionnaire/q.json");
        Files.createDirectories(file.getParent());
        // Every ' becomes ", so no label in these tests may contain an apostrophe. Titles, numbers
        // and tags are all displayed, and questionnaireVersion is "2", which
        // submitSendsTheAnswersWithTimeTaken expects to see sent back.
        Files.writeString(file, ("{'title':'Survey','description':'','questionnaireVersion':'2','canAnswer':true,"
                + "'displayQuestionTitle':true,'displayQuestionNumber':true,'displayQuestionTag':true,'questions':["
                + String.join(",", questions) + "]}").replace('\'', '"'));
        launch("q");
    }

    private void launch(String questionnaireId) {
        // These are the five extras QuestionnaireActivity reads. distribute_id "d1" is the first
        // half of the key the answers are stored under.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class)
                .putExtra("questionnaire_id", questionnaireId).putExtra("distribute_id", "d1")
                .putExtra("server_id", "s1").putExtra("role_id", "r1").putExtra("platform_id", "p1");
        // setup takes the activity through create, start and resume. The fetch still runs on its
        // own thread, so the list is not ready yet.
        activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        list = activity.findViewById(id("t4f_aics_questionnaire_recycler_view"));
        // Ready means one of the two outcomes of showQuestionnaire: either an adapter was
        // attached, or the tip became visible.
        waitFor(() -> list.getAdapter() != null || tip().getVisibility() == View.VISIBLE);
    }

    private void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 seconds, idling the main looper on each turn so that the
        // runOnUiThread posts from the background thread get run.
        final long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    private String string(String name) {
        return ResourceUtil.getString(activity, name);
    }

    private TextView tip() {
        return activity.findViewById(id("t4f_aics_questionnaire_tip_txt"));
    }

    /** The item at this position of the current page, laid out so that every item is bound. */
    private View item(int position) {
        // findViewHolderForAdapterPosition only finds bound holders. A position beyond the
        // 40,000-pixel height would give null and throw on itemView.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends View> T view(int position, String idName) {
        return item(position).findViewById(id(idName));
    }

    /**
     * Depth-first, each parent before its children, so matches come back in view-tree order; the
     * root itself counts when it matches.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of that question's views with this id, in order. */
    private List<String> texts(int position, String idName) {
        final List<String> texts = new ArrayList<>();
        for (TextView text : all(item(position), TextView.class)) {
            // Matches by id across the whole item, so nested option rows are searched as well.
            if (text.getId() == id(idName)) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The labels of the option rows that question shows, in order. */
    private List<String> options(int position) {
        return texts(position, "t4f_aics_options_title");
    }

    /** The option row of that question with this label. */
    private View row(int position, String label) {
        // Takes the first title with this label and climbs two parents to the row that holds both
        // the title and its button. This ties the helper to that layout depth.
        return (View) all(item(position), TextView.class).stream()
                .filter(t -> t.getId() == id("t4f_aics_options_title") && t.getText().toString().equals(label))
                .findFirst().get().getParent().getParent();
    }

    private void pick(int position, String label) {
        // Clicks the row's first CompoundButton, so a pick toggles a checkbox or selects a radio
        // button.
        all(row(position, label), CompoundButton.class).get(0).performClick();
    }

    private List<String> checked(int position) {
        final List<String> labels = new ArrayList<>();
        for (CompoundButton button : all(item(position), CompoundButton.class)) {
            if (button.isChecked()) {
                // The title is looked up in the button's direct parent, so the button and its
                // title must sit in the same container.
                labels.add(((TextView) ((View) button.getParent()).findViewById(id("t4f_aics_options_title"))).getText().toString());
            }
        }
        return labels;
    }

    private boolean shown(int position) {
        // A question counts as shown when its title layout is visible. Hidden questions still
        // exist as items in the list.
        return view(position, "t4f_aics_title_layout").getVisibility() == View.VISIBLE;
    }

    private String error(int position) {
        final TextView error = view(position, "t4f_aics_questionnaire_error_msg_txt");
        // Returns null while the error view is hidden, so a leftover text in a hidden view does
        // not count.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private void type(int position, String text) {
        final EditText editText = view(position, "t4f_aics_input_et");
        // Focus is requested before setText, in the order a user would follow when typing.
        editText.requestFocus();
        editText.setText(text);
    }

    /** Clicks the button that ends the page: the paginator's "next" or "submit", or the end item's. */
    private Button pageButton() {
        // The first Button in the last adapter item is expected to be the button that ends the
        // page.
        return all(item(list.getAdapter().getItemCount() - 1), Button.class).get(0);
    }

    private void next() {
        pageButton().performClick();
        // item(0) runs pending work and lays the new page out, so the next lookup sees the new
        // first item.
        item(0);
    }

    private String pageTitle(int position) {
        // On a later page, position 0 is that page's first question. The first page starts with
        // the questionnaire header instead.
        return ((TextView) view(position, "form_title")).getText().toString();
    }

    /** Submits with the page button and returns the answers the server received. */
    private JSONObject submit() throws Exception {
        pageButton().performClick();
        // Waits first for the server to store the answers, then for the toast that the activity
        // posts after the reply.
        waitFor(() -> !server.questionnaires.isEmpty());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Answers are stored as JSON text, keyed by distribute id and device id.
        return new JSONObject(server.questionnaires.get("d1/device-1"));
    }

    /** What a user's turn of the wheel does: the value, then the wheel's listener. */
    private static void turn(NumberPicker wheel, int value) {
        // setValue alone does not call the change listener, so the listener is read by reflection
        // and called by hand. The new value passed is wheel.getValue(), which can differ from
        // value because the picker keeps its value inside its range.
        final int old = wheel.getValue();
        wheel.setValue(value);
        final NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
        if (listener != null) {
            listener.onValueChange(wheel, old, wheel.getValue());
        }
    }

    private static long millis(int year, int month, int day, int hour, int minute, int second) {
        final Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so unset fields such as milliseconds are zero. Calendar
        // months count from 0, hence month - 1. The result is in the default time zone.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    // ---------------------------------------------------------------- 1. open

    @Test
    public void sampleQuestionnaireOpens() throws Exception {
        // Uses the sample data folder instead of the temporary one, so the server is restarted and
        // aicsUrl is pointed at the new port.
        server.stop();
        server = AicsServer.start(0, "stubs/server/data");
        ConstantUtil.InitParams.aicsUrl = "http://127.0.0.1:" + server.port();
        launch("1");
        assertEquals("Player survey", ((TextView) view(0, "t4f_aics_questionnaire_item_title_title")).getText().toString());
        // Five adapter items are expected, with the header at position 0 and the first question at
        // 1.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("1. Do you enjoy the game?【Single choice】", pageTitle(1));
        final Spanned title = (Spanned) ((TextView) view(1, "form_title")).getText();
        // Finds the span drawn in that exact color and expects it to end where the 【 type tag
        // begins, so the tag itself falls outside the span.
        final ForegroundColorSpan blue = Arrays.stream(title.getSpans(0, title.length(), ForegroundColorSpan.class))
                .filter(span -> span.getForegroundColor() == 0xff1a73e8).findFirst().get();
        assertEquals(title.toString().indexOf('【'), title.getSpanEnd(blue));
        assertEquals(4, options(1).size());
    }

    @Test
    public void openErrorsShowInTheTip() throws Exception {
        // The folder holds no such questionnaire, and the tip is expected to show the load-error
        // string.
        launch("missing");
        assertEquals(string("t4f_aics_questionnaire_load_error"), tip().getText().toString());

        final Path file = data.getRoot().toPath().resolve("questionnaire/closed.json");
        Files.createDirectories(file.getParent());
        // With canAnswer false, the reason replaces the load-error text and no adapter is ever
        // attached.
        Files.writeString(file, "{\"canAnswer\":false,\"cannotAnswerReason\":\"Already answered\",\"questions\":[]}");
        launch("closed");
        assertEquals("Already answered", tip().getText().toString());
        assertNull(list.getAdapter());
    }

    // ---------------------------------------------------------------- 2. single choice

    @Test
    public void singleChoiceOptionFormsAndTheirRequiredBlank() throws Exception {
        // Three options: a plain one, one with a required text blank, and one with a drop-down.
        // The paginator makes next() run the page checks.
        open("{'id':'q1','type':'radio','topicNumber':1,'title':'Color','required':true,'options':["
                        + "{'id':'o1','label':'Red'},"
                        + "{'id':'o2','label':'Other','optionForm':{'type':'input','required':true,'placeholder':'Which?'}},"
                        + "{'id':'o3','label':'Mixed','optionForm':{'type':'select','option':[{'id':'s1','label':'Warm'},{'id':'s2','label':'Cold'}]}}]}",
                "{'id':'p1','type':'paginator'}");
        // Nothing is picked on a required question, so the required error shows.
        next();
        assertEquals(string("t4f_aics_questionnaire_error_answer_required"), error(1));

        pick(1, "Mixed");
        final Spinner spinner = row(1, "Mixed").findViewById(id("t4f_aics_inner_question_spinner"));
        // Picking Mixed reveals its drop-down, whose second entry is Cold.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals("Cold", spinner.getAdapter().getItem(1));

        pick(1, "Other");
        // Radio behaviour: picking Other clears Mixed, so only Other stays checked.
        assertEquals(Arrays.asList("Other"), checked(1));
        final EditText blank = row(1, "Other").findViewById(id("t4f_aics_inner_question_edittext"));
        assertEquals("Which?", blank.getHint().toString());
        next();
        // The picked option's own blank is required and still empty, which gives a different
        // message from the question-level one.
        assertEquals(string("t4f_aics_questionnaire_error_fill_option_blank"), error(1));

        ((EditText) row(1, "Other").findViewById(id("t4f_aics_inner_question_edittext"))).setText("blue");
        // An option with a blank is answered as the option id, a comma, then the typed text.
        assertEquals("o2,blue", submit().getString("q1"));
    }

    // ---------------------------------------------------------------- 3. multiple choice

    @Test
    public void mutexOptionStandsAlone() throws Exception {
        // defaultValues is empty, so no option starts checked.
        open("{'id':'q1','type':'checkbox','title':'Modes','defaultValues':[],'options':["
                + "{'id':'a','label':'Story'},{'id':'b','label':'Arena'},{'id':'m','label':'None','optionMutex':true}]}");
        pick(1, "Story");
        pick(1, "Arena");
        assertEquals(Arrays.asList("Story", "Arena"), checked(1));
        // Picking the mutex option clears every other choice, and a later ordinary pick clears the
        // mutex option.
        pick(1, "None");
        assertEquals(Arrays.asList("None"), checked(1));
        pick(1, "Story");
        assertEquals(Arrays.asList("Story"), checked(1));
    }

    @Test
    public void groupAndWithinGroupMutex() throws Exception {
        // Both questions share four options split into two groups of two; only the group settings
        // differ.
        final String options = "'options':[{'id':'g1','label':'Gold'},{'id':'g2','label':'Gems'},{'id':'g3','label':'Skins'},{'id':'g4','label':'Pets'}],"
                + "'optionGroups':[{'name':'Currency','optionIds':['g1','g2']},{'name':'Cosmetics','optionIds':['g3','g4']}],";
        open("{'id':'q1','type':'checkbox','title':'Across','defaultValues':[]," + options
                        + "'optionGroupsSetting':{'groupMutex':true,'showGroupName':true}}",
                "{'id':'q2','type':'checkbox','title':'Within','defaultValues':[]," + options
                        + "'optionGroupsSetting':{'withinGroupMutex':true}}");
        // showGroupName puts the group's name into the item.
        assertTrue(all(item(1), TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Cosmetics")));
        pick(1, "Gold");
        pick(1, "Gems");
        assertEquals(Arrays.asList("Gold", "Gems"), checked(1));
        // With groupMutex, picks inside one group combine, but a pick in the other group clears
        // the first group.
        pick(1, "Skins");
        assertEquals(Arrays.asList("Skins"), checked(1));

        pick(2, "Gold");
        pick(2, "Skins");
        pick(2, "Gems");
        // With withinGroupMutex, Gems replaces Gold in the same group while Skins in the other
        // group stays. checked lists rows in display order, so Gems comes first.
        assertEquals(Arrays.asList("Gems", "Skins"), checked(2));
    }

    @Test
    public void minAndMaxChoices() throws Exception {
        // q1 is required and needs 2 to 3 picks. q0 has min 2 but is not required, has a single
        // option and is left unanswered, and it is expected not to block the page.
        open("{'id':'q1','type':'checkbox','title':'Pick','required':true,'defaultValues':[],'optionsCheckedLimit':{'min':2,'max':3},'options':["
                        + "{'id':'a','label':'A'},{'id':'b','label':'B'},{'id':'c','label':'C'},{'id':'d','label':'D'}]}",
                "{'id':'q0','type':'checkbox','title':'Optional','defaultValues':[],'optionsCheckedLimit':{'min':2},'options':[{'id':'e','label':'E'}]}",
                "{'id':'p1','type':'paginator'}", "{'id':'q2','type':'description','title':'Next'}");
        pick(1, "A");
        next();
        // One pick against min 2 gives the min message, formatted with 2.
        assertEquals(String.format(string("t4f_aics_questionnaire_error_min_select_options"), 2), error(1));
        for (String label : new String[]{"B", "C", "D"}) {
            pick(1, label);
        }
        next();
        // Four picks against max 3 give the max message, formatted with 3.
        assertEquals(String.format(string("t4f_aics_questionnaire_error_max_select_options"), 3), error(1));
        // Clicking D again unchecks it and leaves three picks, so next() moves on to the page
        // after the paginator.
        pick(1, "D");
        next();
        assertEquals("Next", pageTitle(0));
    }

    // ---------------------------------------------------------------- 4. fill in the blank

    @Test
    public void eachInputTypeChecksWithItsMessage() throws Exception {
        // Each row holds four things: the inputType with extra JSON settings spliced in, a wrong
        // value, a right value, and the expected message key. The trailing 'x':' absorbs the
        // closing quote the template adds, leaving x as an empty string.
        final String[][] blanks = {
                {"text','minTextLength':2,'maxTextLength':5,'x':'", "a", "Alex", "t4f_aics_questionnaire_error_text_min_length"},
                {"textarea','maxTextLength':5,'x':'", "abcdefg", "abc", "t4f_aics_questionnaire_error_text_max_length"},
                {"integer','minNum':12,'maxNum':99,'x':'", "5", "30", "t4f_aics_questionnaire_error_min_number_int"},
                {"integer','maxNum':99,'x':'", "-", "-7", "t4f_aics_questionnaire_error_input_correct_number_format"},
                {"decimal','minNum':0.5,'maxNum':24.0,'precision':1,'x':'", "30.5", "2.5", "t4f_aics_questionnaire_error_max_number_double"},
                {"decimal','precision':1,'x':'", "1.25", "1.2", "t4f_aics_questionnaire_error_illegal_decimal"},
                {"email", "x@", "a@b.co", "t4f_aics_questionnaire_error_input_correct_email_format"},
                {"phone", "12ab", "+8613800138000", "t4f_aics_questionnaire_error_input_correct_phone_format"},
                {"landline", "12", "010-12345678", "t4f_aics_questionnaire_error_input_correct_landline_format"},
                {"phoneOrLandline", "abc", "13800138000", "t4f_aics_questionnaire_error_input_correct_phone_or_landline_format"}};
        final String[] questions = new String[blanks.length + 1];
        for (int i = 0; i < blanks.length; i++) {
            questions[i] = "{'id':'f" + i + "','type':'fillBlank','title':'F" + i + "','required':true,'inputType':'" + blanks[i][0] + "'}";
        }
        questions[blanks.length] = "{'id':'p1','type':'paginator'}";
        open(questions);
        for (int i = 0; i < blanks.length; i++) {
            type(i + 1, blanks[i][1]);
        }
        next();
        // Numbers filled into the messages: min length 2 for "a", max length 5 for "abcdefg",
        // minimum 12 for 5, the decimal maximum "24.0" for 30.5, and precision 1 for 1.25. A bare
        // "-" is not a number, and the remaining messages have no placeholder.
        final String[] expected = {string(blanks[0][3]).replace("%d", "2"), string(blanks[1][3]).replace("%d", "5"),
                string(blanks[2][3]).replace("%d", "12"), string(blanks[3][3]), string(blanks[4][3]).replace("%s", "24.0"),
                string(blanks[5][3]).replace("%d", "1"), string(blanks[6][3]), string(blanks[7][3]), string(blanks[8][3]), string(blanks[9][3])};
        for (int i = 0; i < blanks.length; i++) {
            // The title is the assertion message, so a failing row is named in the report.
            assertEquals("F" + i, expected[i], error(i + 1));
            type(i + 1, blanks[i][2]);
        }
        final JSONObject answers = submit();
        for (int i = 0; i < blanks.length; i++) {
            // Every corrected value is stored exactly as typed.
            assertEquals(blanks[i][2], answers.getString("f" + i));
        }
    }

    // ---------------------------------------------------------------- 5. dates

    @Test
    public void datePicksStayInsideTheirRange() throws Exception {
        // Both ends of the range have non-zero hours, minutes and seconds, so clamping of each
        // time field can be seen. The values are epoch milliseconds in local time.
        final String range = "'minDate':" + millis(2024, 3, 10, 8, 15, 30) + ",'maxDate':" + millis(2024, 5, 20, 12, 30, 45);
        open("{'id':'ym','type':'fillBlank','title':'Month','inputType':'yearMonth'," + range + "}",
                "{'id':'dt','type':'fillBlank','title':'When','inputType':'date'," + range + "}");

        // yearMonth: turning the month past the maximum gives the maximum month, and the third
        // wheel, the day wheel, is hidden.
        assertEquals("2024-05", pickDate(1, 2024, 12));
        assertEquals(View.GONE, all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).get(2).getVisibility());
        // A day before the minimum snaps to the minimum, including its time of day.
        assertEquals("2024-03-10 08:15:30", pickDate(2, 2024, 3, 1, 0, 0, 0));
        // Day 31 is turned in a 30-day month and becomes the 30th. The turned time stays, because
        // that moment lies inside the range.
        assertEquals("2024-04-30 21:07:09", pickDate(2, 2024, 4, 31, 21, 7, 9));
    }

    /** Opens the blank's picker, turns its wheels to these values in order and confirms. */
    private String pickDate(int position, int... values) {
        // Tapping the text opens a dialog. The wheels are taken in tree order, so the values run
        // year, month, day, hour, minute, second.
        view(position, "t4f_aics_input_tv").performClick();
        final View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        final List<NumberPicker> wheels = all(dialog, NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            turn(wheels.get(i), values[i]);
        }
        // The first Button in the dialog is expected to be the confirm button.
        all(dialog, Button.class).get(0).performClick();
        return ((TextView) view(position, "t4f_aics_input_tv")).getText().toString();
    }

    // ---------------------------------------------------------------- 6. matrix scale

    @Test
    public void matrixRadioStarAndNpsStoreTheTappedColumn() throws Exception {
        // Four columns for the radio grid and the stars; the NPS question gets eleven columns, n0
        // to n10.
        final String columns = "'columns':[{'id':'c1','title':'1'},{'id':'c2','title':'2'},{'id':'c3','title':'3'},{'id':'c4','title':'4'}]";
        final StringBuilder nps = new StringBuilder("'columns':[");
        for (int i = 0; i <= 10; i++) {
            nps.append(i == 0 ? "" : ",").append("{'id':'n").append(i).append("','title':'").append(i).append("'}");
        }
        open("{'id':'m1','type':'matrixScale','title':'Grid','scoreDisplayType':'radio'," + columns + ",'rows':[{'id':'r1','title':'A'},{'id':'r2','title':'B'}]}",
                "{'id':'m2','type':'matrixScale','title':'Stars','scoreDisplayType':'star'," + columns + ",'rows':[{'id':'r3','title':'C'}]}",
                "{'id':'m3','type':'matrixScale','title':'Nps','scoreDisplayType':'nps'," + nps + "]" + ",'rows':[{'id':'r4','title':''}]}",
                "{'id':'p1','type':'paginator'}");
        // The grid has two rows of four buttons, so index 6 is the third column of the second row,
        // r2.
        all(item(1), CompoundButton.class).get(6).performClick();
        final ViewGroup stars = view(2, "t4f_aics_questionnaire_item_matrix_scale_other_rating_bar");
        assertEquals(4, stars.getChildCount());
        // Child 2 is the third star, so m2 stores c3.
        stars.getChildAt(2).performClick();
        final ViewGroup cells = view(3, "t4f_aics_questionnaire_item_matrix_scale_nps_rating_bar");
        assertEquals(11, cells.getChildCount());
        // Cell 7 stores n7 because the cells start at n0.
        cells.getChildAt(7).performClick();

        assertTrue(all(item(1), CompoundButton.class).get(6).isChecked());
        final ViewGroup starsAgain = view(2, "t4f_aics_questionnaire_item_matrix_scale_other_rating_bar");
        // The star after the tapped one is expected to hold a different drawable object from the
        // tapped one.
        assertFalse(((ImageView) starsAgain.getChildAt(3)).getDrawable() == ((ImageView) starsAgain.getChildAt(2)).getDrawable());
        final JSONObject answers = submit();
        // Row r1 was left unanswered and is expected to be stored as -3.
        assertEquals(-3, answers.getInt("m1_r1"));
        assertEquals("c3", answers.getString("m1_r2"));
        assertEquals("c3", answers.getString("m2_r3"));
        assertEquals("n7", answers.getString("m3_r4"));
    }

    // ---------------------------------------------------------------- 7. logic

    @Test
    public void questionRelationsHideAndShow() throws Exception {
        // Display conditions match option ids with relationType some, all or none. relationRowId
        // picks a matrix row, and topicRelationsType or/and combines several conditions.
        open("{'id':'q1','type':'radio','title':'Like','options':[{'id':'o1','label':'Yes'},{'id':'o2','label':'No'}]}",
                "{'id':'qc','type':'checkbox','title':'Modes','defaultValues':[],'options':[{'id':'x','label':'X'},{'id':'y','label':'Y'}]}",
                "{'id':'qm','type':'matrixScale','title':'Grid','scoreDisplayType':'radio','columns':[{'id':'c1','title':'1'},{'id':'c2','title':'2'}],'rows':[{'id':'r1','title':'A'}]}",
                "{'id':'s1','type':'description','title':'Some','topicRelations':[{'relationTopicId':'q1','relationType':'some','relationValues':['o1']}]}",
                "{'id':'s2','type':'description','title':'Or','topicRelationsType':'or','topicRelations':["
                        + "{'relationTopicId':'q1','relationType':'some','relationValues':['o2']},{'relationTopicId':'qc','relationType':'some','relationValues':['x']}]}",
                "{'id':'s3','type':'description','title':'And','topicRelationsType':'and','topicRelations':["
                        + "{'relationTopicId':'q1','relationType':'some','relationValues':['o1']},{'relationTopicId':'qc','relationType':'all','relationValues':['x','y']}]}",
                "{'id':'s4','type':'description','title':'Row','topicRelations':[{'relationTopicId':'qm','relationRowId':'r1','relationValues':['c2']}]}",
                "{'id':'s5','type':'description','title':'None','topicRelations':[{'relationTopicId':'q1','relationType':'none','relationValues':['o2']}]}");
        // Nothing is answered yet, so every conditional item is hidden, including s5, whose none
        // condition is on the still unanswered q1.
        assertFalse(shown(4) || shown(5) || shown(6) || shown(7) || shown(8));
        pick(1, "Yes");
        // Yes meets s1, and s5 now holds because q1 is answered without No; s2 still needs No or
        // X.
        assertTrue(shown(4) && shown(8));
        assertFalse(shown(5));
        pick(2, "X");
        assertTrue(shown(5));
        // s3 needs Yes together with both X and Y on qc, so X alone is not enough.
        assertFalse(shown(6));
        pick(2, "Y");
        assertTrue(shown(6));
        // Grid button 0 is column c1, which does not meet s4; button 1 is c2, which does.
        all(item(3), CompoundButton.class).get(0).performClick();
        assertFalse(shown(7));
        all(item(3), CompoundButton.class).get(1).performClick();
        assertTrue(shown(7));
    }

    @Test
    public void optionRelationsOnAMultipleChoiceAnswer() throws Exception {
        open("{'id':'qc','type':'checkbox','title':'Modes','defaultValues':[],'options':[{'id':'x','label':'X'},{'id':'y','label':'Y'},{'id':'z','label':'Z'}]}",
                "{'id':'qm','type':'matrixScale','title':'Grid','scoreDisplayType':'radio','columns':[{'id':'c1','title':'1'},{'id':'c2','title':'2'}],'rows':[{'id':'r1','title':'A'}]}",
                "{'id':'q2','type':'radio','title':'Improve','options':["
                        + "{'id':'a','label':'All','optionRelations':[{'relationTopicId':'qc','relationType':'all','relationValues':['x','y']}]},"
                        + "{'id':'b','label':'None','optionRelations':[{'relationTopicId':'qc','relationType':'none','relationValues':['x']}]},"
                        + "{'id':'c','label':'Some','optionRelations':[{'relationTopicId':'qc','relationType':'some','relationValues':['z']}]},"
                        + "{'id':'d','label':'Incomplete','optionRelations':[{'relationTopicId':'qc','relationType':'incomplete','relationValues':['z']}]},"
                        + "{'id':'e','label':'Or','optionRelationsType':'or','optionRelations':["
                        + "{'relationTopicId':'qc','relationType':'some','relationValues':['z']},{'relationTopicId':'qc','relationType':'some','relationValues':['x']}]},"
                        + "{'id':'f','label':'Row','optionRelations':[{'relationRowId':'r1','relationValues':['c2']}]},"
                        + "{'id':'g','label':'Unanswered','optionRelations':[{'relationTopicId':'qn','relationType':'none','relationValues':['x']}]}]}",
                "{'id':'qn','type':'checkbox','title':'Never','options':[{'id':'x','label':'X'}]}");
        // With nothing picked on qc, no option of q2 is listed, not even the none and incomplete
        // ones.
        assertEquals(Arrays.asList(), options(3));
        pick(1, "X");
        // With X only, Incomplete holds because z is not picked, and Or holds through its x
        // branch. None fails because x is picked.
        assertEquals(Arrays.asList("Incomplete", "Or"), options(3));
        pick(1, "Y");
        // X and Y together satisfy All.
        assertEquals(Arrays.asList("All", "Incomplete", "Or"), options(3));
        pick(1, "X");
        pick(1, "Z");
        // Now Y and Z are picked: None holds without x, Some holds with z, Incomplete fails once z
        // is picked, and Or still holds through z.
        assertEquals(Arrays.asList("None", "Some", "Or"), options(3));
        // Grid button 1 is column c2, which satisfies Row. Unanswered never shows because qn is
        // never answered.
        all(item(2), CompoundButton.class).get(1).performClick();
        assertEquals(Arrays.asList("None", "Some", "Or", "Row"), options(3));
    }

    @Test
    public void quotesFillOptionsAndRowsFromEarlierAnswers() throws Exception {
        // qq and qr start with no options and no rows; they take them from qc's current picks, ids
        // and labels included.
        open("{'id':'qc','type':'checkbox','title':'Modes','defaultValues':[],'options':[{'id':'x','label':'Story'},{'id':'y','label':'Arena'},{'id':'z','label':'Co-op'}]}",
                "{'id':'qq','type':'radio','title':'Favourite','options':[],'optionsQuote':{'isEnabled':true,'quoteTopicIds':['qc']}}",
                "{'id':'qr','type':'matrixScale','title':'Rate','scoreDisplayType':'star','columns':[{'id':'c1','title':'1'}],'rows':[],'rowsQuote':{'isEnabled':true,'quoteTopicIds':['qc']}}",
                "{'id':'p1','type':'paginator'}");
        // A quoting question shows form_extra_desc even before anything is quoted.
        assertEquals(View.VISIBLE, view(2, "form_extra_desc").getVisibility());
        pick(1, "Story");
        pick(1, "Co-op");
        // Only the picked options are quoted, in qc's order.
        assertEquals(Arrays.asList("Story", "Co-op"), options(2));
        final List<String> rows = texts(3, "t4f_aics_questionnaire_item_matrix_scale_other_title");
        assertEquals(Arrays.asList("Story", "Co-op"), rows);
        pick(2, "Co-op");
        view(3, "t4f_aics_questionnaire_item_matrix_scale_other_rating_bar").performClick();
        ((ViewGroup) view(3, "t4f_aics_questionnaire_item_matrix_scale_other_rating_bar")).getChildAt(0).performClick();
        final JSONObject answers = submit();
        // Quoted answers keep the source option ids: qq stores z, and the row built from x becomes
        // key qr_x.
        assertEquals("z", answers.getString("qq"));
        assertEquals("c1", answers.getString("qr_x"));
    }

    // ---------------------------------------------------------------- 8. order

    @Test
    public void randomAndGroupedOptionsKeepEveryOptionOnce() throws Exception {
        final String six = "'options':[{'id':'a','label':'A'},{'id':'b','label':'B'},{'id':'c','label':'C'},{'id':'d','label':'D'},{'id':'e','label':'E'},{'id':'f','label':'F'}]";
        open("{'id':'r1','type':'radio','title':'All'," + six + ",'optionsRandom':{'type':'all'}}",
                "{'id':'r2','type':'checkbox','title':'Partial','defaultValues':[]," + six + ",'optionsRandom':{'type':'partial','randomIds':['b','e']}}",
                "{'id':'r3','type':'radio','title':'Groups'," + six + ",'optionGroups':[{'name':'G1','optionIds':['a','b'],'isRandom':true},"
                        + "{'name':'G2','optionIds':['c','d'],'isRandom':true}],'optionGroupsSetting':{'isRandom':true}}",
                "{'id':'r4','type':'matrixScale','title':'Rows','scoreDisplayType':'star','columns':[{'id':'c1','title':'1'}],"
                        + "'rows':[{'id':'x1','title':'X1'},{'id':'x2','title':'X2'},{'id':'x3','title':'X3'}],'rowsRandom':{'type':'all'}}");
        final List<String> labels = Arrays.asList("A", "B", "C", "D", "E", "F");
        for (int position = 1; position <= 3; position++) {
            // Shuffling may change the order but must keep each label exactly once. The set check
            // and the size check together prove it.
            assertEquals(new HashSet<>(labels), new HashSet<>(options(position)));
            assertEquals(6, options(position).size());
        }
        final List<String> partial = options(2);
        // partial shuffles only b and e, so A, C, D and F keep positions 0, 2, 3 and 5.
        assertEquals(Arrays.asList("A", "C", "D", "F"), Arrays.asList(partial.get(0), partial.get(2), partial.get(3), partial.get(5)));
        final List<String> groups = options(3);
        // E and F belong to no group and are expected after the grouped options.
        assertEquals(Arrays.asList("E", "F"), groups.subList(4, 6));
        final List<String> rows = texts(4, "t4f_aics_questionnaire_item_matrix_scale_other_title");
        // Shuffled rows are checked only as a set, since their order can change between runs.
        assertEquals(new HashSet<>(Arrays.asList("X1", "X2", "X3")), new HashSet<>(rows));
    }

    // ---------------------------------------------------------------- 9. pages

    @Test
    public void nextSkipsEmptyAndHiddenPages() throws Exception {
        // Two paginators in a row make an empty page, h1 is always hidden, and h2 needs Yes. After
        // No, the page holding h1 and h2 has nothing visible.
        open("{'id':'q1','type':'radio','title':'Like','options':[{'id':'o1','label':'Yes'},{'id':'o2','label':'No'}]}",
                "{'id':'p1','type':'paginator'}",
                "{'id':'p2','type':'paginator'}",
                "{'id':'h1','type':'description','title':'Hidden','hidden':true}",
                "{'id':'h2','type':'description','title':'Only for yes','topicRelations':[{'relationTopicId':'q1','relationType':'some','relationValues':['o1']}]}",
                "{'id':'p3','type':'paginator'}",
                "{'id':'q2','type':'description','title':'Last page'}",
                "{'id':'p4','type':'paginator'}");
        pick(1, "No");
        next();
        // next() skips both the empty page and the page with only hidden items, and lands on the
        // last page.
        assertEquals("Last page", pageTitle(0));
        // The last page's button carries the submit label, because no visible page follows it.
        assertEquals(string("t4f_aics_sumbit"), pageButton().getText().toString());
    }

    @Test
    public void minFillTimeKeepsNextDisabledWithItsCountdown() throws Exception {
        open("{'id':'q1','type':'description','title':'Read me'}", "{'id':'p1','type':'paginator','minFillTSecond':3}",
                "{'id':'q2','type':'description','title':'Page two'}");
        // With minFillTSecond 3 the button starts disabled.
        assertFalse(pageButton().isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Halfway through, the label is expected to show the wait text formatted with 3.
        assertEquals(String.format(string("t4f_aics_questionnaire_some_seconds_go_on"), 3), pageButton().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 3.5 seconds in total the wait is over: the button is enabled and reads next page.
        assertTrue(pageButton().isEnabled());
        assertEquals(string("t4f_aics_next_page"), pageButton().getText().toString());
        next();
        assertEquals("Page two", pageTitle(0));
    }

    @Test
    public void maxFillTimeMovesOnByItself() throws Exception {
        open("{'id':'q1','type':'fillBlank','title':'Quick','inputType':'text'}", "{'id':'p1','type':'paginator','maxFillTSecond':3}",
                "{'id':'q2','type':'description','title':'Page two'}");
        // Binds the first page before the countdown view, which lies outside the list, is checked.
        item(0);
        final TextView countdown = activity.findViewById(id("t4f_aics_questionnaire_max_fill_second_txt"));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 seconds the remaining-time text is expected to be formatted with 3.
        assertEquals(String.format(string("t4f_aics_questionnaire_current_page_remaining_answer_time"), 3), countdown.getText().toString());
        type(1, "Ann");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, countdown.getVisibility());
        // When the limit runs out the screen moves on by itself: the countdown hides, page two
        // shows, and what was typed is kept for the submit.
        assertEquals("Page two", pageTitle(0));
        assertEquals("Ann", submit().getString("q1"));
    }

    // ---------------------------------------------------------------- 10. checks

    @Test
    public void nextShowsEveryErrorAndScrollsToTheFirst() throws Exception {
        final List<String> questions = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Twelve long descriptions push the three required questions, at positions 13 to 15,
            // below the first screen.
            questions.add("{'id':'d" + i + "','type':'description','title':'Line " + i + "','description':'" + "Text. ".repeat(60) + "'}");
        }
        questions.add("{'id':'q1','type':'fillBlank','title':'Name','required':true,'inputType':'text'}");
        questions.add("{'id':'q2','type':'radio','title':'Like','required':true,'options':[{'id':'o1','label':'Yes'}]}");
        questions.add("{'id':'q3','type':'checkbox','title':'Modes','required':true,'options':[{'id':'x','label':'X'}]}");
        questions.add("{'id':'p1','type':'paginator'}");
        open(questions.toArray(new String[0]));
        final Button next = pageButton();
        // Back to the window's own height, where the questions are far below the top.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        // Confirms that the questions start off screen, so the later check proves a scroll
        // happened.
        assertTrue(layoutManager.findLastVisibleItemPosition() < 13);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Position 13, the first failing question, must now be within the visible range.
        assertTrue(layoutManager.findFirstVisibleItemPosition() <= 13 && layoutManager.findLastVisibleItemPosition() >= 13);
        assertEquals(string("t4f_aics_questionnaire_error_answer_required"), error(13));
        assertEquals(string("t4f_aics_questionnaire_error_answer_required"), error(14));
        // All three errors are set, not only the one scrolled to.
        assertEquals(string("t4f_aics_questionnaire_error_answer_required"), error(15));
    }

    // ---------------------------------------------------------------- 11. submit

    @Test
    public void submitSendsTheAnswersWithTimeTaken() throws Exception {
        open("{'id':'q1','type':'radio','title':'Like','options':[{'id':'o1','label':'Yes'}]}",
                "{'id':'q2','type':'fillBlank','title':'Name','inputType':'text'}");
        pick(1, "Yes");
        type(2, "Ann");
        // Sleeps just over a second, so time_taken, counted in whole seconds, is at least 1.
        Thread.sleep(1100);
        final JSONObject answers = submit();
        assertEquals("o1", answers.getString("q1"));
        assertEquals("Ann", answers.getString("q2"));
        assertTrue(answers.getLong("time_taken") >= 1);
        // questionnaire_version is the file's questionnaireVersion, "2", taken from the parsed
        // bean.
        assertEquals("2", server.requests.get(server.requests.size() - 1).get("questionnaire_version"));
        assertEquals(string("t4f_aics_questionnaire_submit_success"), ShadowToast.getTextOfLatestToast());
        // A successful submit shows the success toast and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSubmitKeepsTheScreen() throws Exception {
        open("{'id':'q1','type':'description','title':'Thanks'}", "{'id':'p1','type':'paginator'}");
        final int port = server.port();
        // With the server stopped the submit call throws, so the activity stays open and shows the
        // failed toast.
        server.stop();
        pageButton().performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(string("t4f_aics_questionnaire_submit_failed"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Restarting on the same port keeps aicsUrl valid, so the same screen can submit again.
        server = AicsServer.start(port, data.getRoot().getPath());
        // Clears the failed toast, so submit() waits for the new one.
        ShadowToast.reset();
        submit();
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------- 12. option image

    @Test
    public void optionImageEnlargesInThePreview() throws Exception {
        // An option with optionImage shows an image next to its label.
        open("{'id':'q1','type':'checkbox','title':'Pets','defaultValues':[],'options':[{'id':'a','label':'Cat','optionImage':{'url':['http://127.0.0.1:1/cat.png']}}]}");
        assertEquals(View.VISIBLE, view(1, "t4f_aics_options_checkbox_image_layout").getVisibility());
        assertEquals("http://127.0.0.1:1/cat.png", ImageAndVideoPreviewActivityTest.glideModel(view(1, "t4f_aics_options_checkbox_image")));
        view(1, "t4f_aics_options_checkbox_image_enlarge").performClick();
        // The enlarge button starts ImageAndVideoPreviewActivity. Building that activity from the
        // captured Intent checks that the Intent carries the list and the id the preview needs.
        final Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageAndVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        final ImageAndVideoPreviewActivity previewActivity = Robolectric.buildActivity(ImageAndVideoPreviewActivity.class, preview).setup().get();
        assertEquals("http://127.0.0.1:1/cat.png", ImageAndVideoPreviewActivityTest.glideModel(
                previewActivity.findViewById(ResourceUtil.getId(previewActivity, "t4f_aics_preview_image"))));
    }
}
