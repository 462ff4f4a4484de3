/*
 * Compiles a vertex and a fragment shader from raw resources, links them into a GL program and
 * caches the location of each named attribute and uniform. A failure at either step sets noErrors
 * to false and leaves the location map empty.
 */
package com.norvero.shapical;

import android.opengl.GLES20;

import com.midevan.bookeditor.Activity.MainActivity0;

import java.util.HashMap;

public class Shader0 {
    public int programId;
    public boolean noErrors = true;
    /**
     * Attributes and uniforms share this map, and uniforms are looked up second, so a name in both
     * lists keeps the uniform location.
     */
    private HashMap<String, Integer> params = new HashMap<>();

    Shader0(
        final int vertexId,
        final int fragId,
        final String[] attributes,
        final String[] uniforms) {

        final int vs = ShaderUtils0.createShader(MainActivity0.instance, GLES20.GL_VERTEX_SHADER, vertexId);
        final int fs = ShaderUtils0.createShader(MainActivity0.instance, GLES20.GL_FRAGMENT_SHADER, fragId);
        if (vs == -1 || fs == -1) {
            noErrors = false;
            return;
        }
        programId = ShaderUtils0.createProgram(vs, fs);
        if (programId == -1) {
            noErrors = false;
            return;
        }
        getLocations(attributes, true);
        getLocations(uniforms, false);
    }

    private void getLocations(String[] params, boolean isAttrib) {
        for (String param : params) {
            if (isAttrib)
                this.params.put(param, GLES20.glGetAttribLocation(
                    programId, param));
            else this.params.put(param, GLES20.glGetUniformLocation(
                programId, param));
        }
    }

    /**
     * Deletes the GL program and forgets every cached location.
     */
    public void clear() {
        GLES20.glDeleteProgram(programId);
        params.clear();
    }

    int param(String key) {
        Integer val = params.get(key);
        // Unknown names give -1, the same value GL returns for a name it cannot find.
        return val == null ? -1 : val;
    }
}
