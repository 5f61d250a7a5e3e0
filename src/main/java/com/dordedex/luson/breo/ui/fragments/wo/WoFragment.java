/*
 * Runs the "me" profile screen: it shows the stored user's avatar, sex icon, nickname and account
 * name, and opens the settings, community and personal-info screens. Tapping the avatar starts a
 * chain of activity results. The camera writes to a timestamped DCIM file, or the gallery returns
 * a picked image, and either one is sent to a system crop screen that always writes to the same
 * temp file. onActivityResult then compresses that file in place, shows it and uploads it. State
 * that spans these steps is shared through fields: imageUri carries the camera output path between
 * the dialog and the result, and userUpBean is loaded by changeShowInfo, then changed by the crop
 * result and by a successful upload. The upload's success callback persists userUpBean back
 * through UserUtil.
 */
package com.dordedex.luson.breo.ui.fragments.wo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseFragment;
import com.dordedex.luson.breo.network.AppARequest;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.ui.activitys.personal.CommunityActivity;
import com.dordedex.luson.breo.ui.activitys.personal.PersonalInfoActivity2;
import com.dordedex.luson.breo.ui.activitys.personal.SettingActivity;
import com.dordedex.luson.breo.util.BitmapCompressor;
import com.dordedex.luson.breo.util.ImageGetUtil;
import com.dordedex.luson.breo.util.MediaFile;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.util.ViewHolder;
import com.dordedex.luson.breo.widget.CircleImageView;
import com.dordedex.luson.breo.widget.dialog.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.http.HttpHandler;

import timber.log.Timber;

