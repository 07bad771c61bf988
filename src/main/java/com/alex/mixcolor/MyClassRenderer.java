/*
 * Animates a mosaic of flat, slightly domed polygons that drift and bounce on screen. The polygons
 * tilt by angles read from LwpService.ty and tz and by a finger drag, and take colours from one of
 * twelve palettes; everything is drawn with OpenGL ES 2.0 as one indexed triangle list.
 * ScreenChanged builds a template polygon, random start state for every element and the index list
 * from Option settings. On every second frame, onDrawFrame runs Mosaic to move and colour the
 * elements, then getNormal, getVertex and getColor copy the results into the direct buffers handed
 * to Shader. onTouchEvent only writes drag offsets, which Mosaic reads. The constructor allocates
 * every array once at maximum size, so later settings must keep st_n at most 250 and si at most
 * 12.
 */
package com.alex.mixcolor;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls onSurfaceChanged before the first onDrawFrame; the renderer relies on this,
 * because width0 and height0 stay 0 until then and Mosaic and Stars divide by height0.
 */
public class MyClassRenderer implements GLSurfaceView.Renderer {
	/**
	 * Builds a fixed model-view matrix with the camera at (0,0,1) looking at the origin, +y up.
	 * Allocates all arrays and buffers for st_n 250 and si 12. ScreenChanged never reallocates, so
	 * these capacities bound what it may set.
	 */
	public MyClassRenderer (){
		float[] a = new float[16];
		float[] b = new float[16];
		modelViewMatrix = new float[16];
		projectionMatrix = new float[16];
		modelViewProjectionMatrix = new float[16];
		Matrix.setIdentityM(a, 0);
		xCamera = 0.0f;
		yCamera = 0.0f;
		zCamera = 1.0f;
		Matrix.setLookAtM(b, 0, xCamera, yCamera, zCamera, 0f, 0f, 0f, 0f, 1f, 0f);
		// This is the only write to modelViewMatrix, so all motion lives in the vertex coordinates
		// themselves.
		Matrix.multiplyMM(modelViewMatrix, 0, b, 0, a, 0);
		st_n = 250;//число элементов мозаики
        si = 12;//число вершин в полигоне
        // Elements are indexed 0..st_n, so per-element arrays hold st_n+1 entries.
        xr0 = new float[st_n+1];
        yr0 = new float[st_n+1];
        xr = new float[st_n+1];
        yr = new float[st_n+1];
        // Per element: slot 0 is the polygon centre and slots 1..si are its rim, hence si+1
        // columns.
        sx = new float[st_n+1][si+1];
        sy = new float[st_n+1][si+1];
        sz = new float[st_n+1][si+1];                
        sx0 = new float[si+1];
        sy0 = new float[si+1];
        sz0 = new float[si+1];
        snX = new float[st_n+1][si+1];
        snY = new float[st_n+1][si+1];
        snZ = new float[st_n+1][si+1];
        snX0 = new float[st_n+1][si+1];
        snY0 = new float[st_n+1][si+1];
        snZ0 = new float[st_n+1][si+1];
        sr = new float[st_n+1];
        sg = new float[st_n+1];
        sb = new float[st_n+1];
        ax = new float[st_n+1];
        ay = new float[st_n+1];
        az = new float[st_n+1];
        ax_0 = new float[st_n+1];
        ay_0 = new float[st_n+1];                
        // 251 elements × 12 triangles × 3 indices = 9036. ScreenChanged later replaces this with
        // the real index count.
        sizeindex = (st_n+1)*si*3;
        
        // sizeindex*3 = 27108 floats, which covers the 251 × 13 × 3 = 9789 floats getVertex writes
        // at maximum size.
        vertex = new float[sizeindex*3];
        // Direct buffers in native byte order, 4 bytes per float, are what GLES20 attribute
        // pointers need.
        ByteBuffer byteBuf1 = ByteBuffer.allocateDirect(sizeindex*3*4);
        byteBuf1.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf1.asFloatBuffer();
        vertexBuffer.position(0);
        
        normal = new float[sizeindex*3];
        ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(sizeindex*3*4);
        byteBuf2.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf2.asFloatBuffer();
        normalBuffer.position(0);
        
        index0 = new short[sizeindex];
        ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(sizeindex*2);
        byteBuf3.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuf3.asShortBuffer();
        indexBuffer.put(index0);
        indexBuffer.position(0);
        
        // Four floats (RGBA) per vertex.
        color = new float[sizeindex*4];
        ByteBuffer byteBuf4 = ByteBuffer.allocateDirect(sizeindex*4*4);
        byteBuf4.order(ByteOrder.nativeOrder());
        colorBuffer = byteBuf4.asFloatBuffer();
	}
	/**
	 * Rebuilds the mosaic from the current Option settings and screen size. It sets the element
	 * count, side count, polygon radius and centre height, fresh random element state and the
	 * triangle index list, then reapplies the background. It runs from onSurfaceChanged when the
	 * width changes and from Mosaic when a layout setting changes.
	 */
	void ScreenChanged(){
		sizes=Option.Arg3;
		bg_0=Option.Arg8;
		si_0=Option.Arg4;
		shiny0=Option.Arg5;
		amount=Option.Arg7;
		// Example: Arg7 = 10 gives st_n = 100, i.e. 101 elements. Arg7 must stay at most 40 to fit
		// the 250 capacity.
		st_n = amount*5 + 50;
        si = si_0;
        // Arg4 values 0..5 map to 3, 4, 5, 6, 8 or 12 sides. Any other value is used directly as
        // the side count and must then be at most 12.
        if (si_0 == 0) si = 3; //3
        if (si_0 == 1) si = 4; //4
        if (si_0 == 2) si = 5; //5
        if (si_0 == 3) si = 6; //6
        if (si_0 == 4) si = 8; //8
        if (si_0 == 5) si = 12; //12
        float shiny;
        // An aspect ratio above 1 (landscape) switches to a larger radius formula. Example Arg3 =
        // 4: portrait gives 0.03 + 0.018 = 0.048, landscape gives 1.3 × 0.045 = 0.0585.
        float XMax = width0*1.0f/height0;
        float st_size = 0.03f + 0.0045f * sizes;
        if (XMax > 1.0f) st_size = 1.3f * (0.025f + 0.005f * sizes);
        // Height of the polygon centre, proportional to its radius, which forms a shallow pyramid;
        // Arg5 = 0 leaves the polygon flat. Example: Arg5 = 10 with radius 0.048 gives 0.0024.
        shiny = 0.005f * shiny0 * st_size;
        int i;
        // the field n selects the element that Stars() initialises
        for (n = 0; n <= st_n; n = n + 1) {
            ax_0[n] = 0.0f;
            ay_0[n] = 0.0f;
            // Spreads depth evenly from −0.25 for element 0 to +0.25 for element st_n, giving
            // every element its own layer.
            az[n] = (0.5f) * (-0.5f + 1.0f * n / st_n);
            Stars();
        }
        
        for (i = 1; i <= si; i = i + 1) {
            // Rim vertex i sits at angle 2π(i−1)/si, measured from +y toward +x. Vertex 1 is at
            // the top, and the rim runs clockwise seen from +z. For squares the extra π/4 moves
            // the corners onto diagonals, so the edges line up with the axes.
            float x_angle = (float)(2.0 * Math.PI * (i - 1) / si );
	        if (si == 4) x_angle = (float)(2.0 * Math.PI * (i - 1) / si + Math.PI / 4.0);
            sx0[i] = (float)(st_size * Math.sin(x_angle));
            sy0[i] = (float)(st_size * Math.cos(x_angle));
            sx0[0] = 0.0f;
            sy0[0] = 0.0f;
            // Only the centre is raised; rim vertices lie in the z = 0 plane.
            sz0[0] = shiny;
            sz0[i] = 0.0f;
        }
	        // Writes a triangle fan per element as a plain triangle list in the order centre, next
	        // rim vertex, current rim vertex. Seen from the camera at +z this order is
	        // counter-clockwise, so default back-face culling keeps the tiles. Element n's
	        // vertices start at (si+1)*n.
	        int k = 0;
	        for (n = 0; n <= st_n; n = n + 1) {
	        	for (i = 1; i <= si; i = i + 1) {  
	        		if ( i< si ){
	                index0[k]=(short)((si+1)*n);k=k+1;
	                index0[k]=(short)((i+1)+(si+1)*n);k=k+1;
	                index0[k]=(short)((si+1)*n+i);k=k+1;
	        		}
	        		// The last triangle closes the fan back to rim vertex 1. Example si = 4, n =
	        		// 2: base 10 gives (10,12,11), (10,13,12), (10,14,13), (10,11,14).
	        		if ( i == si ){
	        		index0[k]=(short)((si+1)*n);k=k+1;
	          	    index0[k]=(short)(1+(si+1)*n);k=k+1;
	          	    index0[k]=(short)((si+1)*n+i);k=k+1;
	        		}
	        	}
	        }
	        
	        // Rewinds so glDrawElements reads from the start; only the first sizeindex entries are
	        // drawn.
	        indexBuffer.put(index0);
	        indexBuffer.position(0);
	        // Indices actually drawn: (st_n+1) × si × 3, e.g. 101 × 6 × 3 = 1818.
	        sizeindex = k;
	        Background();
	}
	 /**
	  * Computes per-vertex normals in three passes: a face normal for each fan triangle, then each
	  * rim vertex as the sum of its two adjacent faces, then the centre as the sum of all faces.
	  * Results are left unnormalised, since the vertex shader normalises them. Must run after
	  * Mosaic has updated sx, sy and sz.
	  */
	 private void getNormal(){
		 int s,i,k;
		 float x1,y1,z1,x2,y2,z2,x3,y3,z3,a1,a2,a3,b1,b2,b3;
		    for (s = 0; s <= st_n; s = s + 1) {    
	                for (i = 0; i <= si; i = i + 1) {
	                // The face normal of triangle (centre, i+1, i) is (P[i+1] − P0) × (P[i] − P0);
	                // for a flat tile it points toward +z and the camera. Quartering z tilts the
	                // summed normals further from the view axis, so the pyramid faces shade more
	                // differently.
	                if (i > 0 && i < si) {                                         
	                    { x1 = sx[s][0];
	                      x2 = sx[s][i + 1];
	                      x3 = sx[s][i];
	                      y1 = sy[s][0];
	                      y2 = sy[s][i + 1];
	                      y3 = sy[s][i];
	                      z1 = sz[s][0];
	                      z2 = sz[s][i + 1];
	                      z3 = sz[s][i];
	                     a1 = x2 - x1;
	                     a2 = y2 - y1;
	                     a3 = z2 - z1;
	                     b1 = x3 - x1;
	                     b2 = y3 - y1;
	                     b3 = z3 - z1;
	                     snX0[s][i] = a2 * b3 - a3 * b2;
	                     snY0[s][i] = a3 * b1 - a1 * b3;
	                     snZ0[s][i] = (a1 * b2 - a2 * b1);
	                     snZ0[s][i] = snZ0[s][i]*0.25f;
	                      }
	                } //if
	                // For i == si the neighbour wraps to rim vertex 1, matching the closing
	                // triangle in the index list.
	                if (i == si) {
	                    { x1 = sx[s][0];
	                      x2 = sx[s][1];
	                      x3 = sx[s][i];
	                      y1 = sy[s][0];
	                      y2 = sy[s][1];
	                      y3 = sy[s][i];
	                      z1 = sz[s][0];
	                      z2 = sz[s][1];
	                      z3 = sz[s][i];
	                     a1 = x2 - x1;
	                     a2 = y2 - y1;
	                     a3 = z2 - z1;
	                     b1 = x3 - x1;
	                     b2 = y3 - y1;
	                     b3 = z3 - z1;
	                     snX0[s][i] = a2 * b3 - a3 * b2;
	                     snY0[s][i] = a3 * b1 - a1 * b3;
	                     snZ0[s][i] = (a1 * b2 - a2 * b1);
	                     snZ0[s][i] = snZ0[s][i]*0.25f;
	                      }
	                } //if
	            }
	            }
			     for (s = 0; s <= st_n; s = s + 1) {
		                for (i = 0; i <= si; i = i + 1) {
		                // Zeroing the centre here is what lets the third pass start its sum from 0
		                // each frame; otherwise sums from earlier frames would pile up.
		                if (i == 0) {
		                	snX[s][i]=0;
		                	snY[s][i]=0;
		                	snZ[s][i]=0;
		                }
		                // Rim vertex i touches faces i−1 and i; for vertex 1 the previous face
		                // wraps to face si.
		                if (i == 1) { snX[s][i] = snX0[s][i] + snX0[s][si];
	                                  snY[s][i] = snY0[s][i] + snY0[s][si];
				                      snZ[s][i] = snZ0[s][i] + snZ0[s][si];               
		      
		                }
		                if (i > 1 && i <= si) { snX[s][i] = snX0[s][i] + snX0[s][i - 1];
		                                        snY[s][i] = snY0[s][i] + snY0[s][i - 1];
	                                            snZ[s][i] = snZ0[s][i] + snZ0[s][i - 1]; 
		                }   
		               }
		               } 
			     for (s = 0; s <= st_n; s = s + 1) {
		                for (i = 1; i <= si; i = i + 1) {
		        	    snX[s][0] = snX[s][0] + snX0[s][i];
	                    snY[s][0] = snY[s][0] + snY0[s][i];
                        snZ[s][0] = snZ[s][0] + snZ0[s][i];		        	     
		                }
			     }	     
		    // Writes x,y,z triples at offset 3 × ((si+1)·s + i), the same numbering the index list
		    // and getVertex use.
		    k = 0;
            for (s = 0; s <= st_n; s = s + 1) {
            	for (i = 0; i <= si; i = i + 1) {
            		normal[k]=snX[s][i];
            		k=k+1;
                    normal[k]=snY[s][i];
            		k=k+1;
                    normal[k]=snZ[s][i];
                    k=k+1;
            	}
            }
            // put writes the whole array from position 0, which the previous rewind left in place;
            // rewinding again lets GL read from the start.
            normalBuffer.put(normal);
            normalBuffer.position(0);
	}
	 /**
	  * Flattens sx, sy and sz into vertexBuffer, element by element, three floats per vertex, in
	  * the layout the index list assumes.
	  */
	 private void getVertex(){
		 int k = 0;
		 for (int s = 0; s <= st_n; s = s + 1) {
			 for (int i = 0; i <= si; i = i + 1) {
				 vertex[k]=sx[s][i];
                 k=k+1;
                 vertex[k]=sy[s][i];
                 k=k+1;
                 vertex[k]=sz[s][i];
                 k=k+1;
             }
         }
		 vertexBuffer.put(vertex);
		 vertexBuffer.position(0);
	 }

