// Stand-in for a small "now playing" bars view: three bars jump while animating and rest low when stopped.
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class EqualizerView extends View {
    private static final int BARS = 3;
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4081);
    }

    public void animateBars() {
        animating = true;
        invalidate();
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        int height = getHeight();
        for (int i = 0; i < BARS; i++) {
            float top = animating ? height * random.nextFloat() : height * 0.8f;
            canvas.drawRect(i * slot + slot / 6, top, (i + 1) * slot - slot / 6, height, paint);
        }
        // While animating, each frame asks for the next one.
        if (animating) {
            postInvalidateDelayed(100);
        }
    }
}
