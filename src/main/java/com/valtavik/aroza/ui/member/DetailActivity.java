/*
 * Shows one cooperative member's stored record and lets the user open it for editing or request
 * insurance for that member over the network. onCreate reads the member's local key from the
 * "farmer" extra, opens the database and helpers, and calls initiate to fill the views from the
 * member row and its district, county and sub-county rows. The insurance button asks for
 * confirmation, then sends the member's member_id through updateInsurance, which shows a progress
 * dialog and posts the request with the session token. A successful reply restarts this screen for
 * the same member so the views are read again. Failures are shown in a dialog or toast.
 */
package com.valtavik.aroza.ui.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valtavik.aroza.R;
import com.valtavik.aroza.models.database.AppDatabase;
import com.valtavik.aroza.models.database.CoopMember;
import com.valtavik.aroza.models.database.County;
import com.valtavik.aroza.models.database.District;
import com.valtavik.aroza.models.database.SubCounty;
import com.valtavik.aroza.utils.SessionManager;
import com.valtavik.aroza.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler here relies on fields set in onCreate, so the listeners and initiate must not run
 * before it.
 */
public class DetailActivity extends AppCompatActivity {
    /**
     * Log tag for the Log.v calls around the insurance request.
     */
    private final static String TAG = DetailActivity.class.getSimpleName();
    TextView txtCreateDate,txtName,txtID,txtDOB,txtGender,txtPhoneNumber,txtCounty, txtSubCounty,txtVillage,txtUpdate,txtSyncError,txtdfarmGroup,txtDistrict,txtNIN,txtEmail,txtLandAcreage,txtProducts;
    /**
     * Local database key of the member on show, used for every lookup and passed on to the edit
     * screen and to the restarted screen.
     */
    int farmer;
    Button btnEdit, btnIns;
    ImageView imageView;
    /**
     * The MATERIAL palette picks a colour from the key string, so the same first name always gets
     * the same avatar colour.
     */
    ColorGenerator mGenerator = ColorGenerator.MATERIAL;
    /**
     * Builds round avatar drawables with a border of width 2; initiate fills in the letter and
     * colour.
     */
    private TextDrawable.IBuilder mTextDrawable = TextDrawable.builder().beginConfig()
            .withBorder(2)
            .endConfig()
            .round();
    /**
     * Static, so it is shared by all instances; onCreate assigns it before initiate or any click
     * handler reads it.
     */
    static AppDatabase db;
    Utils utils;
    SessionManager sessionManager;
    /**
     * Shown by updateInsurance before the request is queued and dismissed by both Volley
     * listeners.
     */
    ProgressDialog pbar;
    /**
     * Each screen instance gets its own Volley queue, which the insurance confirmation uses.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // If the extra is absent, getInt returns 0.
        farmer = extras.getInt("farmer");
        // Must be set before initiate, which reads the member row at once.
        db = AppDatabase.getAppDatabase(this);
        utils = new Utils(this,DetailActivity.this);
        sessionManager = new SessionManager(DetailActivity.this);
        btnEdit =  (Button)findViewById(R.id.btnEdit);
        btnIns = (Button)findViewById(R.id.btnIns);
        // The queue and the progress dialog are created here so they already exist when the
        // insurance button is first clicked.
        requestQueue = Volley.newRequestQueue(this);
        pbar = new ProgressDialog(DetailActivity.this);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailActivity.this,XMemberProfile.class);
                i.putExtra("farmer",farmer);
                startActivity(i);
                // Closing this screen means leaving the edit screen does not return to these
                // details, which could be out of date.
                finish();
            }
        });
        // Runs after db and the member key are set, since it queries the database for that key.
        initiate();
        btnIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                builder.setTitle("Confirm Insurance");
                builder.setMessage("Click Okay if you have explained to the farmer about OKO insurance and the farmer accepts to buy insurance.");
                // No negative button is set and the dialog cannot be cancelled, so only OK closes
                // it.
                builder.setCancelable(false);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The member row is read again at confirm time, and only its
                                // member_id field, not the local key, goes into the request body.
                                CoopMember coopMember = db.coopMemberDAO().getCoopMemberById(farmer);
                                JSONObject user = new JSONObject();
                                try {
                                    user.put("member_id", coopMember.getMember_id());
                                    Log.v(TAG, user.toString());
                                    // updateInsurance shows the progress dialog and builds the
                                    // request; adding it to the queue is what sends it.
                                    requestQueue.add(updateInsurance(user));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Binds every view, then fills it from the member row; district, county and sub-county ids are
     * held as strings, parsed with Integer.valueOf and looked up in their own tables.
     */
    public void initiate(){
        imageView = (ImageView) findViewById(R.id.imgFarmerProfile);
        txtName = (TextView)findViewById(R.id.txtdName);
        txtID = (TextView)findViewById(R.id.txtdID);
        txtdfarmGroup = (TextView)findViewById(R.id.txtdfarmGroup);
        txtGender = (TextView)findViewById(R.id.txtdGender);
        txtDOB = (TextView)findViewById(R.id.txtdDOB);
        txtPhoneNumber =(TextView)findViewById(R.id.txtdPhonenumber);
        txtDistrict = (TextView)findViewById(R.id.txtDistrict);
        // The county name is shown in the view with id txtdCoop.
        txtCounty = (TextView)findViewById(R.id.txtdCoop);
        txtSubCounty = (TextView)findViewById(R.id.txtSubCounty);
        txtVillage = (TextView)findViewById(R.id.txtVillage);
        txtLandAcreage = (TextView)findViewById(R.id.txtLandAcreage);
        txtProducts = (TextView)findViewById(R.id.txtProducts);
        txtCreateDate = (TextView)findViewById(R.id.txtdCD);
        txtUpdate= (TextView)findViewById(R.id.txtdUD);
        txtSyncError = (TextView)findViewById(R.id.txtSyncError);
        txtNIN = (TextView)findViewById(R.id.txtNIN);
        CoopMember curMember = db.coopMemberDAO().getCoopMemberById(farmer);
        System.out.println("District"+curMember.getDistrict());
        District curDistrict = null;
        // A lookup is skipped when its id is null, and the label keeps its layout text when the id
        // is null or no row is found.
        if(curMember.getDistrict()!=null) {
            curDistrict = db.districtDAO().getDistrictById(Integer.valueOf(curMember.getDistrict()));
        }
        County curCounty = null;
        if(curMember.getCounty()!=null)
            curCounty = db.countyDAO().getCountyById(Integer.valueOf(curMember.getCounty()));
        SubCounty curSubCounty = null;
        if(curMember.getSub_county()!=null)
            curSubCounty = db.subCountyDAO().getSubCountyById(Integer.valueOf(curMember.getSub_county()));
        txtName.setText(curMember.getFirst_name()+" "+curMember.getSurname());
        txtID.setText(curMember.getMember_id());
        txtGender.setText(curMember.getGender());
        txtdfarmGroup.setText(curMember.getCoop_role());
        txtDOB.setText(curMember.getDate_of_birth());
        txtPhoneNumber.setText(curMember.getPhone_number());
        txtVillage.setText(curMember.getVillage());
        txtLandAcreage.setText(curMember.getLand_acreage());
        txtProducts.setText(curMember.getProducts());
        txtSyncError.setText(curMember.getSync_fail_remark());
        txtNIN.setText(curMember.getNin());
        if(curDistrict!=null)
            txtDistrict.setText(curDistrict.getDistrictName());
        if(curCounty!=null)
            txtCounty.setText(curCounty.getCountyName());
        if(curSubCounty!=null)
            txtSubCounty.setText(curSubCounty.getSubCountyName());
        txtCreateDate.setText(curMember.getCreate_date());
        txtUpdate.setText(curMember.getUpdate_date());
        // color coded icon with the first letter of the first name
        TextDrawable drawable = mTextDrawable.build(String.valueOf(curMember.getFirst_name().charAt(0)),mGenerator.getColor(curMember.getFirst_name()));
        imageView.setImageDrawable(drawable);
    }

