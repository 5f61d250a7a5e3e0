/*
 * Lets the user edit an avatar, a nickname and a sex, then returns them to the calling screen as
 * result extras; the class is marked deprecated. initData reads the starting values from the
 * launching intent, and initView shows them, loading the current avatar from the server through
 * ImageLoader. Tapping the avatar offers the camera or the gallery. Either result goes through
 * onActivityResult to cropImg, and the crop result is compressed, written back over the fixed crop
 * file and shown. Confirm returns the local crop path, the nickname and the sex code; cancel
 * closes without a result.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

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
import com.dordedex.luson.breo.util.BitmapCompressor;
import com.dordedex.luson.breo.util.ImageGetUtil;
import com.dordedex.luson.breo.util.MediaFile;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.dialog.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 已弃用
 */
@Deprecated
public class ChangeAvatarActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChangeAvatarActivity.class.getSimpleName();

    /**
     * Request codes for onActivityResult.
     */
    private static final int RESULT_CAMERA_ONLY = 0;
    /**
     * onActivityResult switches on these codes: camera shot is 0, gallery pick is 1, finished crop
     * is 2.
     */
    private static final int RESULT_ALBUM_CROP_PATH = 1;
    private static final int RESULT_CAMERA_CROP_URI = 2;

    /**
     * The same keys read the starting values in initData and carry the edited values back in
     * saveInfo.
     */
    public static final String AVATAR_KEY = "avatar.key";
    public static final String NICK_NAME_KEY = "nickName.key";
    public static final String SEX_KEY = "sex.key";

    /**
     * Names each camera shot by the current time to the second, for example a shot taken at
     * 10:05:09 ends in _10_05_09.jpg.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);

    private CircleImageView iv_avatar;

    private Button btnConfirm;
    private Button btnCancel;
    private LinearLayout ll_man;
    private LinearLayout ll_woman;
    private ImageView iv_man;
    private ImageView iv_woman;
    private TextView tv_man;
    private TextView tv_woman;
    private EditText etNickname;

    /**
     * 0 means man and 1 means woman; only changeSexMode sets it after start-up, and it is returned
     * under SEX_KEY.
     */
    private int sex;

    private String nickName;


    /**
     * One fixed file under DCIM receives every crop, so each new crop replaces the last one;
     * imageCropUri points at it.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory().toString() + "/"
            + Environment.DIRECTORY_DCIM + "/breoTemp.jpg");
    /**
     * Set when the camera option is chosen and read when the camera returns, so the crop starts
     * from that shot.
     */
    private Uri imageUri;
    private Uri imageCropUri = Uri.fromFile(tempFile);

    private String serverAvatarPath;
    /**
     * Stays null until a crop finishes, so confirming without a new picture returns a null avatar
     * path.
     */
    private String localAvatarPath;


    /**
     * Reads the nickname from the field at confirm time rather than on each edit, packs the three
     * values into the result intent and closes.
     */
    private void saveInfo() {
        nickName = etNickname.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(AVATAR_KEY, localAvatarPath);
        intent.putExtra(NICK_NAME_KEY, nickName);
        intent.putExtra(SEX_KEY, sex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clears ImageLoader's disk cache before each load, so a reused path such as the fixed crop
     * file is fetched again and not served from the cache.
     */
    private void setNetIvAvatar(String avatarPath) {

        ImageLoader.getInstance().clearDiskCache();

        ImageLoader.getInstance().displayImage(avatarPath, iv_avatar,
                new SimpleImageLoadingListener() {

                    // Clears the old bitmap, sets a transparent inner border of the
                    // avatarBoderWidth dimension, then sets the loaded bitmap.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((CircleImageView) view).setImageBitmap(null);
                        ((CircleImageView) view).setInnerBorderColorResource(R.color.transparent);
                        ((CircleImageView) view).setInnerBorderWidth((int) getResources().getDimension(R.dimen.avatarBoderWidth));
                        ((CircleImageView) view).setImageBitmap(loadedImage);
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_avatar;
    }

    @Override
    protected void initData() {
        // With no extras, sex stays 0 (man) and nickName and serverAvatarPath stay null.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            serverAvatarPath = extras.getString(AVATAR_KEY);
            nickName = extras.getString(NICK_NAME_KEY);
            sex = extras.getInt(SEX_KEY, 0);
        }
    }

    @Override
    protected void initView() {
        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        tv_man = (TextView) findViewById(R.id.tv_man);
        tv_woman = (TextView) findViewById(R.id.tv_woman);
        etNickname = (EditText) findViewById(R.id.etNickname);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);

        // The server base address is put in front of the relative avatar path taken from the
        // extras.
        setNetIvAvatar("http://server.example:8080/front" + serverAvatarPath);
        etNickname.setText(nickName);

        // Applies the starting sex to the icons; a code of 0 selects man, and any other value
        // selects woman.
        changeSexMode(sex == 0);

    }

    /**
     * Stores 0 or 1 and swaps the icons; the chosen option gets yellow text and the other gets
     * white.
     */
    public void changeSexMode(boolean isMan) {

        this.sex = isMan ? 0 : 1;

        iv_woman.setImageResource(isMan ? R.mipmap.woman_white : R.mipmap.woman_icon);
        tv_woman.setTextColor(isMan ? getResources().getColor(R.color.white) : getResources().getColor(R.color.yellow));
        iv_man.setImageResource(isMan ? R.mipmap.man_icon : R.mipmap.man_white);
        tv_man.setTextColor(isMan ? getResources().getColor(R.color.yellow) : getResources().getColor(R.color.white));

    }

    /**
     * Asks the system crop activity for a square 700 by 700 JPEG of the given image, written to
     * imageCropUri, and reports back with code 2.
     */
    public void cropImg(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        // With return-data false the crop is not sent back in the result intent; it is read from
        // imageCropUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_CAMERA_CROP_URI);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed camera, gallery or crop run is ignored, and the previous avatar
        // stays.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case RESULT_CAMERA_ONLY:
                    //相机获取图片
                    cropImg(imageUri);
                    break;
                // Turns the content URI from the gallery into a file path through ImageGetUtil,
                // then crops that file.
                case RESULT_ALBUM_CROP_PATH:
                    //进行裁剪
                    String path = ImageGetUtil.parsePicturePath(this, data.getData());
                    cropImg(Uri.fromFile(new File(path)));
                    break;
                case RESULT_CAMERA_CROP_URI:
                    Bitmap bitmap = null;
                    Bundle extras = null;
                    if (data != null) {
                        extras = data.getExtras();
                        uri = data.getData();
                    } else {
                        uri = null;
                    }
                    // This goes on when there is no result intent, or when it has extras or a data
                    // URI; it stops only for an intent that has neither.
                    if (extras != null || uri != null || data == null) {
                        try {
                            // Marks the image as PNG only when MediaFile reports PNG; JPG and any
                            // other type count as not PNG.
                            MediaFile mediaFile = MediaFile.getFileType(new File(imageCropUri.getPath()));
                            boolean isPNG = false;
                            if (mediaFile == MediaFile.JPG) {
                                isPNG = false;
                            } else if (mediaFile == MediaFile.PNG) {
                                isPNG = true;
                            }
                            InputStream in = getContentResolver().openInputStream(imageCropUri);
                            // Decodes the cropped file and hands it to BitmapCompressor with 50
                            // and a flag that is 1 for PNG and 0 otherwise.
                            bitmap = BitmapCompressor.compressBitmap(BitmapFactory.decodeStream(in),
                                    50, isPNG ? 1 : 0);
                            in.close();
                            //覆盖原图裁剪图片
                            try {
                                // Writes the compressed bitmap back over the crop file as JPEG at
                                // quality 100; an error here is printed, and the path is still
                                // used below.
                                FileOutputStream fos = new FileOutputStream(imageCropUri.getPath());
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only a crop that decoded and compressed without an exception sets
                            // the path returned by saveInfo; ImageLoader gets it as a file: URI.
                            localAvatarPath = imageCropUri.getPath();
                            setNetIvAvatar(ImageDownloader.Scheme.FILE.wrap(localAvatarPath));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // The sheet cannot be dismissed with back, but a touch outside closes it.
                new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // This local file hides the fixed tempFile field, so each
                                        // shot gets its own timestamped file, and only cropping
                                        // writes to the fixed one.
                                        File tempFile = new File(Environment.getExternalStorageDirectory().toString()
                                                + "/"
                                                + Environment.DIRECTORY_DCIM
                                                + "/"
                                                + dateFormat.format(new Date())
                                                + ".jpg");
                                        imageUri = Uri.fromFile(tempFile);
                                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        //根据URI将图像存放到指定文件
                                        it.putExtra("return-data", false);
                                        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                        it.putExtra("noFaceDetection", true);
                                        startActivityForResult(it, RESULT_CAMERA_ONLY);
                                    }
                                })
                        .addSheetItem(getString(R.string.getPhotoFromAlbum), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                        intent.setType("image/*");
                                        startActivityForResult(intent, RESULT_ALBUM_CROP_PATH);
                                    }
                                })
                        .show();
                break;
            case R.id.ll_man:
                changeSexMode(true);
                break;
            case R.id.ll_woman:
                changeSexMode(false);
                break;
            case R.id.btnConfirm:
                saveInfo();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

}
