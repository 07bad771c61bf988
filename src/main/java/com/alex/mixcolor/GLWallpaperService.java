/*
 * Lets a wallpaper draw with OpenGL ES by running a GLSurfaceView's render thread on the engine's
 * own surface. Each GLEngine owns one view, forwards its surface created, changed and destroyed
 * events to it, pauses or resumes it with visibility, and stops its thread on destroy. Subclasses
 * must call setEGLContextClientVersion, then setRenderer, then setRenderMode, because
 * GLSurfaceView refuses a version once its thread exists and needs that thread before it can take
 * a mode.
 */
package com.alex.mixcolor;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines draw with a GLSurfaceView on the wallpaper's own surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {

        /**
         * A GLSurfaceView that renders into the engine's surface instead of a window of its own.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {

            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            /**
             * GLSurfaceView's constructor adds itself as a callback on getHolder(), so this
             * override decides which holder that is.
             */
            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /**
             * Stops the render thread through GLSurfaceView's detach logic, since a view that is
             * never attached to a window is never detached by the system.
             */
            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }

        private final WallpaperGLSurfaceView glSurfaceView;

        public GLEngine() {
            glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
            // The view registers itself on the holder; the engine's callbacks below hand each
            // surface event on instead, so it arrives once.
            getSurfaceHolder().removeCallback(glSurfaceView);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the wallpaper window stays not touchable and onTouchEvent never fires.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            glSurfaceView.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            glSurfaceView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The view goes first so its render thread releases the surface before the engine's
            // own teardown.
            glSurfaceView.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                glSurfaceView.onResume();
            } else {
                glSurfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.onDestroy();
        }

        public void setEGLContextClientVersion(int version) {
            glSurfaceView.setEGLContextClientVersion(version);
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            glSurfaceView.setRenderer(renderer);
        }

        public void setRenderMode(int renderMode) {
            glSurfaceView.setRenderMode(renderMode);
        }
    }
}
