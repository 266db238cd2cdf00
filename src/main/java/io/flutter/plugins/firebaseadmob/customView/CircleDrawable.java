/*
 * Scales the bitmap to the bounds through a shader matrix set on each bounds change. It then
 * paints a circle filled by that shader, with a white stroke ring around it. Alpha applies to both
 * paints, the color filter only to the bitmap.
 */
package io.flutter.plugins.firebaseadmob.customView;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cut to a circle, with a white border of the given width.
 */
public class CircleDrawable extends Drawable {
    private final Bitmap bitmap;
    private final float borderWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDrawable(Bitmap bitmap, float borderWidth) {
        this.bitmap = bitmap;
        this.borderWidth = borderWidth;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so a 200x100 bitmap in 100x100 bounds scales by 0.5 and 1
        // and is stretched rather than cropped.
        matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        // The shader works in canvas coordinates, so it is moved to the corner of the bounds.
        matrix.postTranslate(bounds.left, bounds.top);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        // For bounds 100 wide with border 4, the fill has radius 46. The stroke is centred at 48
        // and is 4 wide, so it covers 46 to 50.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - borderWidth, paint);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - borderWidth / 2f, borderPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
