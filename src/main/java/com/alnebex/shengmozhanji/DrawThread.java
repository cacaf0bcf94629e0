/*
 * Runs the render loop on its own thread. Each pass locks the surface canvas, clears it to black,
 * bumps GMIDlet.gameIndex and calls GCanvas.paint while holding the surface holder's lock. It
 * paces the loop to about 20 frames per second. Which of two pacing schemes runs is decided once,
 * from GCanvas.gameStatus, when run starts.
 */
package com.alnebex.shengmozhanji;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {

    SurfaceHolder surfaceHolder;
    boolean flag;
    public static final int FPS = 20;
    GCanvas father;
    long lastTime;
    long curTime;
    long fps;
    boolean isViewOn;
    /**
     * 1000 / 20 = 50 ms per frame.
     */
    int sleepTime = (1000 / FPS);
    long startTime;
    long delay;
    long lastDelay;

    /**
     * The loop runs while isViewOn is true, which this constructor does not set.
     */
    public DrawThread(GCanvas father, SurfaceHolder surfaceHolder) {
        this.father = father;
        this.surfaceHolder = surfaceHolder;
        this.flag = true;

    }

    @Override
    public void run() {
        Canvas canvas = null;
        // gameStatus is read only once, so the branch chosen here holds for the thread's whole
        // life.
        if (GCanvas.gameStatus == 7) {
            while (isViewOn) {

                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                canvas = surfaceHolder.lockCanvas();
                if (canvas == null) {
                    continue;
                }
                // 清屏
                canvas.drawColor(0xFF000000);

                GMIDlet.gameIndex++;
                try {
                    synchronized (surfaceHolder) {
                        father.paint(canvas);
                    }
                    long endTime = System.currentTimeMillis();
                    // Measures time since the previous frame's end. If paint took 30 ms, the
                    // thread sleeps 20 ms, and this happens before the canvas is posted in the
                    // finally block.
                    long costTime = endTime - startTime;
                    startTime = endTime;
                    if (costTime < sleepTime) {
                        long restTime = sleepTime - costTime;
                        // Moving startTime past the sleep means the next cost is measured from
                        // when this frame's wait ends.
                        startTime += restTime;
                        sleep(restTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);

                    }
                }
            }
        } else {
            while (isViewOn) {
                try {
                    curTime = System.currentTimeMillis();
                    // Time since the previous pass. When it is under 50 ms the thread sleeps the
                    // remainder before drawing; for example, 35 ms gives a 15 ms sleep.
                    fps = curTime - lastTime;
                    lastTime = curTime;
                    if (fps < sleepTime) {
                        sleep(sleepTime - fps);
                        lastTime += (sleepTime - fps);
                    }
                    // Keeps the previous and current pass start times.
                    lastDelay = delay;
                    delay = lastTime;

                    canvas = surfaceHolder.lockCanvas();
                    if (canvas == null) {
                        continue;
                    }
                    // 清屏
                    canvas.drawColor(0xFF000000);

                    GMIDlet.gameIndex++;
                    synchronized (surfaceHolder) {
                        father.paint(canvas);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);

                    }
                }
            }
        }
    }
}
