/*
 * Binds doctor search results into select_doctor_item rows. The flag passed in chooses the section
 * heading shown above the first data row and is also stored as each row's view tag. The shared
 * layout's follow button is hidden but keeps its space. Each row shows a circular avatar, the
 * doctor's name or nickname, job title, department and specialties.
 */
package com.norderia.qmpatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.PushDocBean;

import java.util.List;

public class SearchDoctorAdapter extends BaseQuickAdapter<PushDocBean, BaseViewHolder> {
    private Context context;
    private String flag;

    public SearchDoctorAdapter(Context context, @Nullable List<PushDocBean> data, String flag) {
        super(R.layout.select_doctor_item, data);
        this.context = context;
        this.flag = flag;
    }


    @Override
    protected void convert(BaseViewHolder helper, PushDocBean item) {
        // Every row gets the same flag as its tag, and it can be read back through
        // itemView.getTag().
        helper.itemView.setTag(flag);
        TextView title = helper.getView(R.id.title);

        // Subtracting the header count makes the check point at the first data item rather than
        // the first layout position. An empty or null flag hides the heading. "MINE" selects
        // my_doctor and any other flag selects all_doctor.
        if ((helper.getLayoutPosition() - getHeaderLayoutCount() == 0) && !TextUtils.isEmpty(flag)) {
            title.setVisibility(View.VISIBLE);
            if (TextUtils.equals(flag, "MINE")) {
                title.setText(R.string.my_doctor);
            } else {
                title.setText(R.string.all_doctor);
            }
        } else {
            title.setVisibility(View.GONE);
        }
        final ImageView image = helper.getView(R.id.image);
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift.
        helper.getView(R.id.add_doctor).setVisibility(View.INVISIBLE);

        // Uses thumb_avatar index 2, so that list must hold at least three entries. A load error
        // shows photo_eree.
        Glide.with(context).load(item.thumb_avatar.get(2)).asBitmap()
                .error(R.drawable.photo_eree).into(new BitmapImageViewTarget(image) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                image.setImageDrawable(circularBitmapDrawable);
            }
        });
        // Falls back to nickname when d_name is empty or null.
        helper.setText(R.id.name, TextUtils.isEmpty(item.d_name) ? item.nickname : item.d_name);
        helper.setText(R.id.position, item.job_title);
        helper.setText(R.id.job, item.department);
        StringBuilder professionalField = new StringBuilder();
        for (PushDocBean.Professional professional : item.professional_field) {
            professionalField.append(professional.disease_name).append("、");
        }
        helper.setText(R.id.professional_disease, professionalField);
    }

}
