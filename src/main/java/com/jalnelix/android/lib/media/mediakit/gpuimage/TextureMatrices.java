/*
 * Provides four fixed 4x4 matrices for remapping texture coordinates and a Handler-based driver
 * for a renderer. The matrices are built once in the static block. RenderHandler acts on numbered
 * messages on its Looper thread. Message 1 initializes the renderer, 2 runs a posted Runnable, 3
 * seeks and draws, and 4 notifies completion callbacks, releases the renderer and quits the
 * looper, so a handler does no further work after message 4. An exception in any message is logged
 * and passed to every error callback instead of being thrown.
 */
package com.jalnelix.android.lib.media.mediakit.gpuimage;

import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.jalnelix.android.lib.media.mediakit.gpuimage.render.Releasable;
import com.jalnelix.android.lib.media.mediakit.gpuimage.render.Renderer;
import com.jalnelix.android.lib.media.mediakit.gpuimage.render.TimedRenderer;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;
import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TextureMatrices {

    private static final float[] flipMatrix = MatrixUtils.createIdentityMatrix();
    private static final float[] rotate90Matrix = MatrixUtils.createIdentityMatrix();
    private static final float[] rotate180Matrix = MatrixUtils.createIdentityMatrix();
    private static final float[] rotate270Matrix = MatrixUtils.createIdentityMatrix();

    static {
        // Each call right-multiplies the matrix, so the last call applies first to a coordinate;
        // the result maps (x, y) to (x, 1 - y), e.g. (0.25, 0.25) to (0.25, 0.75).
        Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
        Matrix.translateM(flipMatrix, 0, 0, -1, 0);

        // The combined effect maps (x, y) to (1 - y, 1 - x) up to rounding, e.g. (0.2, 0.7) to
        // (0.3, 0.8).
        Matrix.scaleM(rotate90Matrix, 0, 1, -1, 1);
        Matrix.translateM(rotate90Matrix, 0, 0, -1, 0);
        Matrix.rotateM(rotate90Matrix, 0, 90, 0, 0, 1);
        Matrix.translateM(rotate90Matrix, 0, 0, -1, 0);

        // The combined effect maps (x, y) to (1 - x, y).
        Matrix.scaleM(rotate180Matrix, 0, 1, -1, 1);
        Matrix.translateM(rotate180Matrix, 0, 0, -1, 0);
        Matrix.rotateM(rotate180Matrix, 0, 180, 0, 0, 1);
        Matrix.translateM(rotate180Matrix, 0, -1, -1, 0);

        // The combined effect maps (x, y) to (y, x).
        Matrix.scaleM(rotate270Matrix, 0, 1, -1, 1);
        Matrix.translateM(rotate270Matrix, 0, 0, -1, 0);
        Matrix.rotateM(rotate270Matrix, 0, 270, 0, 0, 1);
        Matrix.translateM(rotate270Matrix, 0, -1, 0, 0);
    }

    public interface CompleteCallback<T extends RenderHandler> {
        void onComplete(T handler);
    }

    public interface ErrorCallback {
        void onError(Exception e);
    }

    /**
     * Handler's no-arg constructor binds to the creating thread's Looper, so it must be built on a
     * looper thread. O is the concrete subclass, used to type the completion callbacks.
     */
    class RenderHandler<T extends Renderer, O extends RenderHandler<T, O>> extends Handler {

        private T renderer;
        private List<Releasable> releasables = new ArrayList<>();
        private List<CompleteCallback<O>> completionCallbacks = new ArrayList<>();
        private List<ErrorCallback> errorCallbacks = new ArrayList<>();

        private List<TextureMatrices.RenderHandler> activeHandlers = new ArrayList<>();

        RenderHandler(T renderer) {
            this.renderer = renderer;
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                // Raises the priority of the looper thread that handles this message.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                if (msg.what == 1) {
                    renderer.init();
                } else if (msg.what == 2) {
                    Runnable runnable = (Runnable) msg.obj;
                    if (runnable != null) {
                        runnable.run();
                    }
                } else if (msg.what == 3) {
                    // obj is the Long boxed by seekTo.
                    seekTo((long) msg.obj);
                } else if (msg.what == 4) {
                    notifyCompletion();
                    renderer.release();
                    activeHandlers.remove(this);
                    // the last handler to go releases the shared resources
                    if (msg.arg1 == 1&& activeHandlers.size()==0) {
                        for (Releasable releasable : releasables) {
                            releasable.release();
                        }
                    }
                    // Quitting the looper drops any messages still queued.
                    getLooper().quit();
                }

            } catch (Exception e) {
                Logger2.error(e);
                for (ErrorCallback errorCallback : errorCallbacks) {
                    errorCallback.onError(e);
                }
            }
        }

        public void seekTo(long position) {

            // Called on the looper thread, it draws at once; from any other thread it queues
            // message 3, so the renderer is only touched on its own thread.
            if (Looper.myLooper() == getLooper()) {
                if (renderer instanceof TimedRenderer) {
                    if (position >= 0) {
                        // The position is scaled by 1000, e.g. 40 becomes 40000; a negative
                        // position keeps the old timestamp but still draws.
                        renderer.setTimestamp(position * 1000);
                    }
                    renderer.draw();
                }
            } else {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = position;
                sendMessage(message);
            }
        }

        public void release() {
            // arg1 stays 0 here, so a release sent this way skips the shared releasables.
            Message message = Message.obtain();
            message.what = 4;
            sendMessage(message);
        }

        public final void notifyCompletion(){
            for (CompleteCallback<O> completionCallback : completionCallbacks) {
                // The unchecked cast holds when O is the subclass itself, as in DrawHandler.
                completionCallback.onComplete((O)this);
            }
        }

    }

    public class DrawHandler extends RenderHandler<TimedRenderer,DrawHandler>{

        private Object target;

        public DrawHandler(TimedRenderer renderer) {
            super(renderer);
        }

        /**
         * Handlers are equal when they share a class and their targets are equal, including both
         * null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            DrawHandler that = (DrawHandler) o;
            return Objects.equals(target, that.target);
        }

        @Override
        public int hashCode() {
            return Objects.hash(target);
        }
    }
}
