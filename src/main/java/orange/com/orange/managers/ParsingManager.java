/*
 * Turns raw JSON response strings into lists of model objects with Gson, after checking a boolean
 * status flag in the envelope. The request task calls it through a shared instance created on
 * first use. On a false status or a malformed envelope, each parser returns null instead of
 * throwing.
 */
package orange.com.orange.managers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import orange.com.orange.models.Merchant;
import orange.com.orange.models.MerchantTypes;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsingManager{

    private static ParsingManager parsingManager = null;

    public static ParsingManager getParsingManagerInstance(){
        if (parsingManager == null){
            parsingManager = new ParsingManager();

        }
        return parsingManager;
    }

    /**
     * parsing merchant types
     */
    public ArrayList parseMerchantTypesData(String response){
        ArrayList merchantTypesList = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects {"status": true, "data": [...]}; a false status leaves the result null, and
            // a missing status key raises JSONException, caught below.
            if (jsonObject.getBoolean("status")){
                TypeToken<List<MerchantTypes>> token = new TypeToken<List<MerchantTypes>>(){};
                // The TypeToken keeps the element type MerchantTypes at runtime; Gson builds an
                // ArrayList for a List target, which is why the raw ArrayList assignment holds.
                merchantTypesList = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),token.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return merchantTypesList;
    }

    /**
     * parsing merchant
     */
    public ArrayList parseMerchantsData(String response){
        ArrayList merchantList = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("status")){
                TypeToken<List<Merchant>> token = new TypeToken<List<Merchant>>(){};
                // Here the array sits one level deeper, at data.rows, e.g. {"status": true,
                // "data": {"rows": [...]}}.
                merchantList = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("rows").toString(),token.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return merchantList;
    }
}
