/*
 * Resolves a picked image URI to a filesystem path. File URIs are read directly, and
 * media-documents URIs are rewritten into an id query on the external images table. Every other
 * URI is queried as it is for the DATA column.
 */
package com.dordedex.luson.breo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the URI of an album pick into a file path.
 */
public class ImageGetUtil {

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    /**
     * A file URI gives its path; a media document ("image:<id>") or a content URI is looked up in
     * the media store's data column. Null when no path is found.
     */
    public static String parsePicturePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        // Only the media documents authority is rewritten; any other document URI is queried
        // unchanged.
        if (DocumentsContract.isDocumentUri(context, uri) && MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
            // For a document id such as image:42, the part after the last colon, 42, becomes the
            // _ID argument.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            selectionArgs = new String[]{split[split.length - 1]};
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
