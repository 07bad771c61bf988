/*
 * Builds one OpenGL ES 2.0 program from vertex and fragment source and makes it current at
 * construction, so it must be made on the thread that holds the GL context. The link methods then
 * look up a named attribute or uniform and feed it the renderer's data; the names must match those
 * declared in the shader source.
 */
package com.alex.mixcolor;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Compiles and links the renderer's vertex and fragment shaders into one program, puts it in use,
 * and points its attributes and uniforms at the renderer's buffers and values.
 */
public class Shader {

    private final int program;

    public Shader(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Uniform setters write to the current program, which is why the methods below never bind
        // it again.
        GLES20.glUseProgram(program);
    }

    public void linkVertexBuffer(FloatBuffer vertexBuffer) {
        linkAttribute("a_vertex", 3, vertexBuffer);
    }

    public void linkNormalBuffer(FloatBuffer normalBuffer) {
        linkAttribute("a_normal", 3, normalBuffer);
    }

    public void linkColorBuffer(FloatBuffer colorBuffer) {
        linkAttribute("a_color", 4, colorBuffer);
    }

    /**
     * Reads sixteen floats from index 0; transpose must be false in GLES 2.0, so the array is
     * column-major.
     */
    public void linkModelViewProjectionMatrix(float[] modelViewProjectionMatrix) {
        int handle = GLES20.glGetUniformLocation(program, "u_modelViewProjectionMatrix");
        GLES20.glUniformMatrix4fv(handle, 1, false, modelViewProjectionMatrix, 0);
    }

    public void linkCamera(float xCamera, float yCamera, float zCamera) {
        int handle = GLES20.glGetUniformLocation(program, "u_camera");
        GLES20.glUniform3f(handle, xCamera, yCamera, zCamera);
    }

    public void linkLightSource(float xLightPosition, float yLightPosition, float zLightPosition) {
        int handle = GLES20.glGetUniformLocation(program, "u_lightPosition");
        GLES20.glUniform3f(handle, xLightPosition, yLightPosition, zLightPosition);
    }

    private void linkAttribute(String name, int size, FloatBuffer buffer) {
        int handle = GLES20.glGetAttribLocation(program, name);
        GLES20.glEnableVertexAttribArray(handle);
        // Stride 0 means tightly packed values from the buffer's position; the buffer stays client
        // memory, so it must stay alive and filled until drawing.
        GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
    }
}
