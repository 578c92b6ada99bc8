/*
 * Runs the sign-up screen: it reads the form fields, checks them, and posts a registration JSON
 * request through APIManager, with this activity acting as both the context and the
 * WebServiceCallBack. register(View) calls validateReg. If the form is invalid, validateReg marks
 * each failing field and shows a toast. If it is valid, validateReg opens a progress dialog and
 * sends the request. The server's answer arrives in onResponse. That method closes the dialog,
 * stores the returned user and authorization header in preferences, and then switches to
 * HomeActivity.
 */
package orange.com.orange.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import okhttp3.Headers;

import orange.com.orange.R;
import orange.com.orange.interfaces.ResponseObject;
import orange.com.orange.interfaces.WebServiceCallBack;
import orange.com.orange.interfaces.WebServiceRequest;
import orange.com.orange.networkcommunication.APIManager;
import orange.com.orange.utils.DialogUtils;
import orange.com.orange.utils.ExceptionType;
import orange.com.orange.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements WebServiceCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

    }

    /**
     * Every check must pass in one chained condition before anything is sent. If any check fails,
     * the else branch re-tests each field on its own so that every bad field gets an error.
     */
    private void validateReg(){
        EditText email = findViewById(R.id.sign_up_email);
        EditText firstName = findViewById(R.id.first_name);
        EditText lastName = findViewById(R.id.last_name);
        EditText mobileNo = findViewById(R.id.mobileNo);
        EditText password = findViewById(R.id.password);
        EditText confirmPassword = findViewById(R.id.confirmPassword);
        RadioButton male = findViewById(R.id.male);
        RadioButton female = findViewById(R.id.female);
        // Logs each check's true/false result, joined in the same order as the condition below.
        Log.v("TEST",""+(!TextUtils.isEmpty(email.getText()))+Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()+(!TextUtils.isEmpty(firstName.getText()))+(!TextUtils.isEmpty(lastName.getText()))+
                (!TextUtils.isEmpty(mobileNo.getText()))+(!TextUtils.isEmpty(password.getText()))+(!TextUtils.isEmpty(confirmPassword.getText()))+(password.getText().toString()
                .equals(confirmPassword.getText().toString()))+(male.isChecked()||female.isChecked()));
        Log.v("TEST",""+male.isSelected()+female.isSelected());
        // Lengths are measured on the untrimmed text, while the values sent are trimmed. For
        // example, " 9876543210" is 11 characters long and fails the 10-character mobile rule.
        if(!TextUtils.isEmpty(email.getText())&&Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()&&!TextUtils.isEmpty(firstName.getText())&&(!TextUtils.isEmpty(lastName.getText()))&&
                (!TextUtils.isEmpty(mobileNo.getText()))&& mobileNo.getText().length() == 10 &&
                (!TextUtils.isEmpty(password.getText())) && password.getText().length() >= 4 &&
                (!TextUtils.isEmpty(confirmPassword.getText())) && confirmPassword.getText().length() >= 4 && (password.getText().toString().equals(confirmPassword.getText().toString()))&&(male.isChecked()||female.isChecked())){
            // The dialog stays up until onResponse stops it.
            DialogUtils.startProgressDialog(this,"Register");
            JSONObject request = new JSONObject();
            try {
                request.put("emailId",email.getText().toString().trim());
                request.put("firstName",firstName.getText().toString().trim());
                request.put("lastName",lastName.getText().toString().trim());
                request.put("password",password.getText().toString().trim());
                // The validation above guarantees that one radio button is checked, so an
                // unchecked male button means female.
                request.put("gender",male.isChecked()?"Male":"Female");
                request.put("mobileNo",mobileNo.getText().toString().trim());
                // The country code is always the same fixed value, whatever the user typed.
                request.put("countryCode","+91");
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showToast(this,"failed to create registration request.");
            }

            // This activity is passed both as the context and as the callback, so the result comes
            // back through onResponse with requestType REGISTER.
            APIManager.getInstance().register(this,this,"POST",request);
        }
        else{
            // These checks are not chained with else, so a later setError on the same field
            // replaces an earlier one. An empty email fails both checks and ends up showing
            // invalid_email.
            if(TextUtils.isEmpty(email.getText())) {
                email.setError(getString(R.string.error_field_required));

            }if(!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                email.setError(getString(R.string.invalid_email));
            }
            if(TextUtils.isEmpty(firstName.getText()))
                firstName.setError(getString(R.string.error_field_required));
            if(TextUtils.isEmpty(lastName.getText()))
                lastName.setError(getString(R.string.error_field_required));
            // A number of the wrong length, such as 9 digits, gets the same "required" message as
            // an empty field.
            if(TextUtils.isEmpty(mobileNo.getText()) || mobileNo.getText().length() != 10)
                mobileNo.setError(getString(R.string.error_field_required));
            if(TextUtils.isEmpty(password.getText()))
                password.setError(getString(R.string.error_field_required));
            if(TextUtils.isEmpty(password.getText()))
                password.setError(getString(R.string.error_field_required));
            // Runs after the empty check, so an empty password ends up showing the length message
            // instead.
            if (password.getText().length() < 4) {
                password.setError(getString(R.string.password_greater_than_four_letters));
            }
            // The match is only compared when the confirmation has at least 4 characters. A
            // mismatch replaces any earlier message on both fields.
            if (confirmPassword.getText().length() < 4) {
                confirmPassword.setError(getString(R.string.password_greater_than_four_letters));
            } else if (!confirmPassword.getText().toString().equals(password.getText().toString())) {
                password.setError(getString(R.string.password_match));
                confirmPassword.setError(getString(R.string.password_match));
            }
            // The toast appears whenever any check failed, no matter which one.
            DialogUtils.showToast(this,"Please fill up all fields.");
        }
    }



    /**
     * Takes a View so it can serve as a click handler. The argument itself is not used.
     */
    public void register(View v){
        validateReg();
    }

    /**
     * finish() removes the registration screen from the back stack, so Back does not return to the
     * form.
     */
    private void gotoHome(){
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(WebServiceRequest requestType, String response, ExceptionType responseStatus, Headers headers, ResponseObject responseObject) {
        // The dialog is stopped before the request type is checked, so it closes for every
        // response.
        DialogUtils.stopProgressDialog();
        switch (requestType){
            case REGISTER: {
                // Any status other than CONNECTED skips parsing and only shows a toast.
                if(responseStatus == ExceptionType.CONNECTED) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If the "status" key or the "data" object is missing, a JSONException is
                        // thrown, which leads to the "Failed to register user" toast.
                        if(jsonObject.getBoolean("status")) {
                            JSONObject user = jsonObject.getJSONObject("data");
                            // The password is not kept on the device.
                            user.remove("password");
                            // VirtualCardActivity parses this same "user" string to fill in the
                            // card screen.
                            PreferenceHelper.putPref(this, "user", user.toString());
                            // Saves the value of the response's authorization header under its own
                            // preference key.
                            PreferenceHelper.putPref(this, "authorization", headers.get("authorization"));
                            gotoHome();
                        } else {
                            DialogUtils.showToast(this,"Invalid email or password");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.showToast(this,"Failed to register user");
                    }
                } else {
                    DialogUtils.showToast(this,"Failed to do login");
                }
                break;
            }
        }
    }
}
