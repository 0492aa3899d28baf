/*
 * Lets the user write a topic of up to 300 characters and attach either up to six images or one
 * video, then uploads the media and sends the topic through CirclePresenter. A title-bar tap posts
 * publish() to the main thread, and publish() picks one of three routes. A video is checked, then
 * uploaded after a fresh storage signature is fetched, and its thumbnail follows. Images are
 * decoded, compressed and uploaded one at a time, each EventBus result starting the next. Text
 * alone is sent at once. The uploading flag, the OSS signature fields with their uploader, and the
 * parallel compressedFiles and imageSizes lists are shared across these callbacks, and
 * RequestSuccess closes the screen when the server accepts the topic.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.norvedor.album.Action;
import com.norvedor.album.Album;
import com.norvedor.album.AlbumFile;
import com.norvedor.album.Filter;
import com.norvedor.album.app.album.VideoPlayerActivity;
import com.milelia.murdermystery.model.eventbus.circle.AlbumFilterFileTypeNotify;
import com.norvedor.album.model.ChooseVideoNotify;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.client.oss.OssManager;
import com.milelia.murdermystery.client.oss.OssUploader;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.OssSignModel;
import com.milelia.murdermystery.model.eventbus.circle.SendCircleVideoNotify;
import com.milelia.murdermystery.model.eventbus.circle.SendPicPercentNotify;
import com.milelia.murdermystery.model.eventbus.circle.SendTopicNotify;
import com.milelia.murdermystery.module.circle.model.DynamicSendModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.BitmapUtils;
import com.milelia.murdermystery.utils.ByteStringConverter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.FileSizeUtil;
import com.milelia.murdermystery.utils.FileUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener, nine-photo layout delegate and presenter listener, and
 * receives upload results as EventBus events through its onEventMainThread overloads.
 */
public class PublishTopicActivity extends BaseFragmentActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, RequestSuccessListener {
    /**
     * Intent key for an int read in initData with a default of 0; the value is passed to every
     * send call and to SendTopicNotify.
     */
    public static final String EXTRA_PUBLISH_TYPE = "publish_type";

    /**
     * Request code for the photo preview screen; its result replaces the whole image list in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_PHOTOS = 2;
    /**
     * Request code for RecordVideoActivity, whose result codes separate a recorded video from a
     * taken photo.
     */
    public static final int REQUEST_CODE_RECORD_VIDEO = 200;
    private LinearLayout selectLayout;
    private TextView limitTextView;
    private BGASortableNinePhotoLayout photoLayout;
    private TextView hintView;
    private EditText contentEdit;

    /**
     * Local path of the recorded or chosen video. While it is non-empty, publish takes the video
     * route and ignores any images.
     */
    private String videoPath;
    /**
     * Local path of the video thumbnail; it is shown in the preview and uploaded after the video
     * itself.
     */
    private String videoImgPath;
    private String screenPicUrl;
    private String shareDescription;

    private ImageView takePictureView;
    private ImageView selectAlbumView;

    private RelativeLayout videoPreviewLayout;
    private ImageView videoPreviewView;
    private ImageView videoPlayView;
    private ImageView videoDeleteView;

    private TitleBar titleBar;
    private CirclePresenter publishPresenter;
    private RxPermissions permissions;

    /**
     * Built only in applySignModel, so it stays null until the first signature response arrives;
     * uploadImage refuses to run without it.
     */
    private OssUploader uploader;
    private String accessId;
    private String ossHost;
    private String policy;
    private String signature;
    private String expire;
    /**
     * Prefix placed in front of each object key built in uploadImage and applySignModel.
     */
    private String dir;
    private String bucketName;
    private String endpoint;
    /**
     * Remote URL of the uploaded video. It is held between the video event and the thumbnail event
     * so sendVideoTopic receives both URLs.
     */
    private String videoUrl;
    private int publishType;

    /**
     * Blocks a second publish while one is running. It is set in publish() and cleared in
     * RequestSuccess or when the publish fails.
     */
    private boolean uploading = false;
    /**
     * Created when the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread where publish can touch views.
     */
    private Handler handler = new Handler();

