/*
 * Links a card to the signed-in user in two steps on one screen. The same button first asks the
 * server for an OTP for the entered card number. Once the OTP panel is shown, the same button
 * compares the typed code with the one the server returned and asks the server to map the card.
 * isOTPVisible decides which step runs, and only showOtpScreen and showCardScreen change it. Every
 * server answer comes back through onResponse; after a successful mapping the screen refetches the
 * user details, stores them with the authorization header in preferences and finishes.
 */
package orange.com.orange.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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

public class LinkYourCardActivity extends AppCompatActivity implements WebServiceCallBack {
    private final String TAG = "FragmentActivity";
    private EditText otpET;
    /**
     * True while the OTP panel is shown. It makes generateOtp run the compare-and-map step instead
     * of the request-OTP step, and makes back press return to the card panel.
     */
    private boolean isOTPVisible;
    /**
     * Set to null at each new OTP request and filled only from a successful OTP response, so a
     * code from an earlier card cannot match; until then equals(null) is false and any entry is
     * rejected.
     */
    private String generatedOtp;
    /**
     * One request body shared by both steps: the card number put here in step one is sent again
     * unchanged by mapCardToUser in step two.
     */
    private JSONObject request = new JSONObject();
    /**
     * Stored user JSON, reloaded on every resume; its userId is compared with the card's current
     * owner in the OTP response.
     */
    private JSONObject userData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_your_card);
        // Kept in a field because onResponse writes the received OTP into this box.
        otpET = findViewById(R.id.otp);
    }

    public void generateOtp(View view) {
        // The profile check runs before either step, so an incomplete profile blocks both
        // requesting and submitting the OTP.
        if(checkProfile()) {
            EditText cardNo = findViewById(R.id.cardNo);
            if (!isOTPVisible) {
                generatedOtp = null;
                // Only the length is checked here, e.g. 15 characters shows the toast and 16
                // starts the request.
                if (cardNo.getText().length() == 16) {
                    DialogUtils.startProgressDialog(this, "");
                    try {
                        request.put("cardNumber", cardNo.getText());
                        // The answer arrives in onResponse under GET_OTP_FOR_CARD_MAPPING, which
                        // stops the progress dialog started just above.
                        APIManager.getInstance().generateOTPForLinkCard(this, this, "POST", request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    DialogUtils.showToast(this, "Card number should be of 16 digits.");
            } else {
                Log.v(TAG, "OTP::" + otpET.getText().toString());
                if (otpET.getText().toString().equals(generatedOtp)) {
                    DialogUtils.startProgressDialog(this, "");
                    // The answer arrives under MAP_CARD_USER.
                    APIManager.getInstance().mapCardToUser(this, this, "POST", request);
                } else
                    DialogUtils.showToast(this, "Invalid Otp");
            }
        }else{
            // Yes opens EditProfileActivity on top of this screen and No only closes the dialog.
            DialogUtils.showAlertDialog(this, "Yes", "No", "Please complete your profile. Click on Yes button to redirect to Profile.", new DialogUtils.DialogClickListener() {
                @Override
                public void positiveButtonClick() {
                    Intent intent = new Intent(LinkYourCardActivity.this,EditProfileActivity.class);
                    startActivity(intent);
                }

                @Override
                public void negativeButtonClick() {

                }
            });
        }

    }

    /**
     * Returns true only when the stored user has a non-null pinCode and a mobileNo of exactly 10
     * characters, e.g. "98765" gives false. isNull is also true for a missing key, and a parse
     * failure leaves the result false.
     */
    private boolean checkProfile(){
        boolean isCorrect = false;
        try {
            JSONObject userDetails = new JSONObject(PreferenceHelper.getPref(LinkYourCardActivity.this, "user"));
            Log.v(TAG,""+userDetails.isNull("pinCode"));
            if(!userDetails.isNull("pinCode") && !userDetails.isNull("mobileNo") && userDetails.getString("mobileNo").length() == 10)
                isCorrect = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isCorrect;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloaded on resume so the value reflects what another screen stored in the meantime,
            // such as after returning from the profile screen.
            userData = new JSONObject(PreferenceHelper.getPref(this, "user"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showOtpScreen() {
        // The flag is set together with the panel swap so generateOtp and onBackPressed always
        // match what is on screen.
        isOTPVisible = true;
        View otpLayout = findViewById(R.id.otpLayout);
        View cardLayout = findViewById(R.id.cardLayout);
        cardLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);
        otpLayout.animate().alpha(1).setDuration(1000);
    }

    private void showCardScreen() {
        isOTPVisible = false;
        View otpLayout = findViewById(R.id.otpLayout);
        View cardLayout = findViewById(R.id.cardLayout);
        otpLayout.setVisibility(View.GONE);
        // Alpha is reset to 0 before the panel becomes visible, so the 1000 ms animation fades it
        // in from transparent.
        cardLayout.setAlpha(0);
        cardLayout.setVisibility(View.VISIBLE);
        cardLayout.animate().alpha(1).setDuration(1000);
    }

    /**
     * The answer arrives under GET_LOGEDIN_USER_DETAILS.
     */
    private void callGetUserData() {
        DialogUtils.startProgressDialog(this, "");
        APIManager.getInstance().getUserData(this, this, "GET", null);

    }

    @Override
    public void onBackPressed() {
        if (isOTPVisible) {
            showCardScreen();
        } else
            super.onBackPressed();
    }

    @Override
    public void onResponse(WebServiceRequest requestType, String response, ExceptionType responseStatus, Headers headers, ResponseObject responseObject) {
        // The dialog is stopped first, whatever the request type or outcome.
        DialogUtils.stopProgressDialog();
        switch (requestType) {
            case GET_OTP_FOR_CARD_MAPPING:
                if (responseStatus == ExceptionType.CONNECTED) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.getBoolean("status")) {
                            Log.v(TAG, "NULL::" + jsonResponse.getJSONObject("data").isNull("userstoCardsMapping"));
                            // Accepted when the card has no mapping yet or is already mapped to
                            // this user, e.g. owner userId 42 with stored userId 42 opens the OTP
                            // panel, while 43 shows "Invalid card number".
                            if (jsonResponse.getJSONObject("data").isNull("userstoCardsMapping") || jsonResponse.getJSONObject("data").getJSONObject("userstoCardsMapping").getLong("userId") == userData.getLong("userId")) {
                                showOtpScreen();
                                // The code is kept for the comparison in generateOtp and also
                                // written into the OTP box.
                                generatedOtp = jsonResponse.getJSONObject("data").getJSONObject("Otp").getString("otp");
                                otpET.setText(generatedOtp);
                            } else
                                DialogUtils.showToast(this, "Invalid card number");
                        } else {
                            // Two server message codes get their own text; any other code, or a
                            // parse error below, gives the generic failure.
                            if (jsonResponse.getString("messageCode").equals("MUC404"))
                                DialogUtils.showToast(this, "Card not found.");
                            else if (jsonResponse.getString("messageCode").equals("MUC405"))
                                DialogUtils.showToast(this, "Card is mapped with some other mobile number.");
                            else
                                DialogUtils.showToast(this, "Failed to get OTP");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.showToast(this, "Failed to get OTP");
                    }
                } else
                    DialogUtils.showToast(this, "Failed to get OTP");
                break;
            case MAP_CARD_USER:
                if (responseStatus == ExceptionType.CONNECTED) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("status")) {
                            DialogUtils.showToast(this, "Your card is linked to your successfully.");
                            // The screen does not close here; it finishes only when the
                            // user-details refetch succeeds.
                            callGetUserData();
                        } else
                            DialogUtils.showToast(this, "Failed to link card.");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.showToast(this, "Failed to link card.");
                    }

                } else
                    DialogUtils.showToast(this, "Failed to link card.");
                break;
            case GET_LOGEDIN_USER_DETAILS:

                if (responseStatus == ExceptionType.CONNECTED) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("status")) {
                            JSONObject user = jsonObject.getJSONObject("data");
                            // The password is not kept on the device.
                            user.remove("password");
                            // Both the user JSON and the authorization value from this response
                            // replace what was stored before finish returns to the previous
                            // screen.
                            PreferenceHelper.putPref(this, "user", user.toString());
                            PreferenceHelper.putPref(this, "authorization", headers.get("authorization"));
                            finish();
                        } else
                            DialogUtils.showToast(this, "Invalid email or password");
                    } catch (JSONException e) {
                        // A parse failure here shows no message and leaves the screen open.
                        e.printStackTrace();
                    }

                } else
                    DialogUtils.showToast(this, "Failed to do login");
                break;
        }

    }
}
