/*
 * Shows the user's large avatar and lets them replace it with a cropped photo. The avatar URL is
 * read from the first locally stored UserInfo row. The top-right button opens a bottom dialog
 * whose buttons start a single-photo, 1:1 crop picker from either the camera or the album. The
 * picked path returns in onActivityResult, where it is shown at once and uploaded. On success the
 * returned URLs are written to the stored user row, an "userInfoSave" event is posted on EventBus,
 * and the activity finishes with the local path as its result.
 */
package com.norderia.qmpatient.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.UpPhotoBean;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.utils.ViewUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class BigIconViewActivity extends BaseActivity {
    @BindView(R.id.image)
    EasePhotoView image;
    /**
     * Assigned each time the right button opens the bottom sheet; Click dismisses it, and its
     * buttons exist only inside that sheet, so it is set whenever they fire.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_icon_view);
        ButterKnife.bind(this);
        initView();
        initImage();
    }

    private void initImage() {
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        // A blank UserInfo is used when no row is stored, so getAvatar_big() is still called on an
        // object and the load is left to the error drawable.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Glide.with(this).load(userInfo.getAvatar_big()).error(R.drawable.photo_eree).into(image);
    }

    private void initView() {
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText(R.string.my_icon);
        ivRightBig.setVisibility(View.VISIBLE);
        // The right-hand view shows text from a string resource, enlarged to 35sp.
        ivRightBig.setText(R.string.icons_more1);
        ivRightBig.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
        ivRightBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet layout and its listeners are built afresh on every tap.
                View inflate = getLayoutInflater().inflate(R.layout.big_icon_view_bottom, null);
                ViewUtil viewUtil = new ViewUtil(inflate);
                viewUtil.findViewById(R.id.photograph).setOnClickListener(new Click());
                viewUtil.findViewById(R.id.fromAlbum).setOnClickListener(new Click());
                viewUtil.findViewById(R.id.cancle).setOnClickListener(new Click());
                dialog = UIutil.showBottomDialog(BigIconViewActivity.this, inflate);
            }
        });

    }

    /**
     * Handles the three sheet buttons; every branch closes the dialog.
     */
    public class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photograph://拍照
                    // setOpenCamera(true) goes straight to the camera; both picker branches use
                    // the same request code, so onActivityResult treats camera and album results
                    // alike.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setOpenCamera(true)
                            .setPreviewEnabled(false)
                            .setCrop(true)
                            .setCropXY(1, 1)
                            .start(BigIconViewActivity.this, PhotoPicker.REQUEST_CODE);
                    dialog.dismiss();
                    break;
                case R.id.fromAlbum://从相册
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setPreviewEnabled(false) //预览功能
                            .setCrop(true)
                            .setCropXY(1, 1)
                            .start(BigIconViewActivity.this, PhotoPicker.REQUEST_CODE);
                    dialog.dismiss();
                    break;
                case R.id.cancle:
                    dialog.dismiss();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // request code used when starting the photo picker
                case PhotoPicker.REQUEST_CODE:
                    // The photo is displayed before uploading, and the upload is skipped when no
                    // path came back.
                    String photoPath = data.getStringExtra("CAMEAR_PATH");
                    Glide.with(this).load(photoPath).into(image);
                    if (!TextUtils.isEmpty(photoPath)) {
                        savePicToService(photoPath);
                    }
                    break;
            }
        }
    }

    /**
     * Sends a multipart POST with uid, token, a timestamp-based MD5 sign and the picked file,
     * named uid plus ".jpg".
     */
    private void savePicToService(final String picPath) {
        final ProgressDialog progressDialog = UIutil.getProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saveing));
        progressDialog.show();
        String uid = PrefUtils.getString(this, "uid", "");
        String token = PrefUtils.getString(this, "token", "");
        OkHttpUtils
                .post()
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addFile("file", uid + ".jpg", new File(picPath))
                .url(UrlGlobal.PHOTO_UP_URL)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network failure the progress dialog closes and the
                                // exception message is shown; nothing is stored.
                                progressDialog.dismiss();
                                UIutil.showToast(getApplicationContext(), e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                UpPhotoBean upPhotoBean = GsonUtil.getInstance().fromJson(response, UpPhotoBean.class);
                                if (upPhotoBean.code == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("icon", picPath);
                                    // The local file path is returned to the caller, separate from
                                    // the server URLs saved below.
                                    setResult(RESULT_OK, intent);
                                    // Only the two avatar fields are set, and LitePal's update(1)
                                    // writes just those set fields to the row with id 1, leaving
                                    // the other columns unchanged.
                                    UserInfo userInfo = new UserInfo();
                                    // The element at index 3 of thumb_url becomes the small
                                    // avatar, so the reply must hold at least four thumbnails.
                                    userInfo.setAvatar(upPhotoBean.thumb_url.get(3));
                                    userInfo.setAvatar_big(upPhotoBean.img_url);
                                    userInfo.update(1);
                                    // A plain string event tells other EventBus subscribers that
                                    // the stored user info changed.
                                    EventBus.getDefault().post("userInfoSave");
                                    UIutil.showToast(getApplicationContext(), getString(R.string.save_success));
                                    finish();
                                } else {
                                    UIutil.showToast(getApplicationContext(), upPhotoBean.msg);
                                }
                                // The progress dialog closes on both the success and the failure
                                // branch.
                                progressDialog.dismiss();
                            }
                        });
    }


}
