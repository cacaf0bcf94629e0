/*
 * Lets a test thread drive a SurfaceView's drawing thread frame by frame, rendering into an
 * in-memory Bitmap. create makes the bitmap and fires the holder's callbacks; each step then hands
 * one grant permit to a lockCanvas waiting on it and waits for the posted permit that
 * unlockCanvasAndPost releases. destroy clears the created flag and releases many grants so a
 * blocked drawer wakes and gets null.
 */
package com.alnebex.shengmozhanji.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-side shadow: gives every SurfaceView a holder whose lockCanvas() returns a Canvas on a Bitmap.
 * lockCanvas() blocks until the runner grants a frame (lockstep), unlockCanvasAndPost() reports it.
 */
@Implements(SurfaceView.class)
public class FrameSurfaceView extends ShadowSurfaceView {
    /**
     * Filled on attach; copy-on-write so it can be read from another thread while views are added.
     */
    static final List<FrameSurfaceView> attached = new CopyOnWriteArrayList<>();
    /**
     * getHolder always returns this one holder, so callbacks the view adds to it are the ones
     * create and destroy fire.
     */
    final FrameHolder holder = new FrameHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() { return holder; }

    @Implementation
    @Override
    protected void onAttachedToWindow() { attached.add(this); }

    SurfaceView view() { return (SurfaceView) realView; }

    /** Fires surfaceCreated + surfaceChanged (on the calling = main thread), sized like the laid-out view. */
    void create(int fallbackW, int fallbackH) {
        // Before layout the view's size is 0, so the caller's fallback size is used.
        int w = view().getWidth() > 0 ? view().getWidth() : fallbackW;
        int h = view().getHeight() > 0 ? view().getHeight() : fallbackH;
        holder.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Set before the callbacks run, since a drawing thread they start gets null from
        // lockCanvas while created is false.
        holder.created = true;
        for (SurfaceHolder.Callback cb : holder.callbacks) cb.surfaceCreated(holder);
        for (SurfaceHolder.Callback cb : holder.callbacks) cb.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
    }

    void destroy() {
        if (!holder.created) return;
        holder.created = false;
        // Enough permits for any blocked lockCanvas to return; each then sees created false.
        holder.grant.release(1000); // unblock a thread waiting in lockCanvas (it gets null once destroyed)
        for (SurfaceHolder.Callback cb : holder.callbacks) cb.surfaceDestroyed(holder);
    }

    /** Lets the drawing thread draw one frame; false if it did not post one within the timeout. */
    boolean step(long timeoutMs) throws InterruptedException {
        if (!holder.created) return false;
        // One permit allows exactly one frame; if none was posted in time, drainPermits takes back
        // an untaken grant so it cannot become an extra frame later.
        holder.grant.release();
        boolean ok = holder.posted.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS);
        if (!ok) holder.grant.drainPermits();
        return ok;
    }

    static final class FrameHolder implements SurfaceHolder {
        final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        /**
         * grant counts frames allowed, posted counts frames finished; both start at zero, so
         * nothing is drawn before the first step.
         */
        final Semaphore grant = new Semaphore(0);
        final Semaphore posted = new Semaphore(0);
        /**
         * Written by the test thread in create and read by the drawing thread, hence volatile.
         */
        volatile Bitmap bitmap;
        volatile boolean created;
        private Surface surface;

        /**
         * Repeated registration is ignored, so each callback fires once per event.
         */
        @Override public void addCallback(Callback cb) { if (!callbacks.contains(cb)) callbacks.add(cb); }
        @Override public void removeCallback(Callback cb) { callbacks.remove(cb); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int w, int h) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean on) { }
        @Override public Canvas lockCanvas() { return lockCanvas(null); }
        @Override public Canvas lockCanvas(Rect dirty) {
            // Checked before and after waiting, because destroy can run while the thread is
            // blocked in acquire.
            if (!created) return null;
            try {
                grant.acquire();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set so the drawing loop can notice it.
                Thread.currentThread().interrupt();
                return null;
            }
            if (!created) return null;
            Canvas c = new Canvas(bitmap);
            // A dirty rect only clips; the canvas is over the same bitmap, so earlier pixels stay
            // unless redrawn.
            if (dirty != null) c.clipRect(dirty);
            return c;
        }
        /**
         * Every post counts as one finished frame for step.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted.release(); }
        @Override public Rect getSurfaceFrame() {
            Bitmap b = bitmap;
            // An empty frame before create has made the bitmap.
            return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
        }
        @Override public synchronized Surface getSurface() {
            // a real (native-graphics) Surface, so that game loops checking getSurface().isValid() go on
            if (surface == null) {
                Rect r = getSurfaceFrame();
                // Built once and reused; Math.max keeps both sides at least 1, since ImageReader
                // rejects a zero size.
                surface = ImageReader.newInstance(Math.max(1, r.width()), Math.max(1, r.height()),
                        PixelFormat.RGBA_8888, 2).getSurface();
            }
            return surface;
        }
    }
}
