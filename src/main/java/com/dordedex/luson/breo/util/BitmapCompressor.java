/*
 * Re-encodes a bitmap into an in-memory buffer, lowering JPEG quality until a size cap is met. It
 * returns the bitmap decoded from those bytes, so the caller sees the loss the compression caused.
 */
package com.dordedex.luson.breo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks an avatar bitmap before it is saved and uploaded.
 */
public class BitmapCompressor {

    /**
     * Encodes src as JPEG (format 0) or PNG (format 1) and decodes the result. For JPEG the quality
     * is lowered in steps of 10, down to 10, until the encoded size is at most maxSizeKb; PNG is
     * lossless, so it is encoded once.
     */
    public static Bitmap compressBitmap(Bitmap src, int maxSizeKb, int format) {
        Bitmap.CompressFormat compressFormat = format == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        src.compress(compressFormat, quality, out);
        // Size is compared in whole kilobytes by integer division, so 1500 bytes count as 1. With
        // maxSizeKb 100 the quality goes 100, 90 and onward, and it stops at 10 even if the data
        // is still too big.
        while (compressFormat == Bitmap.CompressFormat.JPEG && out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            src.compress(compressFormat, quality, out);
        }
        byte[] data = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // If decoding fails, the untouched source is returned instead of null.
        return result != null ? result : src;
    }
}
