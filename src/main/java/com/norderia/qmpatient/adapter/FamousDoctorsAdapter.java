/*
 * Binds each doctor record to a doctor_list_item row. Name, job title and department go straight
 * into text views, the specialties are joined into one line, and the avatar is loaded with Glide
 * and shown with rounded corners. One StringBuffer is reused for every row bind, so convert clears
 * it before it builds each row's text.
 */
package com.norderia.qmpatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.PushDocBean;

import java.util.List;

public class FamousDoctorsAdapter extends BaseQuickAdapter<PushDocBean, BaseViewHolder> {

    private Context context;
    /**
     * Shared scratch buffer for the specialty line. It is reset with setLength(0) at the start of
     * each convert, so text from the previous row never carries into the next one.
     */
    private StringBuffer doctor_skilled = new StringBuffer();

    public FamousDoctorsAdapter(Context context, @Nullable List<PushDocBean> data) {
        super(R.layout.doctor_list_item, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PushDocBean item) {
        helper.setText(R.id.doctor_name, item.d_name);
        helper.setText(R.id.doctor_position, item.job_title);
        helper.setText(R.id.doctor_info, item.department);
        doctor_skilled.setLength(0);
        doctor_skilled.append(context.getString(R.string.Good_at_professional)).append(": ");
        // Every disease name is followed by the enumeration comma, so specialties A and B give
        // "label: A、B、".
        for (PushDocBean.Professional professional : item.professional_field) {
            doctor_skilled.append(professional.disease_name).append("、");
        }
        helper.setText(R.id.doctor_skilled, doctor_skilled);

        final ImageView imageView = helper.getView(R.id.doctor_icon);

        // Loads the element at index 3 of thumb_avatar, so that list must hold at least four
        // entries.
        Glide.with(context).load(item.thumb_avatar.get(3)).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {

                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // Rounds the corners with a 10-pixel radius instead of cropping the image to a
                // circle.
                circularBitmapDrawable.setCornerRadius(10);

                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });

    }
}
