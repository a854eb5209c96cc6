/*
 * RecyclerView adapter that inflates row_bbps_report for each row and binds one BBPSReports.Data
 * into six text views with fixed labels. Holder looks up the views once per inflated row, so
 * binding only sets text.
 */
package com.v2s.v2s_dynamic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.models.bbps.BBPSReports;
import com.v2s.v2s_dynamic.rental.R;

import java.util.List;

/** BBPS payment reports. */
public class BbpsReportAdapter extends RecyclerView.Adapter<BbpsReportAdapter.Holder> {

    private final Context context;
    private final List<BBPSReports.Data> items;

    public BbpsReportAdapter(Context context, List<BBPSReports.Data> items) {
        this.context = context;
        // The list is kept by reference, not copied, so changes to it appear only after the caller
        // notifies the adapter.
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so that the row's layout params are resolved.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_bbps_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Values are concatenated as they come, so a null field shows as the text null after its
        // label.
        BBPSReports.Data item = items.get(position);
        holder.transactionId.setText("Txn ID : " + item.getTransaction_ID());
        holder.biller.setText(item.getBiller_Name());
        holder.consumer.setText("Consumer No : " + item.getConsumer_Number());
        holder.amount.setText("Rs " + item.getAmount());
        holder.status.setText(item.getStatus());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView transactionId, biller, consumer, amount, status, date;

        Holder(View view) {
            super(view);
            transactionId = view.findViewById(R.id.tvReportTransactionId);
            biller = view.findViewById(R.id.tvReportBiller);
            consumer = view.findViewById(R.id.tvReportConsumer);
            amount = view.findViewById(R.id.tvReportAmount);
            status = view.findViewById(R.id.tvReportStatus);
            date = view.findViewById(R.id.tvReportDate);
        }
    }
}