	/**
	 * Gives all si+1 vertices of element s the same opaque colour, so variation across a tile
	 * comes only from lighting.
	 */
	private void getColor(){
		int k=0;
		for (int s = 0; s <= st_n; s = s + 1){
			for (int i = 0; i <= si; i = i + 1){
			color[k]=sr[s];
			k=k+1;
			color[k]=sg[s];
			k=k+1;
			color[k]=sb[s];
			k=k+1;
			color[k] = 1.0f;
			k=k+1;
			}
		}		
		colorBuffer.put(color);
		colorBuffer.position(0);
	}
	/**
	 * A drag sets a temporary offset (touch_x_0, touch_y_0) on top of an accumulated one
	 * (touch_x_1, touch_y_1). On release the temporary part is folded into the accumulated one,
	 * which Mosaic then decays. ACTION_DOWN must come first to set the reference point.
	 */
	public void onTouchEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x_down = event.getX();
			y_down = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			touch_x_1 = touch_x_1 + touch_x_0;
			touch_x_0 = 0.0f;
			touch_y_1 = touch_y_1 + touch_y_0;
			touch_y_0 = 0.0f;
			break;
		case MotionEvent.ACTION_MOVE:
			//получим разность между
                //точкой, где палец коснулся экрана и точкой, где сейчас находится палец
			touch_x_0 = (0.5f / width0) * (x_down - event.getX());
			touch_y_0 = (0.5f / height0) * (y_down - event.getY());
			break;
		}
	}	
	/**
	 * The near plane spans ±0.055 vertically at distance 0.1. With the camera at z = 1, the z = 0
	 * plane therefore shows ±0.55 vertically and ±0.55 × ratio horizontally. That is just wider
	 * than the ±0.5 × ratio by ±0.5 area the elements bounce in.
	 */
	@Override
	public void onSurfaceChanged(GL10 arg0, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
	    final float ratio = (float) width / height;        
	    final float Const = 0.055f;
	    final float left = -Const * ratio;
        final float right = Const * ratio;
        final float bottom = -Const;
        final float top = Const;
        final float near = 0.1f;
        final float far = 10.0f;
        // Rebuilds only when the width differs from the last one. width0 starts at 0, so the first
        // nonzero width always rebuilds, while a change in height alone keeps the old layout.
        if (width0!=width){
        	width0=width;height0=height;//начальные значения ширины и высоты
        	ScreenChanged();
        }
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);		
        // Projection times the fixed model-view gives the single matrix the vertex shader applies.
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
	}
	/**
	 * Records a hash of the current thread so onDrawFrame draws only on this thread. Enables face
	 * culling, sets the clear colour, compiles the shaders and links the three attribute buffers.
	 */
	@Override
	public void onSurfaceCreated(GL10 arg0, EGLConfig config) {
		threadH = Thread.currentThread().hashCode();
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        bg_0 = Option.Arg8;
        Background();

		// Passes the untransformed vertex position on, so lighting is computed in the same
		// coordinates as the vertex data, where u_camera and u_lightPosition are compared.
		final String vertexShaderCode =
				"uniform mat4 u_modelViewProjectionMatrix;" +
	            "attribute vec3 a_vertex;" +
	            "attribute vec3 a_normal;" +
	            "attribute vec4 a_color;" +
	            "varying vec3 v_vertex;" +
	            "varying vec3 v_normal;" +
	            "varying vec4 v_color;" +
		        "void main() {"+
		        "v_vertex=a_vertex;"+
	            "vec3 n_normal=normalize(a_normal);"+
		        "v_normal=n_normal;"+
		        "v_color=a_color;"+
	            "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"+
		        "}";

		// Ambient 0.1 plus 0.8 × diffuse plus 0.2 × specular (exponent 40), all scaling the vertex
		// colour. A face pointing straight at both light and viewer gets 0.1 + 0.8 + 0.2 = 1.1
		// times its colour.
		final String fragmentShaderCode =
				"precision mediump float;"+
	            "uniform vec3 u_camera;"+
				"uniform vec3 u_lightPosition;"+
	            "varying vec3 v_vertex;"+
				"varying vec3 v_normal;"+
	            "varying vec4 v_color;"+
				"void main() {"+
				"vec3 n_normal=normalize(v_normal);"+
				"vec3 lightvector = normalize(u_lightPosition - v_vertex);"+
				"vec3 lookvector = normalize(u_camera - v_vertex);"+
				"float ambient=0.1;"+
				"float k_diffuse=0.8;"+
				"float k_specular=0.2;"+
	            "float diffuse = k_diffuse * max(dot(n_normal, lightvector), 0.0);"+
				"vec3 reflectvector = reflect(-lightvector, n_normal);"+
				"float specular = k_specular * pow( max(dot(lookvector,reflectvector),0.0), 40.0 );"+
	            "gl_FragColor = (ambient+diffuse+specular)*v_color;" +
	            "}";

		mShader = new Shader(vertexShaderCode, fragmentShaderCode);
		mShader.linkVertexBuffer(vertexBuffer);
		mShader.linkNormalBuffer(normalBuffer);
		mShader.linkColorBuffer(colorBuffer);
	}
	@Override
	public void onDrawFrame(GL10 arg0) {
		// Odd calls store LwpService.ty and tz in ay1 and az1. Even calls average the current
		// values with that stored pair and rebuild the geometry. Motion and colour therefore
		// update every other call, while the draw step below runs on every call.
		if (fps0==1){
		    ay1 = LwpService.ty;
		    az1 = LwpService.tz;
        }
		if (fps0==0){
		    ay01 = 0.5f*(LwpService.ty+ay1);
		    az01 = 0.5f*(LwpService.tz+az1);
		    Mosaic();
		    getNormal();
		    getVertex();
		    getColor();
		}
		// fps0 alternates 0, 1, 0, …
		fps0 = fps0 + 1; if (fps0 > 1) fps0 = 0;
		// Draws only on the thread recorded in onSurfaceCreated: sizeindex indices, forming st_n+1
		// fans of si triangles.
		if (Thread.currentThread().hashCode() == threadH){
			synchronized (Thread.currentThread()){
				mShader.linkModelViewProjectionMatrix(modelViewProjectionMatrix);
				mShader.linkCamera(xCamera, yCamera, zCamera);
				mShader.linkLightSource(xLightPosition, yLightPosition, zLightPosition );
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	   		    GLES20.glDrawElements(GLES20.GL_TRIANGLES,sizeindex,GLES20.GL_UNSIGNED_SHORT,indexBuffer);
			}
		}
	}
	/**
	 * Advances the animation one step. It rebuilds if a layout setting changed, then steps the
	 * global colour phases, element positions and wobble phases. Each element's centre is rotated
	 * by the shared tilt and its template by its own wobble plus touch tilt. Finally each element
	 * gets a colour from the palette selected by Option.Arg1.
	 */
	private void Mosaic(){
		// A change to Arg8 alone does not trigger this; it takes effect only when ScreenChanged or
		// onSurfaceCreated runs.
		if ((sizes!=Option.Arg3) || (si_0!=Option.Arg4) || (shiny0!=Option.Arg5) || (amount!=Option.Arg7)) {
			sizes = Option.Arg3;
			bg_0=Option.Arg8;
			si_0 = Option.Arg4;
			shiny0 = Option.Arg5;
			amount = Option.Arg7;
			ScreenChanged();
		}
       // lp, sp and jp bounce between about 0 and 6.28. Each step adds 0.2 × a random 0.01..0.02,
       // i.e. 0.002..0.004. At either end the step gets a new random magnitude pointing back, and
       // a zero step becomes positive.
       if (lp0 == 0.0f) lp0= (float)(0.01f + 0.01f * Math.random());     
       if (sp0 == 0.0f) sp0= (float)(0.01f + 0.01f * Math.random());
       if (jp0 == 0.0f) jp0= (float)(0.01f + 0.01f * Math.random());
       if (lp >= 6.28f) lp0= -(float)(0.01f + 0.01f * Math.random());
       if (lp <= 0.0f)  lp0= (float)(0.01f + 0.01f * Math.random());
       if (sp >= 6.28f) sp0= -(float)(0.01f + 0.01f * Math.random());
       if (sp <= 0.0f)  sp0= (float)(0.01f + 0.01f * Math.random());
       if (jp >= 6.28f) jp0= -(float)(0.01f + 0.01f * Math.random());
       if (jp <= 0.0f)  jp0= (float)(0.01f + 0.01f * Math.random());       
       lp = lp + lp0*0.2f;
       sp = sp + sp0*0.2f;
       jp = jp + jp0*0.2f;
       float rr = 0.0f,rg = 0.0f,rb = 0.0f;
       float b_x,b_y,b_xy,xf0,yf0,af0,tw,dx0,dy0,dz0,dir_x,dir_y,dir_z,ax0,ay0,az0,s_y,s_z;    	
       // While the total drag offset exceeds ±0.02, its accumulated part moves 0.01 toward zero
       // per update. Example: a released offset of 0.3 fades to about 0.02 in roughly 28 updates.
       if (touch_x>0.02f)  touch_x_1 = touch_x_1 - 0.01f;
       if (touch_x<-0.02f) touch_x_1 = touch_x_1 + 0.01f;
       touch_x = touch_x_1 + touch_x_0;
       if (touch_y>0.02f)  touch_y_1 = touch_y_1 - 0.01f;
       if (touch_y<-0.02f) touch_y_1 = touch_y_1 + 0.01f;
       touch_y = touch_y_1 + touch_y_0;
       // Arg6 = 4 gives a touch tilt of up to 0.2 × the drag offset, in radians.
       float t_xy = 0.05f * Option.Arg6;
       float fy,fz,siny0,sinz0,cosy0,cosz0;
       // Shared tilt angles, averaged in onDrawFrame and applied to every element's centre.
       fy=ay01;
       fz=az01;
       siny0 = (float)Math.sin(fy); sinz0 = (float)Math.sin(fz);
       cosy0 = (float)Math.cos(fy); cosz0 = (float)Math.cos(fz);
       float ratio = 1.0f*width0/height0;
       // Velocities are multiplied by 0.025 × Arg2 each update.
       float speed = 0.025f * Option.Arg2;
       // Wobble amplitude in radians: Arg5 = 10 gives 0.02 × 2 = 0.04.
       tw=0.02f * (1+0.1f*shiny0);  
        for (int s = 0; s <= st_n; s = s + 1) {                      
            // Elements bounce inside ±0.5 × ratio horizontally and ±0.5 vertically. At an edge the
            // velocity gets a new random magnitude pointing inward; a zero velocity becomes
            // positive.
            if (ax_0[s] == 0) ax_0[s] = (float)(0.01f + 0.01f * Math.random());          
            if (ay_0[s] == 0) ay_0[s] = (float)(0.005f + 0.005f * Math.random());
            if ( ax[s] >= 0.5f * ratio )  ax_0[s] = -(float)(0.01f + 0.01f * Math.random());
            if (  ax[s] <= -0.5f * ratio )  ax_0[s] =  (float)(0.01f + 0.01f * Math.random());           
            
            if ( ay[s] >= 0.5f )   ay_0[s] = -(float)(0.005f + 0.005f * Math.random());
            if ( ay[s] <= -0.5f )  ay_0[s] =  (float)(0.005f + 0.005f * Math.random());
            ax[s]=ax[s] + ax_0[s]*speed;
            ay[s]=ay[s] + ay_0[s]*speed;           
           dir_x = ax[s];
           dir_y = ay[s];               
           float siny = siny0, cosy = cosy0, sinz = sinz0, cosz = cosz0;           
           // Rotates the centre (x, y, depth) about the y axis by fy, then about the x axis by fz.
           ax0 = dir_x * cosy - az[s] * siny;  
           dir_z = dir_x * siny + az[s] * cosy;           
           az0 = dir_z * cosz - dir_y * sinz;
           ay0 = dir_z * sinz + dir_y * cosz;
           // The wobble phases xr and yr bounce within 0..6.28, stepping by 0.4 × a random
           // 0.01..0.02.
           if  (xr0[s] == 0) xr0[s] = (float)(0.01f + 0.01f * Math.random());  
           if  (yr0[s] == 0) yr0[s] = (float)(0.01f + 0.01f * Math.random());  
           if  (xr[s] >= 6.28f )  xr0[s] = -(float)(0.01f + 0.01f * Math.random());
           if  (xr[s] <= 0.0f )   xr0[s] =  (float)(0.01f + 0.01f * Math.random());
           if  (yr[s] >= 6.28f )  yr0[s] = -(float)(0.01f + 0.01f * Math.random());
           if  (yr[s] <= 0.0f )   yr0[s] =  (float)(0.01f + 0.01f * Math.random());
           xr[s] = xr[s] + 0.4f * xr0[s];
           yr[s] = yr[s] + 0.4f * yr0[s];         
           final double a0 = 6.0 * Math.PI;     
           // The touch term varies with position through sin(6π(5 + 5·ax + xr)), so a drag tilts
           // tiles by different amounts across the mosaic.
           s_y = (float) (t_xy * Math.sin(a0*(5.0f + 5.0f * ax[s] + xr[s])) * touch_x);
           s_z = (float) (t_xy * Math.sin(a0*(5.0f + (1.0f/ratio) * 5.0f * ay[s] + yr[s])) * touch_y);
           fy = (float)(tw*Math.sin(a0*(2.0f + xr[s])) + s_y); 
           fz = (float)(tw*Math.sin(a0*(2.0f + yr[s])) + s_z);
           siny = (float)Math.sin(fy); sinz = (float)Math.sin(fz);
           cosy = (float)Math.cos(fy); cosz = (float)Math.cos(fz);
           // Applies the same two rotations to the template polygon, then moves it to the tilted
           // centre, so every tile keeps its shape and size.
           for ( int i = 0; i <= si; i = i + 1){
              dx0 = sx0[i]*cosy - sz0[i]*siny;  
              dir_z = sx0[i]*siny + sz0[i]*cosy;           
              dz0 = dir_z*cosz - sy0[i]*sinz;  
              dy0 = dir_z*sinz + sy0[i]*cosz;            
              sx[s][i] = dx0 + ax0;  
              sy[s][i] = dy0 + ay0;  
              sz[s][i] = dz0 + az0;                           
           } 
       }
        // Global sines, used only by palette 10.
        float sinx = (float)Math.sin(lp); float siny = (float)Math.sin(sp); float sinz = (float)Math.sin(jp); 
        // Values of Arg1 outside 0..11 leave every element's last colour in place. Palettes 0–10,
        // except 7, finish with sqrt(0.99·r + 0.01), which maps 0..1 to 0.1..1; e.g. r = 0.25
        // gives about 0.51.
        float spectr0 = Option.Arg1;     
        for (int s = 0; s <= st_n; s = s + 1){        	                         
           if (spectr0 == 0) {          
           // b_x falls from 1 at the horizontal centre to 0 at ±0.5, so b_xy reaches 2 at the
           // screen centre.
           b_x = Math.abs(1.0f - Math.abs(2.0f*ax[s]));                                          
           b_y = Math.abs(1.0f - Math.abs(2.0f*ay[s]));      
           b_xy = Math.abs(b_x+b_y);                                         
           rr =  (float)(b_xy * Math.abs(Math.sin(b_x+0.0*Math.PI/4.0)));
           rg =  (float)(b_xy * Math.abs(Math.sin(b_y+1.0*Math.PI/4.0)));
           rb =  (float)(b_xy * Math.abs(Math.sin(b_x+b_y+2.0*Math.PI/4.0)));         
            // Reflects values back into 0..1, e.g. 1.3 → 0.7 and 2.6 → 1.4 → 0.6.
            if (rr > 2) rr = 4 - rr; if (rg > 2) rg = 4 - rg; if (rb > 2) rb = 4 - rb;           
            if (rr > 1) rr = 2 - rr; if (rg > 1) rg = 2 - rg; if (rb > 1) rb = 2 - rb;            
            sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);
            }
         if (spectr0 == 1) {         
          // Colour follows distance from the screen centre, shifted by the element's phase xr.
          b_y =(float)Math.sqrt(ay[s]*ay[s] + ax[s]*ax[s]);
          rr =  (float)Math.abs(Math.sin(Math.PI * b_y + 3.1415926f / 10.0f + xr[s]));
          rg =  (float)Math.abs(Math.sin(Math.PI * b_y - 3.1415926f / 10.0f + xr[s]));
          rb =  (float)Math.abs(Math.sin(Math.PI * b_y - 3* 3.1415926f / 10.0f + xr[s]));           
          sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);
            }                         
         if (spectr0 == 2) {        
          // Depends only on the fixed depth az, so each layer keeps its colour: red is 1 at depth
          // −0.25 and 0 at +0.25.
          b_xy = (float)(Math.PI*(0.75f+az[s]));
          rr =  (float)Math.abs(Math.sin(b_xy));
          rg =  (float)Math.abs(Math.sin(b_xy-Math.PI/4.0));
          rb =  (float)Math.abs(Math.sin(b_xy-2*Math.PI/4.0));          
           if (rr > 2) rr = 4 - rr; if (rg > 2) rg = 4 - rg; if (rb > 2) rb = 4 - rb;           
           if (rr > 1) rr = 2 - rr; if (rg > 1) rg = 2 - rg; if (rb > 1) rb = 2 - rb;           
          sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);
           }
        if (spectr0 == 3) {         
           xf0 = (float)(Math.PI*(0.5f+ax[s]));
           yf0 = (float)(Math.PI*(0.5f+ay[s]));
           af0 = az[s];                      
           // These sums can exceed 1 by several units. The cascade folds them down from as high as
           // 10 and then clamps, e.g. 3.4 → 2.6 → 1.4 → 0.6.
           rr =  (float)(Math.pow(Math.sin(lp+xf0),2)+Math.abs(yf0));
           rg =  (float)(Math.pow(Math.sin(sp+yf0),2)+Math.abs(xf0));
           rb =  (float)(Math.pow(Math.sin(af0+xf0+yf0+jp),2)+Math.abs(af0));
           if (rr > 5.0f) rr = 10 - rr; if (rg > 5.0f) rg = 10 - rg; if (rb > 5.0f) rb = 10 - rb;
           if (rr > 4.0f) rr = 8 - rr; if (rg > 4.0f) rg = 8 - rg; if (rb > 4.0f) rb = 8 - rb;
           if (rr > 3.0f) rr = 6 - rr; if (rg > 3.0f) rg = 6 - rg; if (rb > 3.0f) rb = 6 - rb;
           if (rr > 2.0f) rr = 4 - rr; if (rg > 2.0f) rg = 4 - rg; if (rb > 2.0f) rb = 4 - rb;
           if (rr > 1.0f) rr = 2 - rr; if (rg > 1.0f) rg = 2 - rg; if (rb > 1.0f) rb = 2 - rb;
           if (rr > 1.0f) rr = 1.0f; if (rg > 1.0f) rg = 1.0f; if (rb > 1.0f) rb = 1.0f;           
           sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);
             }
         if (spectr0 == 4) {
           float f_koeff = 1.0f;        
           b_x = xr[s];        
           b_y = (float)Math.sqrt(ay[s]*ay[s] + ax[s]*ax[s]);
           // Colour follows the phase xr and distance from the centre.
           rr =  (float)Math.abs(Math.sin(b_x));
           rg =  (float)Math.abs(Math.sin(b_y+Math.sin(b_x)+f_koeff));
           rb =  (float)Math.abs(Math.sin(b_x+b_y+Math.sin(b_x)+f_koeff));
           sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);
             } 
        if (spectr0 == 5) {          
           xf0 = (float)(Math.PI*(0.5f+ax[s]));
           yf0 = (float)(Math.PI*(0.5f+ay[s]));
           af0 = (float)(Math.PI*(0.5f+az[s]));
           // Mixes the global phases with position and depth; magnitudes up to about 1.07 are
           // folded back into 0..1.
           rr =  (float)Math.abs(Math.cos(lp*yf0 + xf0) + Math.cos(5.0*Math.PI * Math.sin(af0 * xf0))/15.0);
           rg =  (float)Math.abs(Math.cos(sp*af0 + yf0) + Math.sin(5.0*Math.PI * Math.sin(af0 * xf0))/15.0);
           rb =  (float)Math.abs(Math.cos(jp*xf0 + af0) + Math.sin(5.0*Math.PI * Math.sin(xf0 * yf0))/15.0);
           if (rr > 2) rr = 4 - rr; if (rg > 2) rg = 4 - rg; if (rb > 2) rb = 4 - rb;
           if (rr > 1) rr = 2 - rr; if (rg > 1) rg = 2 - rg; if (rb > 1) rb = 2 - rb;
           sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);
             }
        if (spectr0 == 6) {
            // Horizontal bands: colour follows the height 0.5 + ay, shifted by the global phases.
            b_y = 0.5f+ay[s];
            rr =  (float)Math.abs(Math.sin(Math.PI * b_y + 3.1415926f / 10.0f +Math.sin(lp)));
            rg =  (float)Math.abs(Math.sin(Math.PI * b_y - 3.1415926f / 10.0f +Math.sin(sp)));
            rb =  (float)Math.abs(Math.sin(Math.PI * b_y - 3* 3.1415926f / 10.0f +Math.sin(jp)));
            sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);
              } 
         if (spectr0 == 7) {
             b_y = (float)Math.sqrt(ay[s]*ay[s] + ax[s]*ax[s]);
             rr =  (float)Math.abs(Math.sin(2*Math.PI*b_y + 0.0 + Math.sin(lp)));
             rg =  (float)Math.abs(Math.sin(2*Math.PI*b_y - 1.0*(Math.PI/4.0) + Math.sin(lp)));
             rb =  (float)Math.abs(Math.sin(2*Math.PI*b_y - 2.0*(Math.PI/4.0) + Math.sin(lp)));            
          // Uses the fourth root of 0.9·r + 0.1, a brighter mapping: r = 0 gives about 0.56
          // instead of 0.1.
          sr[s]=(float)Math.sqrt(Math.sqrt(0.9f*rr+0.1f));sg[s]=(float)Math.sqrt(Math.sqrt(0.9f*rg+0.1f));sb[s]=(float)Math.sqrt(Math.sqrt(0.9f*rb+0.1f));
        } 
         if (spectr0== 8) {             
             // Doubled screen radius combined with depth, plus a slowly rising 0.25·lp. Green
             // builds on red and blue on green, which is the only difference from palette 9.
             b_y = (float)Math.sqrt(Math.pow((2*ay[s]),2) + Math.pow((2*ax[s]),2));
             b_xy = (float)Math.sqrt(b_y*b_y + Math.pow((az[s]+0.5f),2)) + 0.25f*lp;
             rr =  (float)Math.abs(Math.sin(b_xy * Math.PI));
             rg =  (float)Math.abs(Math.sin(b_xy * Math.PI + 1.0*(Math.PI/4.0) + rr));
             rb =  (float)Math.abs(Math.sin(b_xy * Math.PI + 2.0*(Math.PI/4.0) + rg));
             sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f); 
           } 
        if (spectr0== 9) {
            b_y = (float)Math.sqrt(Math.pow((2*ay[s]),2) + Math.pow((2*ax[s]),2));
            b_xy = (float)Math.sqrt(b_y*b_y + Math.pow((az[s]+0.5f),2)) + 0.25f*lp;
            rr =  (float)Math.abs(Math.sin(b_xy * Math.PI));
            rg =  (float)Math.abs(Math.sin(b_xy * Math.PI + 1.0*(Math.PI/4.0)));
            rb =  (float)Math.abs(Math.sin(b_xy * Math.PI + 2.0*(Math.PI/4.0)));
            sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f); 
              }  
         // Uses the global sines computed before the loop.
         if (spectr0== 10) {
              xf0 = (float)Math.sqrt(Math.pow((2*ay[s]),2) + Math.pow((2*ax[s]),2));
              yf0 = (float)Math.sqrt(xf0*xf0 + Math.pow((az[s]+0.25f),2)) + 0.25f*lp;
              af0 = 0.25f+az[s];
              rr =  (float)Math.abs(Math.sin(xf0 + sinx) + 0.5f*Math.sin(yf0 * af0));
              rg =  (float)Math.abs(Math.sin(yf0 + siny) + 0.5f*Math.sin(xf0 * af0));
              rb =  (float)Math.abs(Math.sin(af0 + sinz) + 0.5f*Math.sin(xf0 * yf0));
              if (rr > 2) rr = 4 - rr; if (rg > 2) rg = 4 - rg; if (rb > 2) rb = 4 - rb;
              if (rr > 1) rr = 2 - rr; if (rg > 1) rg = 2 - rg; if (rb > 1) rb = 2 - rb;        
              sr[s]=(float)Math.sqrt(0.99f*rr+0.01f);sg[s]=(float)Math.sqrt(0.99f*rg+0.01f);sb[s]=(float)Math.sqrt(0.99f*rb+0.01f);  	
                }      
          // Three fixed colours split by element index, with no square-root mapping. With st_n =
          // 100 the groups are 0..33, 34..66 and 67..100.
          if (spectr0 == 11.0f) {                       
               if (s <=  0.33f*st_n) { rr = 0.9216f; rg = 0.4627f; rb = 1.0f; }           
               if (s >  0.33f*st_n && s <= 0.66f*st_n) { rr = 1.0f; rg = 0.6588f; rb = 0.9255f; }
               if (s >  0.66f*st_n) { rr = 1.0f; rg = 0.8f; rb = 0.9882f; }                           
               sr[s] = rr; sg[s] = rg; sb[s] = rb;              
               }       
          }       
       }	

    /**
     * Gives element n, set by the caller's loop, a random position in the bounce area ±0.5 × ratio
     * by ±0.5. It also gets random signed velocities and wobble phases in 0..6.28. Needs width0
     * and height0.
     */
    private void Stars(){
        float ratio = 1.0f*width0/height0;
        float max_dx = 0.5f*ratio;
        float max_dy = 0.5f;
        ax[n] = (float)(max_dx * (-1 + Math.random()*2));
        ay[n] = (float)(max_dy * (-1 + Math.random()*2));
        ax_0[n] = (float)(-0.02f + Math.random()*0.04f);
        ay_0[n] = (float)(-0.01f + Math.random()*0.02f);
        xr[n]  = (float)(Math.random() * 6.28f);
        yr[n]  = (float)(Math.random() * 6.28f);
    }	
    /**
     * Sets the clear colour for Option.Arg8 values 0..9; other values leave the previous clear
     * colour. Both callers run from renderer callbacks, where GLES20 calls belong.
     */
    private void Background() {
    	bg_0 = Option.Arg8;
        if(bg_0 == 0) {GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); }
        if(bg_0 == 1) {GLES20.glClearColor(1.0f, 0.25f, 0.25f, 1.0f); }
        if(bg_0 == 2) {GLES20.glClearColor(1.0f, 0.5f, 0.0f, 1.0f); }
        if(bg_0 == 3) {GLES20.glClearColor(1.0f, 0.85f, 0.0f, 1.0f); }
        if(bg_0 == 4) {GLES20.glClearColor(0.5f, 1.0f, 0.5f, 1.0f); }
        if(bg_0 == 5) {GLES20.glClearColor(0.0f, 1.0f, 0.5f, 1.0f); }
        if(bg_0 == 6) {GLES20.glClearColor(0.0f, 0.75f, 1.0f, 1.0f); }
        if(bg_0 == 7) {GLES20.glClearColor(0.0f, 1.0f, 1.0f, 1.0f); }
        if(bg_0 == 8) {GLES20.glClearColor(0.0f, 0.5f, 1.0f, 1.0f); }
        if(bg_0 == 9) {GLES20.glClearColor(0.0f, 0.0f, 1.0f, 1.0f); }
    }
	
	private int amount;
	/**
	 * Last background setting read.
	 */
	private int bg_0 = 100;
	/**
	 * Frame parity used by onDrawFrame.
	 */
	private int fps0 = 0;
    /**
     * height0 and width0 hold the last surface size; both stay 0 until onSurfaceChanged.
     */
    private int height0;
	/**
	 * Element index shared by ScreenChanged's loop and Stars.
	 */
	private int n;
	private int width0;
    private int sizes;
	/**
	 * si is the side count in use; si_0, shiny0, sizes and amount keep the raw settings Mosaic
	 * compares to detect changes.
	 */
	private int si,si_0,shiny0;
	/**
	 * Highest element index; elements run 0..st_n.
	 */
	private int st_n;
	private int threadH = 0;

	/**
	 * Global colour phases and their signed per-update steps.
	 */
	private float lp,sp,jp,lp0,sp0,jp0;
	
	/**
	 * Per-element wobble steps and phases.
	 */
	private float[] xr0,yr0,xr,yr;
	private float[][] sx,sy,sz;
	/**
	 * Template polygon around the origin, with its centre at index 0.
	 */
	private float[] sx0,sy0,sz0;	
	private float y_down,x_down,touch_x,touch_y,touch_x_0,touch_y_0,touch_x_1,touch_y_1;
	
	/**
	 * ay1 and az1 hold the odd-frame values; ay01 and az01 are the averaged tilt angles Mosaic
	 * uses.
	 */
	private float ay1,az1,ay01,az01;

	private float[] sr,sg,sb;
	/**
	 * ax and ay are screen positions, az is depth, and ax_0 and ay_0 are velocities.
	 */
	private float[] ax,ay,az,ax_0,ay_0;

	/**
	 * Buffer capacity in the constructor, then the number of indices drawn.
	 */
	private int sizeindex = 0;
	private short[] index0;	
    private float[] vertex;
    private FloatBuffer vertexBuffer;
    private float[] normal;
    private FloatBuffer normalBuffer;
	/**
	 * Per-vertex normal sums; the snX0 arrays hold the face normal of triangle i in slot i.
	 */
	private float[][] snX,snY,snZ;
	private float[][] snX0,snY0,snZ0;
    private ShortBuffer indexBuffer;
    private float[] color;
    private FloatBuffer colorBuffer;
    
    private float[] modelViewMatrix, projectionMatrix, modelViewProjectionMatrix;
    private float xLightPosition = 0.0f, yLightPosition = 0.0f, zLightPosition = 100.0f, xCamera, yCamera, zCamera;
    private Shader mShader;
}
