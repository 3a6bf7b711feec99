/* Stand-in for kongnannan's CircularImageView (not served by a registry): shows the given
 * bitmaps side by side, clipped to a circle. */
package cn.kongnannan.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

public class CircularImageView extends ImageView {
    private static final int SIZE = 256;

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmaps(List<Bitmap> bitmaps) {
        Bitmap avatar = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Path circle = new Path();
        circle.addCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int width = SIZE / Math.max(1, bitmaps.size());
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(i * width, 0, (i + 1) * width, SIZE), paint);
        }
        setImageBitmap(avatar);
    }
}