public class WoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG                     = "WoFragment";
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they must
     * stay distinct, or a result would be routed to the wrong branch.
     */
    private static final int    RESULT_CAMERA_ONLY      = 0X00; //只拍照
    private static final int    RESULT_ALBUM_CROP_PATH  = 0X01; //打开相册并且裁剪，带目录的返回值
    private static final int    RESULT_CAMERA_CROP_URI  = 0X02; //拍照后需要裁剪，带URI的返回值
    private static final int    PERSONAL_INFO_KEY       = 4;    //进入个人信息界面
    /**
     * Path of the compressed crop file, set after each successful crop and copied into userUpBean
     * as the local head image.
     */
    private              String localAvatarPath;

    private ImageView          ivSex;
    private TextView           tvNickName, tvAccountNumber;
    private CircleImageView    ivAvatar;
    /**
     * Camera output target. It is assigned only when the take-photo item is chosen, and read when
     * RESULT_CAMERA_ONLY comes back.
     */
    private Uri                imageUri;
    private LinearLayout       ll_setting, ll_community,ll_wrap_community, ll_account_info;
    private HttpHandler download;
    /**
     * Cached profile. It is reloaded by changeShowInfo and changed in place after a crop and after
     * an upload succeeds.
     */
    private UserUpBean   userUpBean;
    private Uri          imageCropUri;
    /**
     * One fixed path for every crop, so each new crop overwrites the previous result.
     */
    File                 tempImageFile   = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/avatarTemp.jpg");
    /**
     * Names camera files by time down to the second, so two photos taken within the same second
     * get the same file name.
     */
    SimpleDateFormat     dateFormat      =  new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);

    {
        // Runs at construction, so imageCropUri is already set before cropImg or onActivityResult
        // can use it.
        imageCropUri = Uri.fromFile(tempImageFile);
    }

    private void changeShowInfo() {
        // Nothing on screen changes when no stored user is returned; the views keep whatever they
        // showed before.
        userUpBean = UserUtil.getInstance().getUserUpBean(getActivity());
        if (userUpBean != null) {
            int avatarSize = (int) getResources().getDimension(R.dimen.avatarWidthHeight);
            Timber.d("initView: " + getActivity().getExternalCacheDir().getAbsolutePath());
            // The stored headimg is a server-relative path that is appended to the base address;
            // when it is empty, the avatar view keeps its current image.
            if (!TextUtils.isEmpty(userUpBean.getHeadimg())) {
                setIvAvatar("http://api.example:8080/front" + userUpBean.getHeadimg());
            }
            // Only the exact value "0" picks the man icon; "1", an empty value or null all fall
            // through to the woman icon.
            if (!TextUtils.isEmpty(userUpBean.getSex()) && "0".equals(userUpBean.getSex())) {
                ivSex.setImageResource(R.mipmap.man_icon);
            } else {
                ivSex.setImageResource(R.mipmap.woman_icon);
            }
            tvNickName.setText(userUpBean.getNickname());
            tvAccountNumber.setText(userUpBean.getUserName());
        }
    }

    /**
     * Loads an avatar from a URL through the shared image loader singleton, which may serve a
     * cached copy.
     */
    private void setIvAvatar(String url) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url,
                ivAvatar,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Drops the result if the fragment was detached while the image was
                        // loading, so a view that is no longer shown is not updated.
                        if (isDetached()) return;
                        ((CircleImageView) view).setImageBitmap(null);
                        ((CircleImageView) view).setInnerBorderColorResource(R.color.transparent);
                        ((CircleImageView) view).setInnerBorderWidth((int) view.getResources().getDimension(R.dimen.avatarBoderWidth));
                        ((CircleImageView) view).setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                });

    }

    private void setNetIvAvatar(String url) {
        // Both caches are cleared because the path never changes; without this the loader could
        // show the previous crop from cache instead of the new file.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url,
                ivAvatar,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((CircleImageView) view).setImageBitmap(null);
                        ((CircleImageView) view).setInnerBorderColorResource(R.color.transparent);
                        ((CircleImageView) view).setInnerBorderWidth((int) view.getResources().getDimension(R.dimen.avatarBoderWidth));
                        ((CircleImageView) view).setImageBitmap(loadedImage);
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
        // The upload starts right after the display request, without waiting for the image to
        // finish loading, and reads the path that onActivityResult has just stored in userUpBean.
        uploadhead(new File(userUpBean.getLocalHeadImg()));
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void uploadhead(File file) {
        // The context is taken once here so that both callbacks use the same reference for their
        // toasts.
        final Context context = getContext();
        // Sends the file as a FILE-type POST; the callback's String type parameter is the head
        // image path returned by the server.
        AppARequest.postRequest(context, "/app/uploadhead", file, AppARequest.RequestType.FILE,
                new CallBack<String>(new TypeReference<String>() {
                }) {
                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtils.showFailed(context, context.getString(R.string.saveHeadFailed), Toast.LENGTH_SHORT);
                        Timber.e("onFailed: " + msg);
                    }

                    @Override
                    public void onSuccess(String msg, int retCode, String headimg) {
                        ToastUtils.showSuccess(context, context.getString(R.string.saveHeadSuccess), Toast.LENGTH_SHORT);
                        Timber.e("onSuccess: " + headimg);
                        // Stores the server path and saves the whole bean, including the local
                        // head image path, so later calls to changeShowInfo build the avatar URL
                        // from the new server path.
                        userUpBean.setHeadimg(headimg);
                        UserUtil.getInstance().setUserUpBean(context, userUpBean);
                    }
                });
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropImg(Uri uri) {

        // Sends an implicit crop intent, so the crop screen is whatever app handles this action;
        // its result comes back as RESULT_CAMERA_CROP_URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect ratio with 700×700 output gives a square avatar image.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后生成图片的宽高,在这里用头像的宽高来做
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        // return-data false together with the output extra asks for the crop to be written to the
        // temp file rather than returned as a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        //裁剪好的）文件路径
        intent.putExtra("output", imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, RESULT_CAMERA_CROP_URI); //跳到裁剪的界面

    }

    @Override
    public void initData() {
        // Sets this screen's background on setup; onHiddenChanged does the same whenever the
        // fragment is shown again.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_mine);
        }

    }

    @Override
    public void initEvent() {
        this.ll_setting.setOnClickListener(this);
        this.ll_community.setOnClickListener(this);
        this.ll_account_info.setOnClickListener(this);
        this.ivAvatar.setOnClickListener(this);
        // Fills the views, so it depends on initView having bound them before this runs.
        changeShowInfo();
    }

    @Override
    public void initView() {
        this.ivAvatar = ViewHolder.get(rootView, R.id.ivAvatar);
        this.ivSex = ViewHolder.get(rootView, R.id.ivSex);
        tvNickName = ViewHolder.get(rootView, R.id.tvNickName);
        tvAccountNumber = ViewHolder.get(rootView, R.id.tvAccountNumber);
        this.ll_setting = ViewHolder.get(rootView, R.id.ll_setting);
        this.ll_community = ViewHolder.get(rootView, R.id.ll_community);
        this.ll_wrap_community = ViewHolder.get(rootView, R.id.ll_wrap_community);
        this.ll_account_info = ViewHolder.get(rootView, R.id.ll_account_info);
        Locale locale = getResources().getConfiguration().locale;
        // Locale.equals compares language, country and variant, so only fr_FR hides the community
        // entry; fr_CA or plain fr keep it visible.
        if (Locale.FRANCE.equals(locale)){
            ll_wrap_community.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera, gallery or crop, are ignored
        // and leave all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_CAMERA_ONLY:
                    // The photo was written to imageUri by the camera, so that file is passed to
                    // the crop screen.
                    cropImg(imageUri);
                    break;
                case RESULT_ALBUM_CROP_PATH:
                    // The gallery returns a content Uri, which is turned into a file path and then
                    // wrapped back into a file Uri before cropping.
                    String picturePath = ImageGetUtil.parsePicturePath(WoFragment.this.getContext(), data.getData());
                    cropImg(Uri.fromFile(new File(picturePath)));
                    break;
                case RESULT_CAMERA_CROP_URI:
                    try {
                        // The file type of the crop output decides the last argument to the
                        // compressor: PNG passes 1, while JPG and every other type pass 0.
                        MediaFile type = MediaFile.getFileType(new File(imageCropUri.getPath()));
                        Bitmap bmpCompress;
                        InputStream in = getContext().getContentResolver().openInputStream(imageCropUri);

                        if ((type == MediaFile.JPG)) {
                            bmpCompress = BitmapCompressor.compressBitmap(
                                    BitmapFactory.decodeStream(in), 50, 0);
                        } else if ((type == MediaFile.PNG)) {
                            bmpCompress = BitmapCompressor.compressBitmap(
                                    BitmapFactory.decodeStream(in), 50, 1);

                        } else {
                            bmpCompress = BitmapCompressor.compressBitmap(
                                    BitmapFactory.decodeStream(in), 50, 0);
                        }
                        in.close();
                        try {
                            // Overwrites the crop file with the compressed bitmap as a JPEG at
                            // quality 100, so the file is JPEG from this point on; if the write
                            // fails, only the stack trace is printed and the previous file content
                            // is still shown and uploaded.
                            FileOutputStream out = new FileOutputStream(imageCropUri.getPath());
                            bmpCompress.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        localAvatarPath = imageCropUri.getPath();
                        // Stored only in memory here; it is persisted later, together with the
                        // server path, when the upload succeeds.
                        userUpBean.setLocalHeadImg(localAvatarPath);
                        setNetIvAvatar(ImageDownloader.Scheme.FILE.wrap(localAvatarPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PERSONAL_INFO_KEY:
                    // Reloads the stored profile after the personal-info screen returns RESULT_OK,
                    // so edits made there show up here.
                    changeShowInfo();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatar: /*选择头像*/

                // The dialog offers two sources, and each one starts the activity whose result
                // begins the crop chain.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext()).
                        builder().
                        setCancelable(false).
                        setCanceledOnTouchOutside(true).
                        addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A new timestamped file in DCIM is used for each photo; imageUri
                                // keeps it so the RESULT_CAMERA_ONLY branch knows which file to
                                // crop.
                                File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + dateFormat.format(new Date()) + ".jpg");
                                imageUri = Uri.fromFile(file);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra("return-data", false);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                intent.putExtra("noFaceDetection", true); // no face detection
                                startActivityForResult(intent, RESULT_CAMERA_ONLY);
                            }
                        })
                        .addSheetItem(getString(R.string.getPhotoFromAlbum), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // ACTION_GET_CONTENT with an image MIME type opens a picker; the
                                // chosen image's Uri comes back in the result's data.
                                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                photoPickerIntent.setType("image/*");
                                startActivityForResult(photoPickerIntent, RESULT_ALBUM_CROP_PATH);
                            }
                        });
                actionSheetDialog.show();
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_community:
                startActivity(new Intent(getActivity(), CommunityActivity.class));
                break;
            case R.id.ll_account_info:
                // Started for a result so that RESULT_OK from that screen triggers changeShowInfo
                // in onActivityResult.
                startActivityForResult(new Intent(getActivity(), PersonalInfoActivity2.class), PERSONAL_INFO_KEY);
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Puts this screen's background back on MainActivity each time the fragment becomes
        // visible again.
        if (!hidden && getBaseActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackground(R.mipmap.backg_mine);
        }


    }
}
