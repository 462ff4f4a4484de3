/*
 * Wraps ShaderUtils so that failure comes back as -1 instead of 0. After a successful link it
 * deletes both shaders, leaving them to the program.
 */
package com.norvero.shapical;

import android.content.Context;
import android.opengl.GLES20;

/**
 * ShaderUtils in the crystal editor's form: -1 on any failure, and a linked program frees its
 * shaders.
 */
public class ShaderUtils0 {

    public static int createShader(Context context, int type, int rawId) {
        int shader = ShaderUtils.createShader(context, type, rawId);
        return shader == 0 ? -1 : shader;
    }

    public static int createProgram(int vertexShader, int fragmentShader) {
        int program = ShaderUtils.createProgram(vertexShader, fragmentShader);
        // On failure, both shaders are left as they were.
        if (program == 0) return -1;
        // The shaders live on in the program until it is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }
}
