/*
 * Shows one photo from the "photo" and "thumbnail" Uri extras in a PhotoFragment and offers a save
 * action in the title bar. The fragment reports the downloaded local file through its listener,
 * which stores it in savedUri. Save copies that file into the public DCIM folder, so saving only
 * works after the download callback has fired.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.util.ToastUtils;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitleRight;
    PhotoFragment photoFragment;
    /**
     * photoUri is the remote or source Uri from the intent. savedUri is the local file reported by
     * the fragment, and it stays null until the download finishes.
     */
    Uri photoUri;
    Uri savedUri;

    @Override
    protected int getLayoutId() {
        return R.layout.de_ac_photo;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        photoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id
                .photo_fragment);
        // This local variable shadows the field; the next line copies it into the field.
        Uri photoUri = getIntent().getParcelableExtra("photo");
        Uri thumbnail = getIntent().getParcelableExtra("thumbnail");
        this.photoUri = photoUri;
        // With no "photo" extra the fragment is never initialized, so savedUri stays null and save
        // only shows the loading toast.
        if (photoUri != null)
            photoFragment.initPhoto(photoUri, thumbnail, new PhotoFragment.PhotoDownloadListener
                    () {

                @Override
                public void onDownloaded(Uri uri) {
                    // The only place savedUri is set. A download error leaves it null.
                    savedUri = uri;
                }

                @Override
                public void onDownloadError() {

                }
            });

        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setOnClickListener(this);
        tvTitleRight.setText(R.string.de_save);
        tvTitleRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitleRight:
                saveFile();
                break;
        }
    }

    /**
     * Returns false only when the DCIM folder cannot be created. It returns true when the copy was
     * started, when the file was already there, and when the download is still pending.
     */
    private boolean saveFile() {
        if (savedUri != null) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DCIM);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Checked again because mkdirs may fail.
            if (dir.exists()) {
                File currentFile = new File(savedUri.getPath());
                // The target name is the source file name plus ".jpg"; for example a cached file
                // "abc" becomes "abc.jpg" in DCIM.
                String fileName = currentFile.getName() + ".jpg";
                File destFile = new File(dir.getAbsolutePath(), fileName);

                // An existing target is reported as saved and left untouched, so the same photo is
                // never copied twice.
                if (destFile.exists()) {
                    Toast.makeText(this, getString(R.string.file_saved_success), Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    copyFile(currentFile.getAbsolutePath(), destFile.getAbsolutePath());
                    return true;
                }

            } else {
                ToastUtils.showFailed(this, getString(R.string.file_saved_fail), Toast
                        .LENGTH_SHORT);
                return false;
            }
        } else {
            // photo not downloaded yet
            Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Copies in fixed-size chunks, adding up and printing the running byte count. For example, a
     * 3000-byte file is read as 1444, 1444 and 112 bytes. A missing source does nothing and shows
     * no message, and any exception shows the error toast.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                //文件存在时
                InputStream inStream = new FileInputStream(oldPath);
                //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int byteread;
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                Toast.makeText(this, getString(R.string.file_saved_success), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, R.string.file_saved_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }

    }
}