    /**
     * Builds, but does not queue, a POST with postparams as the JSON body; the progress dialog is
     * shown as a side effect, so the caller must queue the request for a listener to dismiss it.
     */
    private JsonObjectRequest updateInsurance(JSONObject postparams) {

        pbar.setMessage("Please Wait...");
        pbar.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://coop.example/endpoint/oko/create/", postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v(TAG, "Response: "+response.toString());

                            // With a "status" key the reply is a result; without one, every
                            // top-level value is treated as an error message.
                            if(response.has("status")){
                                String status = response.getString("status");
                                if(status.equals("OK")) {
                                    Toast.makeText(DetailActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(DetailActivity.this,DetailActivity.class);
                                    i.putExtra("farmer",farmer);
                                    // Starting this screen again and finishing the current one
                                    // reloads the member through initiate, which now shows the
                                    // updated record.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                                // Any other status shows nothing, and the only visible change is
                                // the progress dialog closing.
                                if(status.equals("ERROR")) {
                                    utils.mDialog("Error", response.getString("response"));
                                }
                            } else{
                                //get all 1st level keys
                                Iterator<String> keys = response.keys();
                                // Collects one line per key. For example, {"member_id":["Member
                                // not found"]} produces "Member not found" followed by CRLF.
                                StringBuffer stringBuffer = new StringBuffer();
                                //loop through each different key.
                                while (keys.hasNext()) {
                                    //get value from current key
                                    String key = keys.next();
                                    // A key whose value cannot be read is skipped, so the other
                                    // messages are still shown.
                                    try {
                                        String value = response.get(key).toString();
                                        // A one-string JSON array loses two characters at each
                                        // end: ["Member not found"] becomes Member not found.
                                        // Other values are shown whole.
                                        String message = value.startsWith("[\"") ? value.substring(2,value.length()-2) : value;
                                        stringBuffer.append(message);
                                        stringBuffer.append("\r\n");
                                        Log.v(TAG, message);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Shown even when no line was collected, in which case the dialog
                                // body is empty.
                                utils.mDialog("Error",stringBuffer.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every branch, including a caught JSONException, so the
                        // progress dialog always closes once a reply is parsed.
                        pbar.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this on network failure, timeout or an error HTTP status;
                        // the dialog is closed first and only a generic toast is shown.
                        pbar.dismiss();
                        Log.v(TAG, ""+error);
                        Toast.makeText(DetailActivity.this,  "Sorry, there seem to be a problem. Try again later", Toast.LENGTH_SHORT).show();

                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put( "Content-Type", "application/json");
                headers.put( "Authorization", "Token "+sessionManager.getStringItem("token"));
                return headers;
            }
        };

        // Turns off caching so every confirmation reaches the network instead of reusing a stored
        // reply.
        request.setShouldCache(false);
        // Zero retries, so the insurance creation POST is sent at most once, with Volley's default
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        System.out.print(request);
        // The caller owns queuing; onCreate's confirm handler adds it to requestQueue.
        return request;
    }

}
