/*
 * Maps a layout resource id to the binding class made for that layout. The id picks the case, and
 * the root view's tag must then match the tag expected for that layout, so a view inflated from
 * some other layout is rejected instead of being bound with the wrong class.
 */
package androidx.databinding;

import android.view.View;

import com.v2s.v2s_dynamic.databinding.AepsReportsBindingImpl;
import com.v2s.v2s_dynamic.databinding.KycStatusBindingImpl;
import com.v2s.v2s_dynamic.databinding.ReportItemBindingImpl;
import com.v2s.v2s_dynamic.rental.R;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each matching case needs this tag to equal that layout's "_0" tag string; any other
        // value, null included, throws an exception that quotes the value received.
        final Object tag = view.getTag();
        switch (layoutId) {
            case R.layout.activity_aeps_kyc:
                if ("layout/activity_aeps_kyc_0".equals(tag)) {
                    return new KycStatusBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_aeps_kyc is invalid. Received: " + tag);
            case R.layout.activity_aeps_reports:
                if ("layout/activity_aeps_reports_0".equals(tag)) {
                    return new AepsReportsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_aeps_reports is invalid. Received: " + tag);
            case R.layout.aeps_report_item:
                if ("layout/aeps_report_item_0".equals(tag)) {
                    return new ReportItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for aeps_report_item is invalid. Received: " + tag);
        }
        // Layout ids that have no case here are not handled and yield null.
        return null;
    }
}
