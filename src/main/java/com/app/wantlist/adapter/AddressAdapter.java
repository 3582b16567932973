package com.app.wantlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.model.AddressDataItem;

import java.util.List;

/**
 * Lists delivery addresses. The default address (setSelected) shows a checked radio button.
 * Tapping a row's radio button or its delete link only reports to the listener; the caller
 * changes the default or the list once the server agrees.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    private Context mContext;
    private List<AddressDataItem> addressList;
    private OnAddressSelectedListener listener;
    /** Id of the default address; 0 while none is known. */
    private int selectedId = 0;

    public AddressAdapter(Context mContext, List<AddressDataItem> addressList, OnAddressSelectedListener listener) {
        this.mContext = mContext;
        this.addressList = addressList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final AddressDataItem addressDataItem = addressList.get(position);
        holder.rbDefault.setText(addressDataItem.getAddress());
        holder.rbDefault.setChecked(addressDataItem.getId() == selectedId);

        // The position is read at tap time, since deletes and undos shift the rows after the
        // bound position.
        holder.rbDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check waits for the server: the row keeps its state until setSelected.
                holder.rbDefault.setChecked(addressDataItem.getId() == selectedId);
                if (addressDataItem.getId() != selectedId) {
                    listener.onAddressSelected(addressDataItem);
                }
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onAddressDeleted(addressList.get(adapterPosition), adapterPosition, selectedId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressList == null ? 0 : addressList.size();
    }

    /**
     * Marks the address with this id as the default and redraws the rows.
     */
    public void setSelected(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public interface OnAddressSelectedListener {
        void onAddressDeleted(AddressDataItem addressDataItem, int position, int selectedId);

        void onAddressSelected(AddressDataItem addressDataItem);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbDefault;
        TextView tvDelete;

        private MyViewHolder(View view) {
            super(view);
            rbDefault = view.findViewById(R.id.rb_default);
            tvDelete = view.findViewById(R.id.tv_delete);
        }
    }
}
