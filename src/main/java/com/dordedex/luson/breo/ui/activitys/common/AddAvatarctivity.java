/*
 * Collects the first sign-up details: a head image, a nickname and a sex, then hands them to
 * AddBirthdayActivity. The head image comes from the camera or from a picked image, and both
 * sources go through the system crop activity, which writes to the fixed file tempImageFile.
 * onActivityResult chains these steps by request code: a camera or album result starts a crop, and
 * the crop result is decoded, compressed, written back over the same file and shown in the round
 * avatar view. Tapping Next copies the chosen values into the UserUpBean from UserUtil and sends
 * it on, serialized under USER_UP_BEAN_KEY.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.util.BitmapCompressor;
import com.dordedex.luson.breo.util.ImageGetUtil;
import com.dordedex.luson.breo.util.MediaFile;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.dialog.ActionSheetDialog;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用于添加用户信息界面
 */
public class AddAvatarctivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddAvatarctivity";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the camera and album
     * codes each lead to a further crop request, so the final image arrives only under
     * RESULT_CAMERA_CROP_URI.
     */
    private static final int RESULT_CAMERA_ONLY = 0;
    private static final int RESULT_ALBUM_CROP_PATH = 1;
    private static final int RESULT_CAMERA_CROP_URI = 2;
    /**
     * Bundle key shared by all the sign-up screens; AddBirthdayActivity and AddHeightActivity read
     * and write the bean under this same key.
     */
    public static final String USER_UP_BEAN_KEY = "userUpBean.key";
    private CircleImageView iv_avatar;
    private LinearLayout ll_addAvatar;
    /**
     * 格式化时间，作为图片文件名
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
    /**
     * Single crop output file in the DCIM folder; every crop overwrites it, and saveDataAndGo
     * passes this path on, so only the latest crop is kept.
     */
    File tempImageFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM
            + "/breoTemp.jpg");
    /**
     * Built once from tempImageFile; it is both the crop activity's EXTRA_OUTPUT target and the
     * place the cropped image is read back from.
     */
    private Uri imageCropUri = Uri.fromFile(tempImageFile);
    /**
     * Set only when the take-photo item is chosen, and read again when the camera result arrives,
     * because the camera writes to this URI rather than returning the image.
     */
    private Uri cameraImageUri;
    private EditText etNickname;
    private TextView tv_man;
    private TextView tv_woman;
    private ImageView iv_man;
    private ImageView iv_woman;
    private Button btnNext;
    /**
     * Becomes true only after a crop result arrives and its image is read. While false,
     * saveDataAndGo passes a null head image.
     */
    private boolean isGetImage = false;
    /**
     * Starts as male, which matches initData calling changeSex(0); saveDataAndGo maps it to sex
     * "0" for male and "1" for female.
     */
    private boolean isMan = true;
    private LinearLayout ll_man;
    private LinearLayout ll_woman;
    private UserUpBean userUpBean;

    /**
     * 改变性别行为
     * 0:男；1：女
     *
     * @param sex
     */
    private void changeSex(int sex) {
        if (sex == 0) {
            isMan = true;
            iv_man.setImageResource(R.mipmap.man_icon);
            tv_man.setTextColor(getResources().getColor(R.color.yellow));
            iv_woman.setImageResource(R.mipmap.woman_white);
            tv_woman.setTextColor(getResources().getColor(R.color.white));
        } else {
            isMan = false;
            iv_woman.setImageResource(R.mipmap.woman_icon);
            tv_woman.setTextColor(getResources().getColor(R.color.yellow));
            iv_man.setImageResource(R.mipmap.man_white);
            tv_man.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 将用户的信息保存，并跳转到添加生日界面
     */
    private void saveDataAndGo() {
        userUpBean.setLocalHeadImg(isGetImage ? ImageDownloader.Scheme.FILE.wrap(tempImageFile.getAbsolutePath()) : null);
        userUpBean.setNickname(etNickname.getText().toString());
        userUpBean.setSex(isMan ? "0" : "1");
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable extra; the next screen reads it back under the same
        // key and passes it on in turn.
        bundle.putSerializable(USER_UP_BEAN_KEY, userUpBean);
        callMe(AddBirthdayActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_avatarctivity;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initViews() {
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        iv_avatar = ((CircleImageView) findViewById(R.id.iv_avatar));
        etNickname = (EditText) findViewById(R.id.etNickname);
        ll_addAvatar = (LinearLayout) findViewById(R.id.ll_addAvatar);
        tv_man = (TextView) findViewById(R.id.tv_man);
        tv_woman = (TextView) findViewById(R.id.tv_woman);
        btnNext = (Button) findViewById(R.id.btnNext);
        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_woman = (LinearLayout) findViewById(R.id.ll_woman);


        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);
        ll_addAvatar.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // The bean is fetched here once and later filled in by saveDataAndGo, so that method needs
        // initViews to have run first.
        userUpBean = UserUtil.getInstance().getUserUpBean(this);
    }

    /**
     * Asks the system crop activity for a square 1:1 crop scaled to 700 by 700 pixels, saved as
     * JPEG to imageCropUri rather than returned in the intent (return-data is false); the result
     * comes back under RESULT_CAMERA_CROP_URI.
     */
    public void cropImg(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, RESULT_CAMERA_CROP_URI);
    }

    @Override
    protected void initData() {
        changeSex(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through untouched, so isGetImage and the avatar keep
        // their earlier state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CAMERA_ONLY:
                    // The camera saved its photo to cameraImageUri, so the crop input comes from
                    // that field rather than from the result intent.
                    cropImg(cameraImageUri);
                    break;
                case RESULT_ALBUM_CROP_PATH:
                    // The picker returns a content URI; it is resolved to a file path and wrapped
                    // back into a file URI for the crop input.
                    String imagePath = ImageGetUtil.parsePicturePath(this, data.getData());
                    cropImg(Uri.fromFile(new File(imagePath)));
                    break;
                case RESULT_CAMERA_CROP_URI:
                    Bundle extras = data == null ? null : data.getExtras();
                    Uri imageUri = data == null ? null : data.getData();
                    // These values, or no result intent at all (as many croppers return when an
                    // output path is set), only signal that cropping finished. The image itself is
                    // always read from imageCropUri.
                    if (extras != null || imageUri != null || data == null) {
                        isGetImage = true;
                        try {
                            InputStream in = getContentResolver().openInputStream(imageCropUri);
                            Bitmap orgBitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            // Format flag for BitmapCompressor: 0 for JPG, 1 for PNG, and any
                            // other type keeps the default of 0.
                            int isPng = 0;
                            File file = new File(imageCropUri.getPath());
                            MediaFile mediaFileType = MediaFile.getFileType(file);
                            if (mediaFileType == MediaFile.JPG) {
                                isPng = 0;
                            } else if (mediaFileType == MediaFile.PNG) {
                                isPng = 1;
                            }
                            // The compressed bitmap replaces the decoded one and is written over
                            // the crop file as JPEG at quality 100. A failed write is caught here,
                            // so the avatar is still shown and isGetImage stays true.
                            orgBitmap = BitmapCompressor.compressBitmap(orgBitmap, 100, isPng);
                            try {
                                FileOutputStream out = new FileOutputStream(imageCropUri.getPath());
                                orgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                            // The border and inner border are set after the bitmap, giving the
                            // avatar the same ring style that the next screens apply once their
                            // image loads.
                            iv_avatar.setImageBitmap(orgBitmap);

                            iv_avatar.setBorderColorResource(R.color.translucentWhite);
                            iv_avatar.setBorderWidth((int) getResources().getDimension(R.dimen.avatarBoderWidth));
                            iv_avatar.setInnerBorderColorResource(R.color.transparent);
                            iv_avatar.setInnerBorderWidth((int) getResources().getDimension(R.dimen.avatarBoderWidth));
                        } catch (Exception e) {
                            // No usable image was made, so no head image is passed on.
                            isGetImage = false;
                            e.printStackTrace();
                        }
                    }


                    break;
            }
        }
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_addAvatar://拍照或从相册获取图片
                // Two sheet items, each starting one request: the first takes a photo, and the
                // second picks an existing image.
                new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true).
                        addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog
                                .OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The file name comes from the current time to the second, so each
                                // photo taken gets its own file in DCIM, apart from the shared
                                // crop file.
                                File cameraImageFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + dateFormat.format(new Date()) + ".jpg");
                                cameraImageUri = Uri.fromFile(cameraImageFile);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra("return-data", false);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                intent.putExtra("noFaceDetection", true);
                                AddAvatarctivity.this.startActivityForResult(intent, RESULT_CAMERA_ONLY);
                            }
                        })
                        .addSheetItem(getString(R.string.getPhotoFromAlbum), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog
                                .OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                intent.setType("image/*");
                                AddAvatarctivity.this.startActivityForResult(intent, RESULT_ALBUM_CROP_PATH);
                            }
                        })
                        .show();
                break;
            case R.id.ll_man:
                changeSex(0);
                break;
            case R.id.ll_woman:
                changeSex(1);
                break;
            case R.id.btnNext:
                saveDataAndGo();
                break;
        }
    }
}
