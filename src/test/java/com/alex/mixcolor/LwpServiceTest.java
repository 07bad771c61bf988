/*
 * Checks LwpService under Robolectric: creating it loads the stored settings into Option's static
 * fields and registers for the orientation sensor until destroy, each sensor reading sets the
 * static tilt fields tx, ty and tz, and its engine is a GLEngine whose renderer keeps touch drags.
 * The @Before method adds a fake orientation sensor to the shadow SensorManager so the service has
 * one to register with. Private state is read by reflection through field, which
 * MyClassRendererTest reuses.
 */
package com.alex.mixcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LwpServiceTest {

    private ShadowSensorManager sensors;
    private Sensor orientation;

    @Before
    public void addOrientationSensor() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        sensors = org.robolectric.Shadows.shadowOf(manager);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
    }

    /**
     * Looks only at fields declared on the object's own runtime class, so an inherited field
     * throws NoSuchFieldException; that is why glSurfaceView is read from GLEngine below.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void startReadsSettingsAndRegistersForOrientation() {
        // 12 for arg1 comes back as 4 and the missing arg8 as 6, so over-range or absent values
        // take defaults while 25 and 40 are kept.
        RuntimeEnvironment.getApplication().getSharedPreferences(Option.APP_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putInt("arg1", 12).putInt("arg2", 25).putInt("arg7", 40).commit();
        ServiceController<LwpService> controller = Robolectric.buildService(LwpService.class).create();
        LwpService service = controller.get();

        assertEquals(4, Option.Arg1);
        assertEquals(25, Option.Arg2);
        assertEquals(40, Option.Arg7);
        assertEquals(6, Option.Arg8);
        assertTrue(sensors.hasListener(service, orientation));
        controller.destroy();
        assertFalse(sensors.hasListener(service, orientation));
    }

    @Test
    public void orientationReadingSetsTilt() {
        Robolectric.setupService(LwpService.class);
        // For this sensor type the values are azimuth, pitch and roll; the expected tilts equal
        // 200 / 100, -120 / 400 and 40 / 100.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {200f, -120f, 40f}).build());

        assertEquals(2.0f, LwpService.tx, 1e-6f);
        assertEquals(-0.3f, LwpService.tz, 1e-6f);
        assertEquals(0.4f, LwpService.ty, 1e-6f);
    }

    @Test
    public void engineRunsThroughItsLifecycle() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(LwpService.class).onCreateEngine();
        assertTrue(engine instanceof GLWallpaperService.GLEngine);
        assertTrue(field(engine, "renderer") instanceof MyClassRenderer);

        Field view = GLWallpaperService.GLEngine.class.getDeclaredField("glSurfaceView");
        view.setAccessible(true);
        GLSurfaceView glSurfaceView = (GLSurfaceView) view.get(engine);
        assertSame(engine.getSurfaceHolder(), glSurfaceView.getHolder());
        // Continuous is also GLSurfaceView's default, so this passes whether or not the engine
        // sets it.
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, glSurfaceView.getRenderMode());

        engine.onCreate(engine.getSurfaceHolder());
        // A wallpaper engine is not touchable until it enables touch events.
        Field flags = WallpaperService.Engine.class.getDeclaredField("mWindowFlags");
        flags.setAccessible(true);
        assertEquals(0, (int) flags.get(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The callbacks are driven by hand in the order the system delivers them, as the engine is
        // never attached; the test passes if none throws.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
    }

    @Test
    public void dragReachesRendererAndStaysAfterRelease() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(LwpService.class).onCreateEngine();
        MyClassRenderer renderer = (MyClassRenderer) field(engine, "renderer");
        // The surface size is set first because the drag below, 96 of 480 px across and 160 of 800
        // px down, a fifth of each side, gives offsets of 0.1 on both axes.
        renderer.onSurfaceChanged(null, 480, 800);

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 204, 240, 0));
        assertEquals(0.1f, (float) field(renderer, "touch_x_0"), 1e-6f);
        assertEquals(0.1f, (float) field(renderer, "touch_y_0"), 1e-6f);

        // Release zeroes the live offset touch_x_0 and keeps the drag in touch_x_1 and touch_y_1.
        engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 204, 240, 0));
        assertEquals(0f, (float) field(renderer, "touch_x_0"), 0f);
        assertEquals(0.1f, (float) field(renderer, "touch_x_1"), 1e-6f);
        assertEquals(0.1f, (float) field(renderer, "touch_y_1"), 1e-6f);
    }
}
