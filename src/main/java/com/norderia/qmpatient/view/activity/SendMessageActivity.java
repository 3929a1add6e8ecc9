/*
 * Lets the user write a post with a title, a body and pictures, then submits it all as one
 * multipart form. The photo picker returns pictures one at a time through onActivityResult.
 * addPhoto appends each path to the photos list and shows a thumbnail, and sendMessage later reads
 * that same list to attach one file part per path. The q_id extra from the launching Intent is
 * read in onCreate and sent with every submission. When the reply has code 0, the screen posts a
 * "send" event on the default EventBus and closes.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.util.DensityUtil;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.SendMessageBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 发帖界面
 */
public class SendMessageActivity extends BaseActivity {

    /**
     * 最多可选的图片数
     */
    private static final int MAX_PHOTO = 3;

    @BindView(R.id.sendMessage_selector_iv)
    RelativeLayout sendMessageSelectorIv;
    @BindView(R.id.sendMessage_photo_content_ll)
    LinearLayout sendMessagePhotoContentLl;
    @BindView(R.id.sendMessage_photo_content_count)
    TextView sendMessagePhotoContentCount;
    @BindView(R.id.sendMessage_horizontal_photo)
    HorizontalScrollView sendMessageHorizontalPhoto;
    @BindView(R.id.sendMessage_title_ed)
    EditText sendMessageTitleEd;
    @BindView(R.id.sendMessage_content_ed)
    EditText sendMessageContentEd;

    /**
     * Read from the launching Intent under "q_id" and sent unchanged as the q_id form field; it is
     * null if the extra is absent.
     */
    private String q_id;
    /**
     * Local file paths of the chosen pictures, in the order they were picked. Each index becomes
     * the suffix of a form part name, and the list size drives both the MAX_PHOTO check and the
     * count label. Entries are only ever added.
     */
    private List<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        ButterKnife.bind(this);
        q_id = getIntent().getStringExtra("q_id");
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("发帖");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.send);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // The count label starts at zero because no pictures are chosen yet; addPhoto rewrites it
        // after each addition.
        sendMessagePhotoContentCount.setText(getString(R.string.info_photo_count, 0));
    }

    //选择图片
    @OnClick(R.id.sendMessage_selector_iv)
    public void onClick(View view) {
        // The limit is checked before the picker opens, so once the list holds 3 paths a further
        // tap only shows a toast.
        if (photos.size() >= MAX_PHOTO) {
            UIutil.showToast(this, "最多选择" + MAX_PHOTO + "张图片");
            return;
        }
        // Asks for a single picture per launch, with camera capture offered and no preview step.
        // The result comes back to onActivityResult under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this picker request that ended with RESULT_OK and carry an Intent are
        // handled, so a cancelled pick leaves the list and thumbnails as they were.
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The path is read from the KEY_CAMEAR_PATH extra. An empty or missing value is
            // dropped, so no blank entry is added.
            String photoPath = data.getStringExtra(PhotoPicker.KEY_CAMEAR_PATH);
            if (!TextUtils.isEmpty(photoPath)) {
                addPhoto(photoPath);
            }
        }
    }

    //把图片加入横向列表并更新数量
    private void addPhoto(String photoPath) {
        // The path is stored first so that the count written at the end of this method already
        // includes it.
        photos.add(photoPath);
        int size = DensityUtil.dip2px(this, 80);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // A 4 dp gap to the right of each thumbnail keeps neighbouring pictures apart in the
        // horizontal strip.
        params.rightMargin = DensityUtil.dip2px(this, 4);
        imageView.setLayoutParams(params);
        // CENTER_CROP fills the square and trims any overhang, so pictures of any aspect ratio
        // take the same tile size.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(photoPath).into(imageView);
        sendMessagePhotoContentLl.addView(imageView);
        // The strip is made visible on every addition, and nothing in this class hides it again.
        sendMessageHorizontalPhoto.setVisibility(View.VISIBLE);
        sendMessagePhotoContentCount.setText(getString(R.string.info_photo_count, photos.size()));
    }

    /**
     * Checks the text fields, then builds one POST holding uid, token, sign, q_id, title, content
     * and one file part per picture. The reply is handled in the callback.
     */
    private void sendMessage() {
        String title = sendMessageTitleEd.getText().toString().trim();
        String content = sendMessageContentEd.getText().toString().trim();
        // Both fields are trimmed first, so text made only of spaces counts as empty and stops the
        // request.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            UIutil.showToast(this, "标题和内容不能为空");
            return;
        }
        // The indicator turned on here is turned off again in both onError and onResponse.
        refreshLayout.setRefreshing(true);
        // If uid or token is not stored, an empty string is sent in its place.
        PostFormBuilder builder = OkHttpUtils.post().url(UrlGlobal.CATEGORY_URL)
                .addParams("uid", PrefUtils.getString(this, "uid", ""))
                .addParams("token", PrefUtils.getString(this, "token", ""))
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("q_id", q_id)
                .addParams("title", title)
                .addParams("content", content);
        // Parts are named file0, file1, file2 in picking order, and each keeps its file name from
        // disk.
        for (int i = 0; i < photos.size(); i++) {
            File file = new File(photos.get(i));
            builder.addFile("file" + i, file.getName(), file);
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                // On a failed request the toast shows the exception's message text.
                UIutil.showToast(SendMessageActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.setRefreshing(false);
                SendMessageBean sendMessageBean = GsonUtil.getInstance().fromJson(response, SendMessageBean.class);
                // Only code 0 counts as success. Any other code keeps the screen open and shows
                // the server's msg text.
                if (sendMessageBean.code == 0) {
                    UIutil.showToast(SendMessageActivity.this, "发布成功");
                    //通知肾友圈列表刷新
                    EventBus.getDefault().post("send");
                    finish();
                } else {
                    UIutil.showToast(SendMessageActivity.this, sendMessageBean.msg);
                }
            }
        });
    }
}
