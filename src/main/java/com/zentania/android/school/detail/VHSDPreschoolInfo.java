/*
 * Shows the preschool facts row: a fee line, property text and level text, each hidden when its
 * source value is absent. It extends VHBaseSchoolDetail and calls that class's bindItem first. It
 * then reads the bound School: grade drives the fee line, district the property view and province
 * the level view.
 */
package com.zentania.android.school.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;

public class VHSDPreschoolInfo extends VHBaseSchoolDetail{
    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.fee)
    TextView fee;
    @BindView(R.id.property)
    TextView property;
    @BindView(R.id.level)
    TextView level;


    public VHSDPreschoolInfo(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            School school = (School) item.getData();
            if (school != null) {
                // The fee shows only for a positive grade. Its text is still formatted with
                // fee_pattern when hidden; grade 0, for example, is formatted but stays gone.
                fee.setVisibility(school.grade > 0 ? View.VISIBLE : View.GONE);
                // Reads presenter.resources without a check, so this holder needs a non-null
                // presenter.
                String feeStr = presenter.resources.getString(R.string.fee_pattern, school.grade);
                fee.setText(feeStr);

                // Text and visibility use the same emptiness test, so an empty district both
                // clears and hides the property view.
                property.setText(TextUtils.isEmpty(school.district) ? "" : school.district);
                property.setVisibility(TextUtils.isEmpty(school.district) ? View.GONE : View.VISIBLE);

                // Province fills the level view by the same rule.
                level.setText(TextUtils.isEmpty(school.province) ? "" : school.province);
                level.setVisibility(TextUtils.isEmpty(school.province) ? View.GONE : View.VISIBLE);
            }
        }

    }

    public static VHSDPreschoolInfo create(LayoutInflater inflater, ViewGroup parent,
                                                  SchoolDetailAdapter2 presenter) {
        View itemView = inflater.inflate(R.layout.item_preschool_detail_info, parent, false);
        return new VHSDPreschoolInfo(itemView, presenter);
    }
}
