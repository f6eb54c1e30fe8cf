/*
 * Draws a grey ring, a green arc for recorded time and a white centre button, and turns touches
 * into record start and stop events. A press stores pressTime and posts reachMaximum for the time
 * left. A release or cancel computes the total from the clock, and stopRecord clamps the arc,
 * cancels the pending post and reports. While recording, onDraw derives progress from the clock
 * and requests the next frame, so the arc moves without a timer. A stop leaves initRecordTime
 * unchanged, so the next hold starts from it again unless the caller sets it to the total.
 */
package wang.igood.goodcamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The press-and-hold record button: a ring that fills towards the maximum duration while it is
 * held. Recorded time (total) counts on from the initial record time, so several holds can make
 * one take. A release before the minimum total is recordShort(total); a release after it, or
 * reaching the maximum, is recordEnd(total).
 */
public class GoodCameraProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private CaptureListener captureListener;
    /**
     * Created without a looper argument, so reachMaximum runs on the thread that built the view.
     */
    private final Handler handler = new Handler();
    private final Runnable reachMaximum = new Runnable() {
        @Override
        public void run() {
            stopRecord(duration);
        }
    };
    private int duration = 10000;
    private int minDuration = 0;
    private int initRecordTime = 0;
    private int progress = 0;
    private long pressTime;
    private boolean recording = false;

    public GoodCameraProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.LTGRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        progressPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setColor(Color.WHITE);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setCaptureLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setInitRecordTime(int initRecordTime) {
        this.initRecordTime = initRecordTime;
        progress = initRecordTime;
        invalidate();
    }

    /**
     * Stops a hold without telling the listener and sets the recorded time back to 0.
     */
    public void resetState() {
        recording = false;
        handler.removeCallbacks(reachMaximum);
        setInitRecordTime(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!recording) {
                    startRecord();
                }
                // Consuming the down event keeps the up or cancel of this gesture coming here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    // With initRecordTime 3000 and a 2500 ms hold, total is 5500; with minDuration
                    // 6000 that becomes recordShort(5500).
                    stopRecord(initRecordTime + (int) (SystemClock.uptimeMillis() - pressTime));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        recording = true;
        pressTime = SystemClock.uptimeMillis();
        // Fires after the time left, for example 10000 - 3000 = 7000 ms; an initial time past the
        // maximum gives 0, so it fires on the next pass.
        handler.postDelayed(reachMaximum, Math.max(0, duration - initRecordTime));
        if (captureListener != null) {
            captureListener.recordStart();
        }
        invalidate();
    }

    private void stopRecord(int total) {
        recording = false;
        handler.removeCallbacks(reachMaximum);
        progress = Math.min(total, duration);
        invalidate();
        if (captureListener == null) {
            return;
        }
        if (total < minDuration) {
            captureListener.recordShort(total);
        } else {
            captureListener.recordEnd(total);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recording) {
            progress = (int) Math.min(duration, initRecordTime + SystemClock.uptimeMillis() - pressTime);
            postInvalidateOnAnimation();
        }
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // Inset by half the stroke so the stroke stays inside the view: a 200 px square has stroke
        // 20, a ring rect from 10 to 190, and a button radius of 100 - 30 = 70, which sits 10 px
        // inside the ring.
        ringRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawOval(ringRect, ringPaint);
        // Starts at the top (-90 degrees) and sweeps clockwise; progress 2500 of 10000 draws 90
        // degrees.
        canvas.drawArc(ringRect, -90, 360f * progress / duration, false, progressPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke * 1.5f, buttonPaint);
    }
}
