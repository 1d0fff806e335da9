package dralara.SoFHiE.toGo;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws the bitmap cropped to a circle (helper photos helfer_<ID>). The bitmap fills the bounds
 * centred, the longer side is cut off, and the circle's diameter is the shorter side of the bounds.
 */
public class cls_RoundImage extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint;
    private final BitmapShader mShader;

    public cls_RoundImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setShader(mShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Scale so the bitmap covers the bounds, then centre it
        float fScale = Math.max((float) bounds.width() / mBitmap.getWidth(), (float) bounds.height() / mBitmap.getHeight());
        Matrix M = new Matrix();
        M.setScale(fScale, fScale);
        M.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * fScale) / 2f,
                bounds.top + (bounds.height() - mBitmap.getHeight() * fScale) / 2f);
        mShader.setLocalMatrix(M);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect R = getBounds();
        canvas.drawCircle(R.exactCenterX(), R.exactCenterY(), Math.min(R.width(), R.height()) / 2f, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
