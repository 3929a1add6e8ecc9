/*
 * Lists doctors with a toggle button on each row that follows or unfollows the doctor through the
 * CONCERN_DOCTOR request. Follow state is kept only in mList, keyed by doctor id, and starts
 * empty, so every row shows the add icon until a request from this adapter succeeds. A single
 * isLoading flag lets only one request run at a time across all rows. requestNet shows the
 * activity's refresh spinner, posts the request, and on reply updates the button, the map and the
 * flag. uid and token are read from preferences once, when the adapter is built.
 */
package com.norderia.qmpatient.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.view.activity.SelectDoctorActivity;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SelectDoctorAdapter extends BaseQuickAdapter<PushDocBean, BaseViewHolder> {

    /**
     * Typed as SelectDoctorActivity rather than a plain Context because requestNet drives its
     * refreshLayout.
     */
    private SelectDoctorActivity context;
    private final String uid;
    private final String token;

    /**
     * Maps doctor id to whether that doctor is followed. A missing key counts as not followed.
     */
    private HashMap<String, Boolean> mList = new HashMap<>();
    /**
     * True while a follow request is running. Both callbacks clear it, so at most one request is
     * in flight across every row.
     */
    private boolean isLoading;

    public SelectDoctorAdapter(SelectDoctorActivity context, @Nullable List<PushDocBean> data) {
        super(R.layout.select_doctor_item, data);
        this.context = context;

        // Missing preferences give empty strings, and those are still sent as parameters.
        uid = PrefUtils.getString(context, "uid", "");
        token = PrefUtils.getString(context, "token", "");
    }


    @Override
    protected void convert(final BaseViewHolder helper, final PushDocBean item) {
        final ImageView image = helper.getView(R.id.image);
        final IconFontTextView addDoctor = helper.getView(R.id.add_doctor);
        // The null check is needed because a doctor id with no entry returns null, and unboxing
        // null would throw.
        Boolean aBoolean = mList.get(item.did);
        if (aBoolean != null && aBoolean) {
            addDoctor.setText(R.string.icons_ok);
            addDoctor.setBackgroundResource(R.drawable.shape_bnt_circle_press);
        } else {
            addDoctor.setText(R.string.icons_add);
            addDoctor.setBackgroundResource(R.drawable.shape_bnt_normal);
        }
        addDoctor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap while a request is pending shows the loading toast instead of
                        // sending a second request.
                        if (!isLoading) {
                            isLoading = true;
                            requestNet(item, helper, addDoctor);
                        } else {
                            UIutil.showToast(context, context.getString(R.string.loading));
                        }
                    }
                }
        );
        // Uses thumb_avatar index 1. A load error shows photo_eree.
        Glide.with(context).load(item.thumb_avatar.get(1)).asBitmap()
                .error(R.drawable.photo_eree).into(new BitmapImageViewTarget(image) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                image.setImageDrawable(circularBitmapDrawable);
            }
        });
        helper.setText(R.id.name, item.d_name);
        helper.setText(R.id.position, item.job_title);
        helper.setText(R.id.job, item.department);
        StringBuilder professionalField = new StringBuilder();
        // Each specialty is followed by "、", so A and B give "A、B、".
        for (PushDocBean.Professional professional : item.professional_field) {
            professionalField.append(professional.disease_name).append("、");
        }
        helper.setText(R.id.professional_disease, professionalField);
    }

    private void requestNet(final PushDocBean item, final BaseViewHolder helper, final IconFontTextView addDoctor) {
        // Starts the spinner before posting. Both callbacks stop it.
        context.refreshLayout.setRefreshing(true);
        OkHttpUtils
                .post()
                .url(UrlGlobal.CONCERN_DOCTOR)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("did", item.did)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the button and the map stay unchanged. Only the toast, the
                // spinner and the lock are handled.
                UIutil.showToast(context, context.getString(R.string.attention_fail));
                context.refreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                // Code 0 means success. Any other code shows the server's msg and leaves the
                // follow state as it was.
                if (baseBean.code == 0) {
                    // The same request both follows and unfollows, and the local map decides which
                    // one happened. A true entry flips to false with the cancel toast, and
                    // anything else flips to true with the success toast.
                    Boolean aBooleanInside = mList.get(item.did);
                    if (aBooleanInside != null && aBooleanInside) {
                        addDoctor.setText(R.string.icons_add);
                        addDoctor.setBackgroundResource(R.drawable.shape_bnt_normal);
                        mList.put(item.did, false);

                        UIutil.showToast(context, context.getString(R.string.cancel_attention));
                    } else {
                        addDoctor.setText(R.string.icons_ok);
                        addDoctor.setBackgroundResource(R.drawable.shape_bnt_circle_press);
                        mList.put(item.did, true);

                        UIutil.showToast(context, context.getString(R.string.attention_success));
                    }
                } else {
                    UIutil.showToast(context, baseBean.msg);
                }
                // Runs for both success and failure codes, so the spinner and the lock are
                // released after every parsed reply.
                context.refreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
    }
}
