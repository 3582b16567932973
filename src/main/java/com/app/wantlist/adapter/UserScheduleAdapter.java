/*
 * Shows schedule items as rows with a start-time text, an end-time text and a checkbox. Each tap
 * or check change goes to one OnItemClickListener, along with the bound item and the row's current
 * adapter position. The adapter keeps the list and the editable flag it was given and never
 * changes them; the listener decides what each event does.
 */
package com.app.wantlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.model.UserScheduleDataItem;

import java.util.ArrayList;

/**
 * Rows of a user's schedule, each with a start time, an end time and an availability check. When
 * editable, taps on them are reported to the listener; otherwise the row is read-only.
 */
public class UserScheduleAdapter extends RecyclerView.Adapter<UserScheduleAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The list is stored as given, not copied, so the caller's later edits show only after the
     * caller notifies the adapter.
     */
    private ArrayList<UserScheduleDataItem> scheduleList;
    /**
     * Applied to all three controls of every row on each bind; a disabled view takes no user
     * clicks, so with false the listener gets no user taps.
     */
    private boolean isEditable;
    private OnItemClickListener listener;

    public UserScheduleAdapter(Context mContext, ArrayList<UserScheduleDataItem> scheduleList, boolean isEditable,
                               OnItemClickListener listener) {
        this.mContext = mContext;
        this.scheduleList = scheduleList;
        this.isEditable = isEditable;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The item is captured at bind time, but the position is read at click time with
        // getAdapterPosition, which returns RecyclerView.NO_POSITION (-1) while the row is being
        // removed; check it before indexing.
        final UserScheduleDataItem userScheduleDataItem = scheduleList.get(position);
        holder.tvStartTime.setEnabled(isEditable);
        holder.tvEndTime.setEnabled(isEditable);
        holder.cbAvailable.setEnabled(isEditable);

        // Listeners are replaced on every bind, so a recycled row reports only the item it now
        // shows; listener must be non-null, since every click calls it directly.
        holder.tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStartTimeClick(userScheduleDataItem, holder.getAdapterPosition());
            }
        });
        holder.tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEndTimeClick(userScheduleDataItem, holder.getAdapterPosition());
            }
        });
        // Fires on any change of checked state, whether from a user tap or a programmatic
        // setChecked, and passes the new value.
        holder.cbAvailable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onAvailableCheck(isChecked, userScheduleDataItem, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return scheduleList == null ? 0 : scheduleList.size();
    }

    public interface OnItemClickListener {
        void onStartTimeClick(UserScheduleDataItem userScheduleDataItem, int position);

        void onEndTimeClick(UserScheduleDataItem userScheduleDataItem, int position);

        void onAvailableCheck(boolean isChecked, UserScheduleDataItem userScheduleDataItem, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStartTime, tvEndTime;
        CheckBox cbAvailable;

        /**
         * Runs once per inflated row; later binds reuse these cached views instead of searching
         * the tree again.
         */
        private MyViewHolder(View view) {
            super(view);
            tvStartTime = view.findViewById(R.id.tv_start_time);
            tvEndTime = view.findViewById(R.id.tv_end_time);
            cbAvailable = view.findViewById(R.id.cb_available);
        }
    }
}
