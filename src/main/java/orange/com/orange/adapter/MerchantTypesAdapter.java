/*
 * Binds a list of MerchantTypes to RecyclerView rows that each show a name and a logo. Picasso
 * loads each logo from MEDIA_URL joined with the item's logo path. A tap on the image reports the
 * row's position to the OnItemClickListener passed to the constructor.
 */
package orange.com.orange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import orange.com.orange.R;
import orange.com.orange.models.MerchantTypes;
import orange.com.orange.networkcommunication.WebServiceConstants;

public class MerchantTypesAdapter extends RecyclerView.Adapter<MerchantTypesAdapter.MyViewHolder>{

    /**
     * The list is kept as passed in, not copied, so getItemCount and binding read the caller's
     * current contents.
     */
    private ArrayList<MerchantTypes> dataList;
    private OnItemClickListener listener;
    private Context context;

    public MerchantTypesAdapter(Context context, ArrayList<MerchantTypes> dataList, OnItemClickListener listener){
        this.dataList = dataList;
        this.listener =listener;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_types,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position){
        MerchantTypes merchantTypes = dataList.get(position);
        holder.merchantType.setText(merchantTypes.getMarchantTypeName());

            // The same placeholder image is shown while loading and on error. Every logo is
            // resized to 150 by 150.
            Picasso.get().load(WebServiceConstants.MEDIA_URL+dataList.get(position).getLogo_url())
                    .error(R.drawable.place_holder)
                    .placeholder(R.drawable.place_holder)
                    .resize(150,150)
                    .into(holder.merchantImage);


        // The position is captured when the row is bound, and only taps on the image are reported.
        holder.merchantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Receives the adapter position of a tapped row. The caller looks up the item in its own list.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's two views once so that rebinding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView merchantType;
        public ImageView merchantImage;

        public MyViewHolder(View view){
            super(view);
            merchantType = view.findViewById(R.id.merchantName);
            merchantImage = view.findViewById(R.id.merchantImage);
        }
    }
}
