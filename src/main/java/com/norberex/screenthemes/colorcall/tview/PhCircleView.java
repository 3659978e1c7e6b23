/*
 * Draws an ImageView's bitmap clipped to a circle, using a BitmapShader scaled so the image covers
 * the whole view. onMeasure stores the size and radius that onDraw reads, so drawing depends on a
 * measure pass having run. A null drawable, or one that is not a BitmapDrawable, falls back to
 * normal ImageView drawing.
 */
package com.norberex.screenthemes.colorcall.tview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norberex.screenthemes.colorcall.R;

public class PhCircleView extends AppCompatImageView {
    private Paint paint;
    private Context context;
    private Matrix matrix;
    /**
     * Set only in onMeasure and read in onDraw.
     */
    private float viewWidth, viewHeight, radius;

    public PhCircleView(Context context) {
        this(context, null);
    }

    public PhCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paint and the matrix are created once and reused on every draw. Anti-aliasing smooths
     * the circle's edge.
     */
    public PhCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    /**
     * Draws the image clipped to a circle.
     *
     * @param canvas the canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Try to get the bitmap from the ImageView
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader;
            if (bitmap != null) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            } else {
                // A BitmapDrawable without a bitmap falls back to R.drawable.call_name, which is
                // decoded again on every draw.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.call_name);
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            // Takes the larger ratio so the image covers both sides. For a 200x100 view and a
            // 100x100 bitmap, scale = max(2, 1) = 2, giving a 200x200 image. There is no
            // translation, so the image sits at the top-left and is cut off at the bottom.
            float scale = Math.max(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, this.paint);
            return;
        } else {
            super.onDraw(canvas);
            return;
        }
    }
      @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // For 200x100, the radius is 50, so the circle at (100, 50) fits the shorter side.
        radius = Math.min(viewWidth, viewHeight) / 2.0f;
    }
}
