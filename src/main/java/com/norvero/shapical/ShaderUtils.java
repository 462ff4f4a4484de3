/*
 * Turns GLSL source into GL objects. The resource variant reads a raw resource as UTF-8, line by
 * line, and hands the text with the resource's entry name to the string variant, which compiles it
 * and checks the status. createProgram attaches two compiled shaders, links them and checks the
 * status. Every failure logs GL's info log and deletes the failed object before returning 0, so
 * callers only need to test for 0.
 */
package com.norvero.shapical;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Compiles GLSL sources (most kept in res/raw) and links them into programs. Runs on the GL thread.
 * A failure is logged and gives 0, which GL treats as no shader or program.
 */
public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    /** Reads the raw resource rawId and compiles it as a shader of the given type. */
    public static int createShader(Context context, int type, int rawId) {
        return createShader(type, readRaw(context, rawId), context.getResources().getResourceEntryName(rawId));
    }

    /** Compiles source as a shader of the given type; name tells it apart in the log. */
    public static int createShader(int type, String source, String name) {
        int shader = GLES20.glCreateShader(type);
        // 0 means GL could not create a shader object at all.
        if (shader == 0) return 0;
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        // GLES20 writes the status into a one-element array.
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Shader " + name + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        if (program == 0) return 0;
        // The shaders stay with the caller; this method neither detaches nor deletes them, even
        // when the link fails.
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static String readRaw(Context context, int rawId) {
        StringBuilder text = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(rawId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) text.append(line).append('\n');
        } catch (IOException e) {
            // On a read error, the text read so far, possibly none, is still returned and
            // compiled.
            Log.e(TAG, "Cannot read shader " + rawId, e);
        }
        return text.toString();
    }
}
