/*
 * Validates an email and password, posts them to the login endpoint, and on success stores the
 * returned user (without its password field) and the authorization header in preferences before
 * opening HomeActivity. The activity finishes after that, so back from home does not return here.
 * A second button opens the registration screen.
 */
package orange.com.orange.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements WebServiceCallBack  {

    private EditText mEmailView;
    private EditText mPasswordView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        // Returning true for Done or a null action marks the key event as handled, so the
        // keyboard's default Done handling does not run; submitting happens only through
        // login(View).
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    return true;
                }
                return false;
            }
        });
    }

    public void startRegistrationForm(View v){
        // This screen is not finished, so back from registration returns here.
        Intent i = new Intent(LoginActivity.this,RegistrationActivity.class);
        startActivity(i);
    }

    public void login(View view) {
        if (TextUtils.isEmpty(mEmailView.getText()) || !Patterns.EMAIL_ADDRESS.matcher(mEmailView.getText()).matches()) {
            mEmailView.setError(getString(R.string.error_field_required));
            return;
        }

        // The password is only checked for emptiness here; both values are trimmed when the
        // request is built.
        if (TextUtils.isEmpty(mPasswordView.getText())) {
            mPasswordView.setError(getString(R.string.error_field_required));
            return;
        }

        JSONObject request = new JSONObject();
        // The dialog is stopped in onResponse when the answer arrives.
        DialogUtils.startProgressDialog(this, "login..");
        try {
            request.put("emailId", mEmailView.getText().toString().trim());
            request.put("password", mPasswordView.getText().toString().trim());
            APIManager.getInstance().login(this,this,"POST",request);
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showToast(this,"JSON Parsing error");
        }

    }

    private void gotoHome() {
        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(i);
        // finish removes the login screen from the back stack.
        finish();
    }


    @Override
    public void onResponse(WebServiceRequest requestType, String response, ExceptionType responseStatus, Headers headers, ResponseObject responseObject) {
        // The dialog is stopped before any branch, so it closes on success, failure and parse
        // errors alike.
        DialogUtils.stopProgressDialog();
        switch (requestType) {
            case LOGIN:
                if (responseStatus == ExceptionType.CONNECTED) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("status")) {
                            JSONObject user = jsonObject.getJSONObject("data");
                            // The password is not kept on the device.
                            user.remove("password");
                            PreferenceHelper.putPref(this, "user", user.toString());
                            // The authorization value is taken from this response's headers, not
                            // from its body.
                            PreferenceHelper.putPref(this, "authorization", headers.get("authorization"));
                            gotoHome();
                        } else
                            DialogUtils.showToast(this, "Invalid email or password");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.showToast(this, "Failed to do login");
                    }

                } else
                    DialogUtils.showToast(this, "Failed to do login");
                break;
        }

    }
}
