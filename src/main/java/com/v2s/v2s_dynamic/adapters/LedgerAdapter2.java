/*
 * RecyclerView adapter for recharge history. Each RechargeHistoryModel.Datum fills a
 * row_recharge_history row, and the row's complaint button reports the row's position to the
 * OnComplainListener given at construction. The caller then looks the item up in its own list.
 */
package com.v2s.v2s_dynamic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.models.RechargeHistoryModel;
import com.v2s.v2s_dynamic.rental.R;

import java.util.List;

/** Recharge history rows, each with a "Complaint" button. */
public class LedgerAdapter2 extends RecyclerView.Adapter<LedgerAdapter2.Holder> {

    /**
     * Implemented by the screen that owns the list; the int is an index into the list passed to
     * this adapter.
     */
    public interface OnComplainListener {
        void placeComplaint(int position);
    }

    private final Context context;
    private final List<RechargeHistoryModel.Datum> items;
    private final OnComplainListener listener;

    public LedgerAdapter2(Context context, List<RechargeHistoryModel.Datum> items, OnComplainListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_recharge_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        RechargeHistoryModel.Datum item = items.get(position);
        holder.orderId.setText("Order ID : " + item.getOrderID());
        // Mobile number and operator share one view, in the form number (operator).
        holder.mobile.setText(item.getMobileNumber() + " (" + item.getOperator() + ")");
        holder.amount.setText("Rs " + item.getAmount());
        holder.status.setText(item.getStatus());
        holder.date.setText(item.getDate());
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item. It reads getAdapterPosition at click time instead of capturing position, so a row
        // that has moved since binding still reports its current index.
        holder.complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.placeComplaint(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView orderId, mobile, amount, status, date;
        final View complaint;

        Holder(View view) {
            super(view);
            orderId = view.findViewById(R.id.tvHistoryOrderId);
            mobile = view.findViewById(R.id.tvHistoryMobile);
            amount = view.findViewById(R.id.tvHistoryAmount);
            status = view.findViewById(R.id.tvHistoryStatus);
            date = view.findViewById(R.id.tvHistoryDate);
            complaint = view.findViewById(R.id.btnComplaint);
        }
    }
}
