/*
 * Robolectric tests for the member detail screen, the editor it opens and the insurance sign-up it
 * sends over HTTPS. setUp seeds the shared Room database with one district, county and sub-county
 * and two members: member 1 has a member_id and place ids, member 2 has neither. It also stores a
 * token in default preferences and starts a CoopServer that expects the same token, and tearDown
 * stops that server so the next test can bind the port again. Robolectric does not launch started
 * intents, so each test builds the next activity from them by hand.
 */
package com.valtavik.aroza.ui.member;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.toolbox.JsonRequest;
import com.valtavik.aroza.R;
import com.valtavik.aroza.models.database.AppDatabase;

import coop.CoopServer;

import java.lang.reflect.Method;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private CoopServer server;

    @Before
    public void setUp() throws Exception {
        // CoopMemberDAO has no insert, so rows go in as raw SQL through the open helper. The
        // static AppDatabase instance can outlive a test, so INSERT OR REPLACE restores rows that
        // earlier tests edited.
        SupportSQLiteDatabase sql = AppDatabase.getAppDatabase(app).getOpenHelper().getWritableDatabase();
        sql.execSQL("INSERT OR REPLACE INTO District (id, name) VALUES (?, ?)", new Object[]{7, "Gulu"});
        sql.execSQL("INSERT OR REPLACE INTO County (id, name) VALUES (?, ?)", new Object[]{8, "Aswa"});
        sql.execSQL("INSERT OR REPLACE INTO SubCounty (id, name) VALUES (?, ?)", new Object[]{9, "Paicho"});
        // Member 2 leaves member_id and all three place columns null. That triggers the
        // layout-text fallback on the detail screen and the server's "field is required" answer.
        sql.execSQL("INSERT OR REPLACE INTO CoopMember (id, member_id, first_name, surname, district, county, sub_county) VALUES (?, ?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, "M-1", "Akello", "Grace", "7", "8", "9", 2, null, "Okello", "John", null, null, null});
        // commit writes at once, so the token is stored before any activity or request reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "secret").commit();
        // The server accepts only requests whose Authorization header is "Token " followed by this
        // same value.
        server = new CoopServer("secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DetailActivity open(int farmer) {
        // setup() runs create, start, resume and visible, so the screen has loaded its member
        // before the test reads any view.
        return Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("farmer", farmer)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the insure button, confirms the dialog, then lets the main looper run until the
     * progress dialog closes. The request uses a real socket on another thread, so the loop sleeps
     * and idles up to 200 times at 50 ms each, about 10 seconds, and then returns either way.
     */
    private DetailActivity insure(int farmer) throws InterruptedException {
        DetailActivity activity = open(farmer);
        activity.findViewById(R.id.btnIns).performClick();
        // Relies on the insure tap having opened a confirmation dialog, whose positive button
        // starts the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int n = 0; n < 200 && activity.pbar.isShowing(); n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void showsMemberWithPlaceNamesOrLayoutText() {
        // Member 1's place ids 7, 8 and 9 resolve through the lookup tables to the seeded names,
        // and the profile image is expected to be a TextDrawable.
        DetailActivity activity = open(1);
        assertEquals("Akello Grace", text(activity, R.id.txtdName));
        assertEquals("Gulu", text(activity, R.id.txtDistrict));
        assertEquals("Aswa", text(activity, R.id.txtdCoop));
        assertEquals("Paicho", text(activity, R.id.txtSubCounty));
        assertTrue(((ImageView) activity.findViewById(R.id.imgFarmerProfile)).getDrawable() instanceof TextDrawable);
        // Member 2 has no place ids, so the screen is expected to keep the layout's own
        // placeholder texts.
        activity = open(2);
        assertEquals("District", text(activity, R.id.txtDistrict));
        assertEquals("Sub-county", text(activity, R.id.txtSubCounty));
    }

    @Test
    public void editSavesTheMemberAndShowsTheChange() {
        DetailActivity detail = open(1);
        // Edit is expected to finish the detail screen and start the editor with the same extra;
        // that intent is then built into a real XMemberProfile.
        detail.findViewById(R.id.btnEdit).performClick();
        assertTrue(detail.isFinishing());
        XMemberProfile editor = Robolectric.buildActivity(XMemberProfile.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Akello", text(editor, R.id.edtFirstName));
        ((EditText) editor.findViewById(R.id.edtVillage)).setText("Laroo");
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals("Laroo", text(shown, R.id.txtVillage));
        assertFalse(text(shown, R.id.txtdUD).isEmpty());
    }

    @Test
    public void editorRefusesAnEmptyFirstName() {
        // Member 2 keeps member 1 out of reach of a save that should be refused. No intent being
        // started shows that the handler returned before writing.
        XMemberProfile editor = Robolectric.buildActivity(XMemberProfile.class, new Intent(app, XMemberProfile.class).putExtra("farmer", 2)).setup().get();
        EditText firstName = editor.findViewById(R.id.edtFirstName);
        firstName.setText("");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("First name is required", firstName.getError().toString());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void insuranceSignUpShowsTheAnswerAndReopensTheScreen() throws Exception {
        // First sign-up for M-1, so the server answers status OK. The screen is expected to show
        // that in a toast and restart itself for the same farmer id.
        DetailActivity activity = insure(1);
        assertEquals("Insurance created for member M-1", ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("farmer", 0));
    }

    @Test
    public void insuranceErrorsAreToldApart() throws Exception {
        // The server's set of insured ids lasts as long as this test's CoopServer, so the second
        // request for M-1 gets the ERROR status, and its response text is shown in an alert.
        insure(1);
        insure(1);
        assertEquals("Member M-1 is already insured", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Member 2 sends an empty member_id and the server answers with a member_id array. The
        // alert is expected to show each message followed by CRLF.
        insure(2);
        assertEquals("This field is required.\r\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reflection calls the private updateInsurance to build the request, then hands a response
        // straight to deliverResponse with no network involved. A response holding only a code key
        // is expected to show its value plus CRLF.
        Method build = DetailActivity.class.getDeclaredMethod("updateInsurance", JSONObject.class);
        Method deliver = JsonRequest.class.getDeclaredMethod("deliverResponse", Object.class);
        build.setAccessible(true);
        deliver.setAccessible(true);
        deliver.invoke(build.invoke(open(1), new JSONObject()), new JSONObject().put("code", 0));
        assertEquals("0\r\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the token removed, the Authorization header no longer matches, so the server
        // answers 401. The screen is then expected to show the generic error toast.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("token").commit();
        insure(1);
        assertEquals("Sorry, there seem to be a problem. Try again later", ShadowToast.getTextOfLatestToast());
    }
}
