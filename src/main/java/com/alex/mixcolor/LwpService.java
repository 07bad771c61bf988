/*
 * Runs a live wallpaper drawn with OpenGL ES 2.0 and feeds it device orientation and saved
 * settings through static fields. On creation the service registers itself for orientation sensor
 * updates. It then loads the eight integer settings from the same preferences file the Option
 * activity writes, storing them in Option's static fields with defaults and upper-bound checks.
 * Each engine builds its own MyClassRenderer, renders continuously and passes touch events to that
 * renderer. Sensor callbacks overwrite tx, tz and ty until onDestroy unregisters the listener.
 */
package com.alex.mixcolor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

public class LwpService extends GLWallpaperService implements SensorEventListener {

    /**
     * Set once in onCreate; onDestroy needs mSensorManager to be non-null to unregister.
     */
    public static SensorManager mSensorManager;
    public static Sensor mOrientation;
    /**
     * Scaled sensor readings, rewritten on every onSensorChanged call; they stay 0 until the first
     * event arrives.
     */
    public static float  tx = 0.0f;
    public static float  tz = 0.0f;
    public static float  ty = 0.0f;

    @Override
    public void onCreate() {

        super.onCreate();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Registering this service as the listener routes every reading to onSensorChanged below,
        // at the UI delay rate.
        mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_UI);

        // читаем настройки
        Option.mSettings = getSharedPreferences(Option.APP_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults are set here as well as in Option.onCreate because the wallpaper can start
        // without the settings screen having run. Without them, the fallbacks below would read 0
        // for any missing key.
        Option.Arg1_0 = 4;   // Цвет
        Option.Arg2_0 = 10;
        Option.Arg3_0 = 10;
        Option.Arg4_0 = 4;
        Option.Arg5_0 = 30;
        Option.Arg6_0 = 20;
        Option.Arg7_0 = 10;
        Option.Arg8_0 = 6;   // Фон

        // contains() is checked first, so the getInt default of 0 never applies; an absent key
        // takes the default set above.
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG1)) {
            Option.Arg1 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG1, 0);
        } else {
            Option.Arg1 = Option.Arg1_0;
        }
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG2)) {
            Option.Arg2 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG2, 0);
        } else {
            Option.Arg2 = Option.Arg2_0;
        }
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG3)) {
            Option.Arg3 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG3, 0);
        } else {
            Option.Arg3 = Option.Arg3_0;
        }
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG4)) {
            Option.Arg4 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG4, 0);
        } else {
            Option.Arg4 = Option.Arg4_0;
        }
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG5)) {
            Option.Arg5 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG5, 0);
        } else {
            Option.Arg5 = Option.Arg5_0;
        }
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG6)) {
            Option.Arg6 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG6, 0);
        } else {
            Option.Arg6 = Option.Arg6_0;
        }
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG7)) {
            Option.Arg7 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG7, 0);
        } else {
            Option.Arg7 = Option.Arg7_0;
        }
        if (Option.mSettings.contains(Option.APP_PREFERENCES_ARG8)) {
            Option.Arg8 = Option.mSettings.getInt(Option.APP_PREFERENCES_ARG8, 0);
        } else {
            Option.Arg8 = Option.Arg8_0;
        }

        // Only Arg1 to Arg4 get an upper limit. For example, a stored Arg1 of 12 becomes 4 and a
        // stored Arg4 of 6 becomes 4. Values at or below the limit, and Arg5 to Arg8, are kept as
        // stored.
        if (Option.Arg1 >  11) { 
            Option.Arg1 = Option.Arg1_0;
        }
        if (Option.Arg2 > 30) {
            Option.Arg2 = Option.Arg2_0;
        }
        if (Option.Arg3 > 30) {
            Option.Arg3 = Option.Arg3_0;
        }
        if (Option.Arg4 > 5) {
            Option.Arg4 = Option.Arg4_0;
        }

    }

    @Override
    public void onDestroy() {
        // Stops the callbacks registered in onCreate; without this the sensor manager keeps
        // delivering readings to the service.
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new MyClassEngine();
    }

    class MyClassEngine extends GLEngine {
        private MyClassRenderer renderer;

        /**
         * Requests an OpenGL ES 2.0 context before the renderer is attached. Continuous mode
         * redraws every frame without a requestRender call, so new sensor values show up on the
         * next frame.
         */
        public MyClassEngine() {
            super();
            setEGLContextClientVersion(2);
            renderer = new MyClassRenderer();
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Touches go only to this engine's renderer, since each engine creates its own
            // instance.
            renderer.onTouchEvent(event);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis is scaled on its own. For example, values[0] of 90 gives tx 0.9, values[1] of
        // 40 gives tz 0.1, and values[2] of 30 gives ty 0.3.
        tx = 0.01f * event.values[0];
        tz = 0.0025f * event.values[1];
        ty = 0.01f * event.values[2];
    }

}