    /**
     * Image list taken from the photo layout when publishing starts; its size tells publish when
     * every image has been compressed.
     */
    private ArrayList<String> selectedImagePaths;
    private String placeholderText;
    /**
     * Position in compressedFiles of the image now uploading; the SendPicPercentNotify handler
     * advances it after each success.
     */
    private int uploadIndex;
    /**
     * Remote URLs in upload order; they are joined with ";" when the image topic is sent.
     */
    private ArrayList<String> uploadedUrls;
    /**
     * Parallel to imageSizes: entry i of each list describes the same image. Both lists are
     * cleared at the start of each image publish.
     */
    private List<File> compressedFiles = new ArrayList<>();
    private List<ImageSize> imageSizes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData, which writes into the edit text and the photo layout.
        setContentView(R.layout.activity_publish_topic);
        uploadedUrls = new ArrayList<>();
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Back closes the screen at once, with no check for an upload in progress.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.setRightTextResource(getString(R.string.publish_1));
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        takePictureView = (ImageView) findViewById(R.id.iv_take_a_picture);
        selectAlbumView = (ImageView) findViewById(R.id.iv_select_from_album);

        videoPreviewLayout = (RelativeLayout) findViewById(R.id.rl_video_preview);
        videoPreviewView = (ImageView) findViewById(R.id.iv_video_preview);
        videoPlayView = (ImageView) findViewById(R.id.iv_video_play);
        videoDeleteView = (ImageView) findViewById(R.id.iv_video_delete);
        contentEdit = (EditText) findViewById(R.id.et_content);
        // The watcher is attached before initData fills in shareDescription, so a prefilled text
        // updates the counter too.
        contentEdit.addTextChangedListener(contentWatcher);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        limitTextView = (TextView) findViewById(R.id.tv_content_limit);
        takePictureView.setOnClickListener(this);
        selectAlbumView.setOnClickListener(this);
        videoPlayView.setOnClickListener(this);
        videoDeleteView.setOnClickListener(this);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtil.isFastClick(1500) flags are dropped before the uploading
                // check.
                if (CommonUtil.isFastClick(1500)) {
                    return;
                }

