/*
 * Dims the view except for a centered window of the mask size, which it outlines in white. Callers
 * store the view size and the mask size through the two setters, and onDraw reads both. It turns
 * the mask to match the view's orientation, then paints four translucent bands around the window.
 * Touch events are not consumed.
 */
package wang.igood.goodcamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class GoodCameraOverLayerView extends View{
    private final static String TAG = GoodCameraOverLayerView.class.getSimpleName();
    private Paint linePaint,rectPaint;
    private int width,height,maskHeight,maskWidth;

    public GoodCameraOverLayerView(Context context) {
        super(context);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建一个画笔
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);//设置画笔的风格
        linePaint.setStrokeWidth(3f);//设置画笔宽度
        linePaint.setAlpha(100);

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建一个画笔
        rectPaint.setColor(Color.BLACK);
        rectPaint.setStyle(Paint.Style.FILL);//设置画笔的风格
        rectPaint.setAlpha(60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No mask size has been set yet, so there is no window to draw.
        if(maskHeight == 0 && maskWidth == 0){
            return;
        }
        // Nothing is drawn when either side of the mask equals the view's side.
        if(maskHeight != height && maskWidth != width){
            // align the mask's orientation with the view's
            if(height>width && maskHeight<maskWidth
                    || height<width && maskHeight>maskWidth){
                // The swap is written back to the fields, so later draws reuse the turned size.
                int temp = maskHeight;
                maskHeight = maskWidth;
                maskWidth = temp;
            }
            // For example, a 1000x2000 view with an 800x600 mask turns the mask to 600x800, giving
            // t=600 and l=200.
            int t = Math.abs((height-maskHeight)/2);
            int l = Math.abs((width-maskWidth)/2);

            // The top and bottom bands span the full width, and the side bands fill only between
            // them.
            canvas.drawRect(0f,0f,width,t,rectPaint);
            canvas.drawRect(width-l,t,width,height-t,rectPaint);
            canvas.drawRect(0f,height-t,width,height,rectPaint);
            canvas.drawRect(0f,t,l,t+maskHeight,rectPaint);
            canvas.drawRect(l,t,l+maskWidth,t+maskHeight,linePaint);
            super.onDraw(canvas);
        }
    }

    public void setOverLayerSize(Integer width,Integer height){
        this.maskHeight = height;
        this.maskWidth = width;
    }

    public void setViewSize(int width,int height){
        this.width = width;
        this.height = height;
    }
}
