/*
 * Downloads on a bare thread with no progress reports and decodes the whole file into one bitmap
 * in a plain ImageView, where the kit's viewer offers pinch zoom.
 */
package io.rong.imkit.tools;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the IM kit's photo viewer: shows a picture in an ImageView. A local file counts as
 * downloaded at once; an http(s) picture is downloaded into the cache folder first (the thumbnail
 * is shown meanwhile).
 */
public class PhotoFragment extends Fragment {
    private ImageView imageView;
    private Uri shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (shown != null) {
            show(shown);
        }
        return imageView;
    }

    public void initPhoto(final Uri photo, Uri thumbnail, final PhotoDownloadListener listener) {
        String scheme = photo.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            show(photo);
            if ("file".equals(scheme) && listener != null) {
                listener.onDownloaded(photo);
            }
            return;
        }
        if (thumbnail != null) {
            show(thumbnail);
        }
        final File target = new File(getActivity().getCacheDir(), "photo_" + Integer.toHexString(photo.toString().hashCode()));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                try (InputStream in = new URL(photo.toString()).openStream();
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean downloaded = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            Uri local = Uri.fromFile(target);
                            show(local);
                            if (listener != null) listener.onDownloaded(local);
                        } else if (listener != null) {
                            listener.onDownloadError();
                        }
                    }
                });
            }
        }.start();
    }

    private void show(Uri uri) {
        shown = uri;
        if (imageView == null) {
            return;
        }
        // a file is decoded here; other schemes (content://) go through the view
        if ("file".equals(uri.getScheme())) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            imageView.setImageURI(uri);
        }
    }

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }
}
