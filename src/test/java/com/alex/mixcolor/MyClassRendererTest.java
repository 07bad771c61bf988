/*
 * Drives MyClassRenderer directly with null GL arguments, after setting every Option value and the
 * static tilt it reads, and checks its private buffers: the index count, vertex positions within
 * the view plus a margin, the colour range, and that changed settings lay the tiles out again.
 */
package com.alex.mixcolor;

import static com.alex.mixcolor.LwpServiceTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class MyClassRendererTest {

    private MyClassRenderer renderer;

    @Before
    public void setUp() {
        // All are static and also set by other test classes, so each test starts from the same
        // values.
        Option.Arg1 = 0;
        Option.Arg2 = 30;
        Option.Arg3 = 30;
        Option.Arg4 = 5;
        Option.Arg5 = 50;
        Option.Arg6 = 20;
        Option.Arg7 = 40;
        Option.Arg8 = 3;
        LwpService.ty = 0.9f;
        LwpService.tz = -0.45f;
        renderer = new MyClassRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
    }

    private void drawFrames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    private int indexCount() throws Exception {
        return (int) field(renderer, "sizeindex");
    }

    @Test
    public void drawBuildsTilesInsideTheViewWithColours() throws Exception {
        drawFrames(40);

        // 251 tiles, each a fan of 12 triangles around a centre, which is why the loops below
        // cover 13 vertices per tile; 3 indices per triangle gives 9036.
        assertEquals(251 * 12 * 3, indexCount());
        FloatBuffer vertices = (FloatBuffer) field(renderer, "vertexBuffer");
        float ratio = 480f / 800f;
        // A tile's size at Arg3 = 30, plus room for a drift step past the edge and the tilt.
        float reach = 0.1f + 0.03f + 0.0045f * 30;
        // With reach = 0.265 the bounds are 0.565 across (ratio 0.6) and 0.765 up and down.
        for (int v = 0; v < 251 * 13; v++) {
            assertTrue(Math.abs(vertices.get(3 * v)) <= 0.5f * ratio + reach);
            assertTrue(Math.abs(vertices.get(3 * v + 1)) <= 0.5f + reach);
        }
        FloatBuffer colors = (FloatBuffer) field(renderer, "colorBuffer");
        for (int c = 0; c < 251 * 13 * 4; c++) {
            assertTrue(colors.get(c) >= 0.1f - 1e-6f && colors.get(c) <= 1f);
        }
        FloatBuffer normals = (FloatBuffer) field(renderer, "normalBuffer");
        assertTrue(normals.get(2) != 0f);
    }

    @Test
    public void changedShapeOrCountLaysTheMosaicOutAgain() throws Exception {
        drawFrames(2);
        Option.Arg4 = 0;
        drawFrames(2);
        // Arg4 = 0 leaves 3 triangles per tile; Arg7 = 0 then cuts 251 tiles to 51.
        assertEquals(251 * 3 * 3, indexCount());

        Option.Arg7 = 0;
        drawFrames(2);
        assertEquals(51 * 3 * 3, indexCount());
    }

    @Test
    public void schemeElevenPaintsThreeBands() throws Exception {
        Option.Arg1 = 11;
        Option.Arg4 = 1;
        drawFrames(1);

        FloatBuffer colors = (FloatBuffer) field(renderer, "colorBuffer");
        // Arg4 = 1 gives 5 vertices of 4 colour floats per tile, so +1 reads green for tiles 0,
        // 100 and 250.
        int stride = 5 * 4;
        assertEquals(0.4627f, colors.get(0 * stride + 1), 0f);
        assertEquals(0.6588f, colors.get(100 * stride + 1), 0f);
        assertEquals(0.8f, colors.get(250 * stride + 1), 0f);
    }
}
