/*
 * Lets the signed-in user edit the profile that is stored as JSON in preferences under "user".
 * onCreate fills the form from that JSON. Typing a six-character PIN code, or pressing done on
 * that field, starts a lookup through APIManager; its reply comes back to onResponse and fills
 * country, state, district and area from the first post office returned. The register click
 * validates the form, builds a JSON body that includes the stored userId and sends it as a PUT. A
 * successful reply replaces the stored user without its password and opens HomeActivity, and every
 * request opens a progress dialog that onResponse closes first.
 */
package orange.com.orange.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import okhttp3.Headers;

import orange.com.orange.R;
import orange.com.orange.interfaces.ResponseObject;
import orange.com.orange.interfaces.WebServiceCallBack;
import orange.com.orange.interfaces.WebServiceRequest;
import orange.com.orange.networkcommunication.APIManager;
import orange.com.orange.utils.DialogUtils;
import orange.com.orange.utils.ExceptionType;
import orange.com.orange.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity implements WebServiceCallBack{
    /**
     * Parsed from the stored "user" preference in setData; validateReg reads "userId" from it
     * again for the update body.
     */
    private JSONObject userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setTitle(R.string.edit_profile_title);

        // initUI runs before setData, so the PIN watcher is already attached when setData writes a
        // stored PIN code. A six-character stored PIN therefore starts a lookup as soon as the
        // screen opens, and its reply rewrites the four address fields.
        initUI();
        setData();
    }
    private void initUI() {
        final EditText pinCode = findViewById(R.id.pinCode);
        pinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, but looks up only when the text is exactly six characters
                // long: typing the sixth character of 560001 sends 560001, while adding a seventh
                // sends nothing.
                if(s.length() == 6){
                    searchPincodeDetails(Integer.parseInt(pinCode.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the unspecified action as well as done. Returning true consumes the
                // action even when the field is empty and no lookup is sent.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // an empty field has no PIN code to look up
                    if (pinCode.getText().length() > 0) {
                        searchPincodeDetails(Integer.parseInt(pinCode.getText().toString()));
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Passes this activity as both the context and the callback, so the answer arrives in
     * onResponse as GET_PINCODE_DETAILS, which closes the dialog opened here.
     */
    private void searchPincodeDetails(int postcode) {
        DialogUtils.startProgressDialog(this,"");
        APIManager.getInstance().getPinCodeDetails(this,this,"GET",postcode);
    }

    /**
     * getString throws JSONException for any missing key, which jumps to the catch and leaves
     * every later field blank. The password uses optString, which gives an empty string when
     * absent, and the password was removed when the user was stored after an update.
     */
    private void setData() {
        try {
            userData = new JSONObject(PreferenceHelper.getPref(this,"user"));
            EditText emailId = findViewById(R.id.sign_up_email);
            EditText firstName = findViewById(R.id.first_name);
            EditText lastName = findViewById(R.id.last_name);
            EditText mobileNo = findViewById(R.id.mobileNo);
            EditText password = findViewById(R.id.password);
            EditText confirmPassword = findViewById(R.id.confirmPassword);
            RadioButton m = findViewById(R.id.male);
            RadioButton f = findViewById(R.id.female);
            emailId.setText(userData.getString("emailId"));
            lastName.setText(userData.getString("lastName"));
            firstName.setText(userData.getString("firstName"));
            mobileNo.setText(userData.getString("mobileNo"));
            password.setText(userData.optString("password"));
            confirmPassword.setText(userData.optString("password"));
            // Any value other than exactly "Male" checks the female button.
            if (userData.getString("gender").equals("Male")){
                m.setChecked(true);
            }
            else{
                f.setChecked(true);
            }

            EditText country = findViewById(R.id.country);
            EditText state = findViewById(R.id.state);
            EditText district = findViewById(R.id.district);
            EditText area = findViewById(R.id.area);
            EditText pinCode = findViewById(R.id.pinCode);

            // The PIN field is filled only when the key exists and holds a non-empty value.
            if (userData.has("pinCode") && userData.getString("pinCode") != null && userData.getString("pinCode").length() > 0){
                pinCode.setText(userData.getString("pinCode"));
            }
            // The address fields are filled only when a non-empty country is stored; the city
            // value goes into the district field.
            if (userData.getString("country") != null && userData.getString("country").length() > 0 ) {
                country.setText(userData.getString("country"));

                state.setText(userData.getString("state"));

                district.setText(userData.getString("city"));

                // The stored address ends with the district, state and country that save adds to the area.
                String suffix = ", " + userData.getString("city") + ", " + userData.getString("state") + ", " + userData.getString("country");
                String address = userData.getString("address");
                // Example: address "Park Street, Kolkata, West Bengal, India" with city Kolkata,
                // state West Bengal and country India puts "Park Street" in the area field. An
                // address without that exact ending is shown whole.
                area.setText(address.endsWith(suffix) ? address.substring(0, address.length() - suffix.length()) : address);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads every field fresh from the layout. One combined condition must hold before anything is
     * sent: email non-empty and matching Patterns.EMAIL_ADDRESS, both names non-empty, mobile
     * exactly 10 characters, both passwords at least 4 characters and equal, and one gender
     * checked.
     */
    private void validateReg() {
        EditText emailId = findViewById(R.id.sign_up_email);
        EditText firstName = findViewById(R.id.first_name);
        EditText lastName = findViewById(R.id.last_name);
        EditText mobileNo = findViewById(R.id.mobileNo);
        EditText password = findViewById(R.id.password);
        EditText confirmPassword = findViewById(R.id.confirmPassword);
        EditText country = findViewById(R.id.country);
        EditText state = findViewById(R.id.state);
        EditText district = findViewById(R.id.district);
        EditText area = findViewById(R.id.area);
        EditText pinCode = findViewById(R.id.pinCode);
        RadioButton m = findViewById(R.id.male);
        RadioButton f = findViewById(R.id.female);

        try {

            // Logs each check as true/false, concatenated under the tag TEST, in the same order as
            // the condition below.
            Log.v("TEST", "" + !TextUtils.isEmpty(emailId.getText()) + Patterns.EMAIL_ADDRESS.matcher(emailId.getText()).matches() + !TextUtils.isEmpty(firstName.getText()) + !TextUtils.isEmpty(lastName.getText()) +
                    !TextUtils.isEmpty(mobileNo.getText()) + !TextUtils.isEmpty(password.getText()) + !TextUtils.isEmpty(confirmPassword.getText()) + password.getText().toString().equals(confirmPassword.getText().toString()) + (m.isChecked() || f.isChecked()));
            Log.v("TEST", "" + m.isSelected() + f.isSelected());

            if (!TextUtils.isEmpty(emailId.getText()) && Patterns.EMAIL_ADDRESS.matcher(emailId.getText()).matches() && !TextUtils.isEmpty(firstName.getText()) &&
                    !TextUtils.isEmpty(lastName.getText()) && !TextUtils.isEmpty(mobileNo.getText()) && mobileNo.getText().length() == 10 && !TextUtils.isEmpty(password.getText()) && password.getText().length() >= 4 && !TextUtils.isEmpty(confirmPassword.getText()) && confirmPassword.getText().length() >= 4 &&
                    password.getText().toString().equals(confirmPassword.getText().toString()) && (m.isChecked() || f.isChecked())) {
                DialogUtils.startProgressDialog(this, "Register");
                JSONObject data = new JSONObject();

                data.put("emailId", emailId.getText().toString());
                data.put("firstName", firstName.getText().toString());
                data.put("lastName", lastName.getText().toString());
                data.put("password", password.getText().toString());
                data.put("gender", m.isChecked()?"Male":"Female");
                data.put("mobileNo", mobileNo.getText().toString());
                // The country code is always sent as "+91", whatever number is entered.
                data.put("countryCode", "+91");

                // PIN code and the address group are added only when non-empty, so blank fields
                // are left out of the body rather than sent empty.
                if (pinCode.getText().length() > 0)
                    data.put("pinCode", pinCode.getText());
                if (country.getText().length() > 0){
                    data.put("country", country.getText());
                    data.put("state", state.getText());
                    data.put("city", district.getText());
                    // Joins area, district, state and country with ", ", the same suffix that
                    // setData strips off again; "Park Street" with Kolkata, West Bengal, India
                    // gives "Park Street, Kolkata, West Bengal, India".
                    data.put("address", area.getText() + ", " + district.getText() + ", " + state.getText() + ", " + country.getText());
                }
                // A stored user without "userId" makes getLong throw, which ends in the catch and
                // its toast instead of the request.
                data.put("userId",userData.getLong("userId"));

                APIManager.getInstance().updateUserProfile(this, this, "PUT", data);
            } else {

                // Each check runs on its own, so several fields can show errors at once. A later
                // setError on the same field replaces the earlier one: an empty email first gets
                // the required message, then the invalid-email message, because empty text fails
                // the pattern too.
                if (TextUtils.isEmpty(emailId.getText()))
                    emailId.setError(getString(R.string.error_field_required));
                if (!Patterns.EMAIL_ADDRESS.matcher(emailId.getText()).matches())
                    emailId.setError(getString(R.string.invalid_email));
                if (TextUtils.isEmpty(firstName.getText()))
                    firstName.setError(getString(R.string.error_field_required));
                if (TextUtils.isEmpty(lastName.getText()))
                    lastName.setError(getString(R.string.error_field_required));
                if (TextUtils.isEmpty(mobileNo.getText()) || mobileNo.getText().length() != 10)
                    mobileNo.setError(getString(R.string.error_field_required));
                if (TextUtils.isEmpty(password.getText()))
                    password.setError(getString(R.string.error_field_required));
                if (TextUtils.isEmpty(password.getText()))
                    password.setError(getString(R.string.error_field_required));
                if (password.getText().length() < 4)
                    password.setError(getString(R.string.password_greater_than_four_letters));
                // A confirmation shorter than four characters reports length only; the mismatch
                // message, set on both fields, appears only when the confirmation is long enough.
                if (confirmPassword.getText().length() < 4)
                    confirmPassword.setError(getString(R.string.password_greater_than_four_letters));
                else if (!confirmPassword.getText().toString().equals(password.getText().toString()))
                {
                    password.setError(getString(R.string.password_match));
                    confirmPassword.setError(getString(R.string.password_match));
                }

                DialogUtils.showToast(this,"Please fill up all fields.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showToast(this,"failed to create registration request.");

        }
    }
    /**
     * Public, with a single View parameter, so it fits the click-handler signature; all the work
     * is in validateReg.
     */
    public void register(View view){
        validateReg();
    }

    private void gotoHome(){
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so back from HomeActivity does not return to the form.
        finish();
    }

    @Override
    public void onResponse(WebServiceRequest requestType, String response, ExceptionType responseStatus, Headers headers, ResponseObject responseObject) {
        // The dialog is closed before the request type is checked, so it closes for every reply.
        DialogUtils.stopProgressDialog();
        switch (requestType){
            case UPDATE_USER_PROFILE:

                if(responseStatus == ExceptionType.CONNECTED){
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only a reply whose "status" is true stores "data" as the new user; any
                        // other reply shows a toast and stays on the form.
                        if (object.getBoolean("status")){

                            JSONObject user = object.getJSONObject("data");
                            // The password is not kept on the device.
                            user.remove("password");
                            // Replaces the whole stored user, so setData here and HomeActivity
                            // later read the server's copy.
                            PreferenceHelper.putPref(this,"user",user.toString());
                            gotoHome();
                        }else {
                            DialogUtils.showToast(this,"Invalid email or password");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    DialogUtils.showToast(this,"Failed to do login");
                }

                break;
            case GET_PINCODE_DETAILS:

                if(responseStatus == ExceptionType.CONNECTED){
                    try {
                        JSONObject object = new JSONObject(response);
                        // The lookup reply must carry "Status" equal to "Success"; its
                        // "PostOffice" array supplies the address.
                        if (object.getString("Status").equals("Success")){

                            setAddressData(object.getJSONArray("PostOffice"));
                        }else {
                            DialogUtils.showToast(this,"Invalid PIN code");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.showToast(this,"Server error");
                    }
                }else {
                    DialogUtils.showToast(this,"Failed to do login");
                }

                break;
        }
    }

    /**
     * Uses only the first post office. An empty array makes getJSONObject(0) throw before any
     * setText, so all four fields keep their old text. The area field gets the post office's
     * "Name".
     */
    private void setAddressData(JSONArray postOffice) {
        EditText country = findViewById(R.id.country);
        EditText state = findViewById(R.id.state);
        EditText district = findViewById(R.id.district);
        EditText area = findViewById(R.id.area);
        try {
            country.setText(postOffice.getJSONObject(0).getString("Country"));
            state.setText(postOffice.getJSONObject(0).getString("State"));
            district.setText(postOffice.getJSONObject(0).getString("District"));
            area.setText(postOffice.getJSONObject(0).getString("Name"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
