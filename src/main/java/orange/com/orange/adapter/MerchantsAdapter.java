/*
 * Binds a list of Merchant objects to card rows showing the name, address, phone number and logo,
 * and reports taps on a card by position to the OnItemClickListener passed to the constructor. A
 * merchant without a logo path is shown with the defaultURL image. A merchant with a logo path
 * gets MEDIA_URL joined with that path. Missing text fields are written as empty or label-only
 * values, so a recycled row never keeps the previous merchant's text.
 */
package orange.com.orange.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import orange.com.orange.R;
import orange.com.orange.models.Merchant;
import orange.com.orange.networkcommunication.WebServiceConstants;

public class MerchantsAdapter extends RecyclerView.Adapter<MerchantsAdapter.MyViewHolder> {
    /**
     * This is a complete image address used as it is. Unlike logo paths, it is not prefixed with
     * MEDIA_URL.
     */
    private String defaultURL;
    /**
     * The list is kept as passed in, not copied, so getItemCount and binding read the caller's
     * current contents.
     */
    private ArrayList<Merchant> dataList;
    private OnItemClickListener listener;
    private Context context;

    public MerchantsAdapter(Context context, ArrayList<Merchant> dataList, OnItemClickListener listener, String defaultURL){
        this.dataList = dataList;
        this.listener =listener;
        this.context = context;
        this.defaultURL = defaultURL;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchants_item_layout,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position){
        Merchant merchant = dataList.get(position);
        holder.merchantName.setText(merchant.getMerchantName());
        // A null address is replaced with empty text so a reused holder does not keep the last
        // merchant's address.
        if(merchant.getMerchantAddress() != null)
        holder.address.setText(merchant.getMerchantAddress());
        else
        holder.address.setText("");
        String URL;
        // Fall back to the default image when the merchant has no logo
        if(dataList.get(position).getLogoUrl() == null) {
            URL = defaultURL;
        } else {
            // For example, a logo path of "a.png" is loaded from MEDIA_URL followed by "a.png".
            URL = WebServiceConstants.MEDIA_URL+dataList.get(position).getLogoUrl();
        }
        // The "Mobile no: " label is always shown, and the number is added only when it is not
        // null.
        if(dataList.get(position).getPhoneNo() != null) {
            holder.mobileNo.setText("Mobile no: " + dataList.get(position).getPhoneNo());
        } else {
            holder.mobileNo.setText("Mobile no: ");
        }
        // The same placeholder image is shown while loading and if the load fails. Every image is
        // resized to 150 by 150.
        Picasso.get().load(URL)
                .error(R.drawable.place_holder)
                .placeholder(R.drawable.place_holder)
                .resize(150,150)
                .into(holder.imageOfMerchant);

        // The whole card is the tap target. The listener receives the position captured when the
        // row was bound.
        holder.merchantItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Receives the adapter position of a tapped card. The caller maps it back to its own merchant
     * list.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the card and its four child views once so that rebinding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public CardView merchantItem;
        public TextView merchantName;
        public TextView address;
        public ImageView imageOfMerchant;
        public TextView mobileNo;

        public MyViewHolder(View view){
            super(view);
            merchantItem = view.findViewById(R.id.merchantItem);
            merchantName = view.findViewById(R.id.merchantName);
            address = view.findViewById(R.id.address);
            imageOfMerchant = view.findViewById(R.id.imageOfMerchant);
            mobileNo = view.findViewById(R.id.mobileNo);
        }
    }
}
