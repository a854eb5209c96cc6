/*
 * RecyclerView adapter that shows each LedgerModel.Datum in a row_ledger row, with Holder caching
 * the five text views so that onBindViewHolder only writes text.
 */
package com.v2s.v2s_dynamic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.models.LedgerModel;
import com.v2s.v2s_dynamic.rental.R;

import java.util.List;

/** Ledger entries: date, description, credit, debit and balance. */
public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.Holder> {

    private final Context context;
    /**
     * Kept by reference: the adapter reads the size and items from the caller's list on every
     * layout pass, so the caller must notify it after changing the list.
     */
    private final List<LedgerModel.Datum> items;

    public LedgerAdapter(Context context, List<LedgerModel.Datum> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_ledger, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LedgerModel.Datum item = items.get(position);
        holder.date.setText(item.getDate());
        holder.description.setText(item.getDescription());
        // Credit, debit and balance are shown as received, with Cr, Dr and Bal prefixes. No number
        // formatting is applied, and a null value prints as null.
        holder.credit.setText("Cr : " + item.getCredit());
        holder.debit.setText("Dr : " + item.getDebit());
        holder.balance.setText("Bal : " + item.getBalance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Filled once in the constructor when a row is inflated, then reused as RecyclerView
         * recycles the row for other positions.
         */
        final TextView date, description, credit, debit, balance;

        Holder(View view) {
            super(view);
            date = view.findViewById(R.id.tvLedgerDate);
            description = view.findViewById(R.id.tvLedgerDescription);
            credit = view.findViewById(R.id.tvLedgerCredit);
            debit = view.findViewById(R.id.tvLedgerDebit);
            balance = view.findViewById(R.id.tvLedgerBalance);
        }
    }
}
