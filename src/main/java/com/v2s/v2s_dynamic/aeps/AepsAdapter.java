/*
 * Shows a list of AEPS report entries in a RecyclerView, one data-bound row per entry. Each row's
 * binding receives its entry and the shared action listener, so taps inside the row reach the
 * listener's two settle callbacks with an order id.
 */
package com.v2s.v2s_dynamic.aeps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.aeps.models.AepsReporstModel;
import com.v2s.v2s_dynamic.databinding.ReportItemBinding;
import com.v2s.v2s_dynamic.rental.R;

import java.util.List;

public class AepsAdapter extends RecyclerView.Adapter<AepsAdapter.ReportViewHolder> {

    /**
     * The caller's list itself, not a copy; its size drives getItemCount, so it must not be null.
     */
    private List<AepsReporstModel.Data> reports;
    private Context context;
    private AepsActionListener listener;

    public AepsAdapter(Context c, List<AepsReporstModel.Data> reports, AepsActionListener l) {
        context = c;
        this.reports = reports;
        listener = l;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        AepsReporstModel.Data item = reports.get(position);
        // The layout's item and listener variables are set on every bind, so a recycled row always
        // shows the entry for its new position.
        holder.binding.setItem(item);
        holder.binding.setListener(listener);
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself when it lays it
        // out.
        ReportItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.aeps_report_item, parent, false);
        return new ReportViewHolder(binding);
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {

        ReportItemBinding binding;

        public ReportViewHolder(@NonNull ReportItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Implemented by the reports screen, where each callback sends a settlement request for the
     * given order id with type 1 or type 2.
     */
    public interface AepsActionListener {
        void onSettleByType2(String id);

        void onSettleByType1(String id);
    }
}
