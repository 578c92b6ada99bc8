/*
 * Shows the saved user's full name and card number, spaced out, by parsing the "user" JSON string
 * that registration stores in preferences.
 */
package orange.com.orange.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import orange.com.orange.R;
import orange.com.orange.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualCardActivity extends AppCompatActivity {
    private JSONObject userData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_card);
        setData();
    }

    private void setData() {
        try {
            // A missing or malformed preference, or a missing key, throws a JSONException that is
            // caught below, and the views are left unfilled.
            userData = new JSONObject( PreferenceHelper.getPref(this ,"user"));
            String name = userData.getString("firstName")+" "+userData.getString("lastName");
            String cardNumber = userData.getJSONObject("card").getString("cardNumber");
            StringBuilder s = new StringBuilder(cardNumber);
            // Group the card number into blocks of four digits
            for(int i=4;i<s.length();i=i+5) {
                s.insert(i," ");
            }
            TextView cardHolderName = findViewById(R.id.card_holder_name);
            cardHolderName.setText(name);
            TextView cardNoTV = findViewById(R.id.card_no);
            cardNoTV.setText(s.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
