/*
 * Draws a drawable as a circular image with optional rings. On each onDraw the drawable becomes a
 * bitmap: a BitmapDrawable's own bitmap, or anything else rendered into a new one. A BitmapShader
 * is then fitted to the circle through shaderMatrix, the circle is filled, and the outer and inner
 * rings are stroked on top. The setters only store a width or colour and invalidate, so all
 * geometry is recomputed from the current size on the next draw.
 */
package com.dordedex.luson.breo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar view: draws its image cropped to a circle, centred and scaled to fill it, inside two
 * rings. The outer ring has borderWidth in borderColor (white unless set), the ring inside it
 * innerBorderWidth in innerBorderColor (transparent unless set); both widths start at 0.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderWidth;
    private int borderColor = Color.WHITE;
    private int innerBorderWidth;
    private int innerBorderColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setInnerBorderWidth(int innerBorderWidth) {
        this.innerBorderWidth = innerBorderWidth;
        invalidate();
    }

    public void setBorderColorResource(int colorRes) {
        borderColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setInnerBorderColorResource(int colorRes) {
        innerBorderColor = getResources().getColor(colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest circle that fits the view: a 100x80 view gives centre (50, 40) and radius
        // 40.
        float radius = Math.min(cx, cy);

        // With borderWidth 4 and innerBorderWidth 2 this leaves 34; if the rings use up the whole
        // radius, the image is skipped but the rings are still drawn.
        float imageRadius = radius - borderWidth - innerBorderWidth;
        if (imageRadius > 0) {
            // Centre crop: scale the bitmap so its shorter side fills the circle's diameter.
            float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Example: a 200x100 bitmap with imageRadius 34 scales by 0.68 to 136x68 and is
            // shifted back by half that size from the centre, so its middle lies under the circle
            // and its shorter side spans the circle exactly.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }
        // A stroke is centred on its path, so subtracting half the width puts the outer ring's
        // outer edge on the view's circle; the inner ring likewise ends exactly where the image
        // circle begins.
        drawRing(canvas, cx, cy, radius - borderWidth / 2f, borderWidth, borderColor);
        drawRing(canvas, cx, cy, radius - borderWidth - innerBorderWidth / 2f, innerBorderWidth, innerBorderColor);
    }

    private void drawRing(Canvas canvas, float cx, float cy, float radius, int width, int color) {
        if (width <= 0) {
            return;
        }
        // Both rings share borderPaint, so style, width and colour are set on every call.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used as it is, at its full resolution, whatever the
            // drawable's bounds.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A colour or shape has no size of its own: it is drawn at the view's size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // With no intrinsic size and a view not yet laid out there is nothing to render, so onDraw
        // draws nothing.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
