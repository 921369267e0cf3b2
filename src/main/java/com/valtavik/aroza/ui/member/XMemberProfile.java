/*
 * Loads one member row by the integer "farmer" extra, fills nine edit fields from it, and on Save
 * copies each field's text back into that same entity. It then stamps an update time, writes the
 * row through the DAO and opens DetailActivity with the same id. The fields, the loaded member and
 * the database handle are shared between onCreate and the click listener, so onCreate must finish
 * before any save.
 */
package com.valtavik.aroza.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavik.aroza.R;
import com.valtavik.aroza.models.database.AppDatabase;
import com.valtavik.aroza.models.database.CoopMember;

/**
 * Edits one cooperative member's text fields and saves them to the local database.
 */
public class XMemberProfile extends AppCompatActivity {
    EditText edtFirstName,edtSurname,edtGender,edtDOB,edtPhoneNumber,edtNIN,edtVillage,edtLandAcreage,edtProducts;
    Button btnSave;
    /**
     * Row id of the member being edited, reused as the "farmer" extra for DetailActivity so the
     * next screen shows the same row.
     */
    int farmer;
    AppDatabase db;
    CoopMember member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmember_profile);
        // If the extras bundle exists but lacks the key, getInt returns 0.
        farmer = getIntent().getExtras().getInt("farmer");
        db = AppDatabase.getAppDatabase(this);
        member = db.coopMemberDAO().getCoopMemberById(farmer);
        edtFirstName = field(R.id.edtFirstName, member.getFirst_name());
        edtSurname = field(R.id.edtSurname, member.getSurname());
        edtGender = field(R.id.edtGender, member.getGender());
        edtDOB = field(R.id.edtDOB, member.getDate_of_birth());
        edtPhoneNumber = field(R.id.edtPhoneNumber, member.getPhone_number());
        edtNIN = field(R.id.edtNIN, member.getNin());
        edtVillage = field(R.id.edtVillage, member.getVillage());
        edtLandAcreage = field(R.id.edtLandAcreage, member.getLand_acreage());
        edtProducts = field(R.id.edtProducts, member.getProducts());
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen's icon shows the first name's first letter.
                if(edtFirstName.length()==0) {
                    // Showing the error and returning leaves the member and the database
                    // untouched; a name of only spaces still passes this length check.
                    edtFirstName.setError("First name is required");
                    return;
                }
                // Assigning onto the loaded entity keeps its id, so update rewrites the row it
                // came from.
                member.first_name = edtFirstName.getText().toString();
                member.surname = edtSurname.getText().toString();
                member.gender = edtGender.getText().toString();
                member.date_of_birth = edtDOB.getText().toString();
                member.phone_number = edtPhoneNumber.getText().toString();
                member.nin = edtNIN.getText().toString();
                member.village = edtVillage.getText().toString();
                member.land_acreage = edtLandAcreage.getText().toString();
                member.products = edtProducts.getText().toString();
                // HH is the 24-hour clock, and the time is stored as text.
                member.update_date = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
                db.coopMemberDAO().update(member);
                Intent i = new Intent(XMemberProfile.this,DetailActivity.class);
                i.putExtra("farmer",farmer);
                startActivity(i);
                // Finishing keeps this editor off the back stack, so Back from the detail screen
                // does not return here.
                finish();
            }
        });
    }

    /**
     * Binds and fills a field in one call, so each field in onCreate needs only its id and value.
     */
    private EditText field(int id, String text) {
        EditText editText = findViewById(id);
        editText.setText(text);
        return editText;
    }
}
