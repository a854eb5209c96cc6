/*
 * RecyclerView adapter for plan rows. It binds amount, validity and description from
 * PlanResponseModel.Data, and a tap anywhere on a row passes the row's index to PlanSelectListener
 * so the caller can pick the plan from its own list. The prepaid flag changes only the validity
 * label.
 */
package com.v2s.v2s_dynamic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.models.PlanResponseModel;
import com.v2s.v2s_dynamic.rental.R;

import java.util.List;

/** Plans; tapping a row selects that plan. Prepaid rows show validity, DTH rows the pack duration. */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.Holder> {

    /**
     * The index refers to the list given to the constructor, in the same order.
     */
    public interface PlanSelectListener {
        void onPlanSelected(int index);
    }

    private final Context context;
    private final List<PlanResponseModel.Data> items;
    private final PlanSelectListener listener;
    /**
     * Fixed for each adapter: true labels the validity field Validity, false labels the same field
     * Duration.
     */
    private final boolean prepaid;

    public PlanAdapter(Context context, List<PlanResponseModel.Data> items, PlanSelectListener listener, boolean prepaid) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.prepaid = prepaid;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        PlanResponseModel.Data item = items.get(position);
        holder.amount.setText("Rs " + item.getAmount());
        holder.validity.setText((prepaid ? "Validity : " : "Duration : ") + item.getValidity());
        holder.description.setText(item.getDescription());
        // The whole row is the tap target. The click reads the holder's position when tapped, not
        // at bind time, so recycled and moved rows report the item they show now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlanSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView amount, validity, description;

        Holder(View view) {
            super(view);
            amount = view.findViewById(R.id.tvPlanAmount);
            validity = view.findViewById(R.id.tvPlanValidity);
            description = view.findViewById(R.id.tvPlanDescription);
        }
    }
}