                // uploading is read only here. The new thread does nothing but post publish back
                // to the main handler, so publish still runs on the UI thread.
                if (!uploading) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    publish();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Keeps the content within 300 characters and writes the current count into limitTextView.
     */
    TextWatcher contentWatcher = new TextWatcher() {

        private CharSequence text;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the latest text so afterTextChanged can read its length.
            text = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            // The counter is written before the limit is enforced, so it can show a value such as
            // 301/300 for the pass that trims.
            limitTextView.setText(String.valueOf(text.length()) + "/300");
            if (text.length() > 300) {
                // With the cursor at position 0 there is no character before it to remove, so the
                // watcher returns without trimming.
                if (selectionStart == 0 && selectionEnd == 0) {
                    return;
                } else {
                    // Removes the character just before the cursor (selectionStart - 1 through
                    // selectionEnd). The saved selectionStart is reapplied because setText moves
                    // the cursor.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    contentEdit.setText(s);
                    contentEdit.setSelection(tempSelection);
                }
            }
        }
    };

    private void initData() {
        // Both extras are optional. A description prefills the edit text with the cursor at its
        // end, and a picture URL becomes the first image.
        screenPicUrl = getIntent().getStringExtra("screen_pic_url");
        shareDescription = getIntent().getStringExtra("share_description");
        if (!TextUtils.isEmpty(shareDescription)) {
            contentEdit.setText(shareDescription);
            contentEdit.setSelection(shareDescription.length());
        }

        if (!TextUtils.isEmpty(screenPicUrl)) {
            addImage(screenPicUrl);
        }

        publishPresenter = new CirclePresenter(this);
        // Allows at most six images. The plus tile is turned off, so images come in only through
        // the camera and album buttons, and dragging to reorder is disabled.
        photoLayout.setMaxItemCount(6);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(false);
        photoLayout.setSortable(false);
        photoLayout.setPlusDrawableResId(R.drawable.ic_plus);
        photoLayout.setDeleteDrawableResId(R.drawable.ic_topic_img_delete);
        photoLayout.setDelegate(this);

        permissions = new RxPermissions(this);
        publishType = getIntent().getIntExtra(EXTRA_PUBLISH_TYPE, 0);

        // With a null file, applySignModel only stores the signature and builds the uploader,
        // which readies image uploads before the first publish.
        fetchOssSignAndUpload("image", null);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that CommonUtil.isDoubleClick flags are ignored for every button handled
        // here.
        if (CommonUtil.isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_take_a_picture:
                // The permission request runs only on Jelly Bean or newer, so on older systems
                // this button does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // RxPermissions.request emits one Boolean, true only when camera, audio and
                    // storage are all granted.
                    permissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(this::onCameraPermission);
                }

                break;

            case R.id.iv_select_from_album:
                // Once any image is chosen, the album opens with video selection turned off, so a
                // topic holds images or a video, not both.
                if (photoLayout.getData().size() > 0) {
                    openAlbum(false);
                } else {
                    openAlbum(true);
                }
                break;
            case R.id.iv_video_play:
                if (!TextUtils.isEmpty(videoPath)) {
                    // Plays the local file, before any upload, in the album library's player.
                    Intent intent = new Intent(this, VideoPlayerActivity.class);
                    intent.putExtra("EXTRA_URL", videoPath);
                    startActivity(intent);
                }

                break;
            case R.id.iv_video_delete:
                // Clears only the video path, so publish falls back to images or text;
                // videoImgPath keeps its old value.
                videoPath = null;
                videoPreviewLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens the recorder only when every requested permission was granted. Recording a video is
     * allowed only while no image has been chosen.
     */
    private void onCameraPermission(Boolean grant) throws Exception {
        if (grant) {
            LogUtil.log("Alex", "granted");
            if (photoLayout.getData().size() > 0) {
                openVideoRecorder(false);
            } else {
                openVideoRecorder(true);
            }
        }
    }

    /**
     * Posts AlbumFilterFileTypeNotify sticky so that a subscriber registering later still receives
     * the latest value: false when videos are not allowed, true when the image list is empty.
     */
    private void openAlbum(boolean canSelectVideo) {
        if (!canSelectVideo) {
            AlbumFilterFileTypeNotify albumFilterFileTypeNotify = new AlbumFilterFileTypeNotify(false);
            EventBus.getDefault().postSticky(albumFilterFileTypeNotify);
        }

        if (photoLayout.getData() != null && photoLayout.getData().size() == 0) {
            AlbumFilterFileTypeNotify albumFilterFileTypeNotify = new AlbumFilterFileTypeNotify(true);
            EventBus.getDefault().postSticky(albumFilterFileTypeNotify);
        }

        // selectCount leaves room up to six images, for example 4 more when 2 are already chosen.
        // The album's own camera is turned off.
        Album.album(this)
                .multipleChoice()
                .columnCount(3)
                .selectCount(6 - photoLayout.getData().size())
                .camera(false)
                .cameraVideoQuality(1)
                .cameraVideoLimitDuration(Long.MAX_VALUE)
                .cameraVideoLimitBytes(Long.MAX_VALUE)
                .checkedList(null)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long size) {
                        // 20 MB
                        return size > 20971520L;
                    }
                })
                .filterDuration(new Filter<Long>() {
                    @Override
                    public boolean filter(Long duration) {
                        // Marks items longer than 10,000 ms, matching the 10 second limit publish
                        // applies to videos.
                        return duration > 10 * 1000;
                    }
                })
                .afterFilterVisibility(false)
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String mimeType) {
                        // Returning false for every MIME type means no file is marked by its type.
                        return false;
                    }
                })
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        LogUtil.print("onResult");
                        ArrayList<String> paths = new ArrayList<>();
                        // Collects the chosen paths and appends them after the existing images.
                        for (int i = 0; i < result.size(); i++) {
                            String path = result.get(i).getPath();
                            paths.add(path);
                        }

                        photoLayout.addMoreData(paths);
                        // Same visibility rule used after every change to the list: the grid is
                        // shown when it has images, and the add buttons are hidden only at exactly
                        // six.
                        if (photoLayout.getData().size() > 0) {
                            photoLayout.setVisibility(View.VISIBLE);
                            if (photoLayout.getData().size() == 6) {
                                selectLayout.setVisibility(View.GONE);
                            } else {
                                selectLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            photoLayout.setVisibility(View.GONE);
                            selectLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {
                        LogUtil.print("onCancel");
                    }
                })
                .start();
    }

    /**
     * The flag tells RecordVideoActivity whether a video may be recorded; the result returns
     * through onActivityResult with REQUEST_CODE_RECORD_VIDEO.
     */
    private void openVideoRecorder(boolean canSelectVideo) {


        Intent intent = new Intent(this, RecordVideoActivity.class);
        intent.putExtra("is_can_record_video", canSelectVideo);
        startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_PHOTOS) {
            // The preview screen returns the images left selected, and setData replaces the list
            // with them, so images deselected there are removed.
            ArrayList<String> paths = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
            photoLayout.setData(paths);

            if (paths.size() > 0) {
                photoLayout.setVisibility(View.VISIBLE);
                if (photoLayout.getData().size() == 6) {
                    selectLayout.setVisibility(View.GONE);
                } else {
                    selectLayout.setVisibility(View.VISIBLE);

                }

            } else {
                photoLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == REQUEST_CODE_RECORD_VIDEO) {
            // 1000: a video was recorded, 1001: a photo was taken
            if (resultCode == RecordVideoActivity.RESULT_VIDEO) {
                // Shows the thumbnail preview and hides the add buttons so nothing more can be
                // added beside the video.
                videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                LogUtil.log("videoPath", "视频路径：" + videoPath);
                videoPreviewLayout.setVisibility(View.VISIBLE);
                videoImgPath = data.getStringExtra("TAKE_VIDEO_IMG_PATH");
                videoPreviewView.setImageURI(Uri.parse(videoImgPath));
                selectLayout.setVisibility(View.GONE);
            } else if (resultCode == RecordVideoActivity.RESULT_PHOTO) {
                // A taken photo is appended through addImage, just like an album pick.
                String path = data.getStringExtra("TAKE_PHOTO_PATH");
                LogUtil.log("photoPath", "图片路径：" + path);
                AlbumFile albumFile = new AlbumFile();
                albumFile.setPath(path);
                addImage(path);
            }
        }
    }

    /**
     * Appends to the layout's own data list and then applies the shared visibility rule; the
     * six-image cap is enforced here only by hiding the add buttons.
     */
    private void addImage(String path) {
        photoLayout.getData().add(path);

        if (photoLayout.getData() != null && photoLayout.getData().size() > 0) {
            photoLayout.setVisibility(View.VISIBLE);
            if (photoLayout.getData().size() == 6) {
                selectLayout.setVisibility(View.GONE);
            } else {
                selectLayout.setVisibility(View.VISIBLE);

            }

        } else {
            photoLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Only logs, since the plus tile is turned off in initData.
        LogUtil.log("Alex", "onClickAddNinePhotoItem");

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the item, then reapplies the visibility rule so the add buttons return once
        // there are fewer than six images.
        photoLayout.removeItem(position);
        if (photoLayout.getData() != null && photoLayout.getData().size() > 0) {
            photoLayout.setVisibility(View.VISIBLE);
            if (photoLayout.getData().size() == 6) {
                selectLayout.setVisibility(View.GONE);
            } else {
                selectLayout.setVisibility(View.VISIBLE);

            }

        } else {
            photoLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with every current image both shown and selected, starting at the
        // tapped one; the result comes back under REQUEST_CODE_PICK_PHOTOS.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(photoLayout.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), REQUEST_CODE_PICK_PHOTOS);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        if (CommonUtil.isDoubleClick()) {
            return;
        }

        // Takes the reordered list from the layout and reapplies the visibility rule.
        photoLayout.setData(models);
        if (models != null && models.size() > 0) {
            photoLayout.setVisibility(View.VISIBLE);
            if (photoLayout.getData().size() == 6) {
                selectLayout.setVisibility(View.GONE);
            } else {
                selectLayout.setVisibility(View.VISIBLE);

            }

        } else {
            photoLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A video chosen in the album arrives here. It shows the preview, hides the add buttons and
     * empties the image list, so earlier images are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChooseVideoNotify videoNotify) {
        videoPreviewLayout.setVisibility(View.VISIBLE);
        videoImgPath = videoNotify.getVideoImgPath();
        // A video whose frame could not be saved comes with no thumbnail path.
        videoPreviewView.setImageURI(videoImgPath == null ? null : Uri.parse(videoImgPath));
        videoPath = videoNotify.getVideoPath();


        selectLayout.setVisibility(View.GONE);
        photoLayout.setData(new ArrayList<>());


    }

    /**
     * Returns the image folder inside the app folder, creating each level with mkdir, one level
     * per call. compressImage writes its output here.
     */
    private String getImageCacheDir() {

        File dir = FileUtil.getAppDir(this, "murdermystery");

        if (!dir.exists()) {

            dir.mkdir();
        }

        File imageDir;
        if (dir.exists()) {
            imageDir = new File(dir.getAbsolutePath(), "image");
            if (!imageDir.exists()) {

                imageDir.mkdir();
            }
        } else {
            imageDir = null;
        }
        return imageDir.getAbsolutePath();
    }

    @Override
    public void RequestError(Throwable e) {
        super.RequestError(e);
        // A send that failed on the way leaves the topic ready to publish again.
        this.HideProgress();
        uploading = false;
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof DynamicSendModel) {
                DynamicSendModel data = (DynamicSendModel) model;
                ToastUtil.show(this, R.string.publish_success, Toast.LENGTH_SHORT);
                // Removes a fixed-name image file from the external Pictures folder.
                FileUtil.deleteFile(Environment.getExternalStorageDirectory().toString() + "/Pictures/" + "videoimg.png");
                uploading = false;
                SendTopicNotify sendTopicNotify = new SendTopicNotify();
                sendTopicNotify.setPublishType(publishType);
                EventBus.getDefault().post(sendTopicNotify);
                finish();
            }
        } else {
            uploading = false;
            ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the object key as dir + hash(file name + current millis) + extension, so the same
     * file uploaded twice gets different keys. The result comes back as SendPicPercentNotify.
     */
    private void uploadImage(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Without an uploader the attempt fails at once, and a new image signature is requested so
        // the next tap can succeed.
        if (uploader == null) {
            ToastUtil.show(this, "上传图片失败", Toast.LENGTH_SHORT);
            this.HideProgress();
            uploading = false;
            fetchOssSignAndUpload("image", null);
            return;
        }
        File file = new File(path);
        long time = System.currentTimeMillis();
        String suffix = "." + CommonUtil.getExtension(file.getName());
        String objectKey = dir + ByteStringConverter.hash(file.getName() + String.valueOf(time)) + suffix;
        uploader.uploadPicture(objectKey, path, width, height, ossHost);
    }

    /**
     * Starts the chain at index 0; the SendPicPercentNotify handler uploads the rest. It is called
     * only after at least one file has been compressed, so index 0 exists.
     */
    private void startUpload() {
        uploadedUrls.clear();
        uploadIndex = 0;
        uploadImage(compressedFiles.get(0).getPath(), imageSizes.get(0).width, imageSizes.get(0).height);
    }

    /**
     * Fetches a video signature first; applySignModel then uploads videoPath, and the file passed
     * here only gives the name and extension for the key.
     */
    private void uploadVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        fetchOssSignAndUpload("video", new File(path));
    }

    /**
     * Requires non-blank text, then takes the video route when a video is set, otherwise the image
     * route, otherwise sends the text alone.
     */
    private void publish() {
        // The trimmed text is used only for the empty check; the untrimmed text is what is sent.
        String titleText = contentEdit.getText().toString().trim();
        String topic = contentEdit.getText().toString();

        if (TextUtils.isEmpty(titleText)) {
            ToastUtil.show(this, "发布话题内容为空", Toast.LENGTH_SHORT);
            return;
        }

        if (!TextUtils.isEmpty(videoPath)) {

            // size in MB
            if (FileSizeUtil.getFileSize(videoPath, 3) > 20) {
                ToastUtil.show(this, "发布视频不能大于20M", Toast.LENGTH_SHORT);
                return;

            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                // Duration is read from the file's metadata as a string of milliseconds.
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int length = Integer.parseInt(duration);
                // The limit is below 11000 ms, so 10999 ms passes and 11000 ms is refused.
                if (length < 11000) {
                    this.showProgress();
                    uploadVideo(videoPath);
                } else {
                    ToastUtil.show(this, "发布视频不能大于10秒", Toast.LENGTH_SHORT);
                }
            }
            return;
        }

        selectedImagePaths = photoLayout.getData();

        compressedFiles.clear();
        imageSizes.clear();
        if (selectedImagePaths != null && selectedImagePaths.size() > 0) {

            if (!TextUtils.isEmpty(topic)) {
                this.showProgress();
                // Each image is decoded, saved to a cache file named after the source, compressed,
                // and recorded. A path containing ".mp4" stops the whole publish.
                for (String path : selectedImagePaths) {
                    try {
                        Bitmap bitmap = BitmapUtils.decodeBitmap(path);

                        if (path.contains(".mp4")) {
                            ToastUtil.show(this, "上传的图片格式有问题", Toast.LENGTH_SHORT);
                            this.HideProgress();
                            uploading = false;
                            return;
                        }

                        // The flag is set as soon as the first image is processed, which blocks
                        // another tap while compression runs.
                        uploading = true;
                        int width;
                        int height;
                        if (bitmap != null) {
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                            File bitmapFile = FileUtil.createCacheFile(new File(path).getName());
                            BitmapUtils.saveBitmap(bitmap, bitmapFile);

                            // Target size for compression, chosen by how long or wide the image is
                            int tempWidth, tempHeight;
                            // Very tall, very wide and very large images get fixed bounds, and the
                            // branch order matters. For example, 1200x13000 matches the first
                            // branch (2000x12000), 1200x9000 the second (1000x6000), and 900x4000
                            // the height-3500 branch (1000x3500).
                            if (height >= 12 * 1000 && width <= 2000) {
                                tempWidth = 2000;
                                tempHeight = 12 * 1000;
                            } else if (height >= 8 * 1000 && width <= 2000) {
                                tempWidth = 1000;
                                tempHeight = 6 * 1000;
                            } else if (width >= 8 * 1000 && height <= 2000) {
                                tempWidth = 6 * 1000;
                                tempHeight = 1000;
                            } else if (width >= 8 * 1000 && height >= 8 * 1000) {
                                tempWidth = 3840;
                                tempHeight = 3840;
                            } else if (height >= 3500 && width <= 1000) {
                                tempWidth = 1000;
                                tempHeight = 3500;
                            } else if (width >= 3500 && height <= 1000) {
                                tempWidth = 3500;
                                tempHeight = 1000;
                            } else {
                                // Any other image is halved, for example 3000x2000 becomes
                                // 1500x1000.
                                tempWidth = width / 2;
                                tempHeight = height / 2;
                            }

                            // The target bounds, not the actual output size, are what gets
                            // recorded in imageSizes and later passed to uploadPicture.
                            File file = compressImage(bitmapFile.getAbsolutePath(), tempWidth, tempHeight);
                            ImageSize imageSize = new ImageSize();
                            imageSize.width = tempWidth;
                            imageSize.height = tempHeight;

                            // Only a non-null compressed file is recorded, keeping compressedFiles
                            // and imageSizes the same length.
                            if (file != null) {
                                compressedFiles.add(file);
                                imageSizes.add(imageSize);
                            }

                            // Uploading starts only once the count of compressed files equals the
                            // count of selected paths.
                            if (compressedFiles.size() == selectedImagePaths.size()) {
                                startUpload();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.HideProgress();
                        uploading = false;
                        return;
                    }
                }

            } else {
                ToastUtil.show(this, "发布话题内容为空", Toast.LENGTH_SHORT);
            }
            return;
        } else if (!TextUtils.isEmpty(topic) && TextUtils.isEmpty(videoPath) && selectedImagePaths != null && selectedImagePaths.size() == 0) {
            // Text only: the topic is sent directly, and RequestSuccess or RequestError clears the
            // flag.
            publishPresenter.sendTopic(topic, publishType);
        }

        // Reached only on the text-only route, or when the layout returned no list at all.
        uploading = true;

    }

    /**
     * Compresses to JPEG at quality 100 within the given maximum width and height, under a newly
     * generated file name in the image cache folder.
     */
    private File compressImage(String path, int width, int height) {
        return new com.nanchen.compresshelper.CompressHelper.Builder(this)
                .setMaxWidth((float) width)
                .setMaxHeight(height)
                .setQuality(100)
                .setFileName(CommonUtil.createFileName())
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(getImageCacheDir())

                .build()
                .compressToFile(new File(path));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendPicPercentNotify notify) {
        // On each success the URL is stored. If this was the last file, the image topic is sent;
        // otherwise the next file uploads. With three files, events at index 0 and 1 start uploads
        // 1 and 2, and the third sees size 3 == 2 + 1 and sends.
        if (notify.isSuccess()) {
            if (!TextUtils.isEmpty(notify.getObjectKey())) {
                uploadedUrls.add(notify.getPicUrl());
                if (compressedFiles.size() == uploadIndex + 1) {
                    LogUtil.log("Alex", "TODO");
                    this.HideProgress();
                    // Sizes are computed from the original paths still in the layout, not from the
                    // compressed files or imageSizes.
                    String sizes = BitmapUtils.getImageSizes(photoLayout.getData());
                    String topic = contentEdit.getText().toString();
                    publishPresenter.sendImageTopic(topic, joinPaths(uploadedUrls), sizes, publishType);
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    return;
                }
                // The pre-increment moves uploadIndex forward before it is read, so the path and
                // both sizes come from the same index.
                uploadImage(compressedFiles.get(++uploadIndex).getPath(),
                        imageSizes.get(uploadIndex).width,
                        imageSizes.get(uploadIndex).height);
            }
        } else {
            ToastUtil.show(this, "上传图片失败", Toast.LENGTH_SHORT);
            this.HideProgress();
            uploading = false;
        }
    }

    /**
     * Joins with ";", for example [a, b, c] becomes "a;b;c". An empty list gives "".
     */
    private static String joinPaths(ArrayList<String> paths) {
        StringBuilder builder = null;
        for (int i = 0; i < paths.size(); ++i) {
            if (i == 0) {
                builder = new StringBuilder(paths.get(0));
            } else {
                builder.append(";");
                builder.append(paths.get(i));
            }
        }
        return builder != null ? builder.toString() : "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendCircleVideoNotify event) {
        // One event type covers both stages, separated by isVideo. A successful video upload
        // stores its URL and starts the thumbnail upload, and a successful thumbnail upload sends
        // the video topic with both URLs.
        if (event.isVideo()) {
            if (event.isSuccess()) {
                videoUrl = event.getUrl();
                if (!TextUtils.isEmpty(videoImgPath)) {
                    fetchOssSignAndUpload("image", new File(videoImgPath));
                }
            } else {
                ToastUtil.show(this, "上传视频失败", Toast.LENGTH_SHORT);
                this.HideProgress();
            }
        } else {
            if (event.isSuccess()) {
                String topic = contentEdit.getText().toString();

                publishPresenter.sendVideoTopic(topic, videoUrl, event.getUrl(), publishType);
                this.HideProgress();
            } else {
                ToastUtil.show(this, "上传视频预览图失败", Toast.LENGTH_SHORT);
                this.HideProgress();
            }
        }
    }

    /**
     * Asks the server for an upload signature of the given type. Each response overwrites the
     * stored fields and builds a new uploader, then uploads the file if one was given; an error
     * clears the progress and the flag.
     */
    private void fetchOssSignAndUpload(String type, final File file) {
        CommonEngine engine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
        engine.getOssSign(type, new Callback<OssSignModel>() {
            @Override
            public void onResponse(OssSignModel response) {
                applySignModel(response);
            }

            @Override
            public void onError(Throwable e) {
                PublishTopicActivity.this.HideProgress();
                uploading = false;
            }

            void applySignModel(OssSignModel model) {
                accessId = model.data.accessid;
                ossHost = model.data.host;
                policy = model.data.policy;
                signature = model.data.signature;
                expire = model.data.expire;
                dir = model.data.dir;
                bucketName = model.data.bucketName;
                endpoint = model.data.endpoint;

                // The callback address carries the current token with its "Bearer " prefix
                // removed.
                String ossCallbackUrl = "https://api.app.example/api/oss/getSts?token=" + CommonUtil.getToken().replace("Bearer ", "");
                long time = System.currentTimeMillis();

                uploader = OssManager.getInstance().createUploader(PublishTopicActivity.this, ossCallbackUrl, endpoint, bucketName);
                if (file != null) {
                    String suffix = "." + CommonUtil.getExtension(file.getName());
                    // For "image" the file uploaded is videoImgPath, and the passed file supplies
                    // only the extension. Image and video uploads use different host strings and
                    // flags.
                    if (type.equals("image")) {
                        File imgFile = new File(videoImgPath);
                        String objectKey = dir + ByteStringConverter.hash(imgFile.getName() + String.valueOf(time)) + suffix;
                        uploader.uploadFile(objectKey, imgFile.getPath(), ossHost + "/", false);
                    } else if (type.equals("video")) {
                        String objectKey = dir + ByteStringConverter.hash(file.getName() + String.valueOf(time)) + suffix;
                        uploader.uploadFile(objectKey, videoPath, ossHost, true);
                    }
                }
            }
        });
    }

    /**
     * Target dimensions chosen in publish, matched by index to compressedFiles and passed with
     * each image upload.
     */
    public class ImageSize {
        public int width;
        public int height;
    }
}
