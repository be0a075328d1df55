/*
 * Collects the GPU's vendor, renderer and version strings. OpenGL ES only answers these while a
 * context is current on the calling thread, so fetch builds a throwaway EGL display, config,
 * context and 1x1 pbuffer surface, reads the strings, and tears everything down again. glString
 * turns a null answer into an empty string, so fields filled by fetch are never null.
 */
package com.cocos.game;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public class GPUInfoUtil {
    public static class GPUInfo {
        public String vendor = "";
        public String renderer = "";
        public String version = "";
    }

    // Reads the GL strings on a 1x1 offscreen context; where there is no GL the values stay empty.
    public static GPUInfo fetch() {
        GPUInfo info = new GPUInfo();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // If the display is missing or cannot be initialised, the empty info is returned without
        // eglTerminate, since nothing was initialised.
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, new int[1], 0, new int[1], 0)) {
            return info;
        }
        int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config that supports ES 2 and pbuffer surfaces. count[0] == 0 means
        // no config fits; the display is still terminated below.
        if (EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                info.vendor = glString(GLES20.GL_VENDOR);
                info.renderer = glString(GLES20.GL_RENDERER);
                info.version = glString(GLES20.GL_VERSION);
                // Detaches the context from this thread before it is destroyed, so the thread is
                // not left holding a destroyed context.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            // Runs even when eglMakeCurrent failed, so the context and surface created above are
            // always released.
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
        }
        EGL14.eglTerminate(display);
        return info;
    }

    private static String glString(int name) {
        String value = GLES20.glGetString(name);
        return value == null ? "" : value;
    }
}
