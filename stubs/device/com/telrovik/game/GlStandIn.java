// Stand-in for the phone's GPU: GL10 and libGDX's GL20 that draw nothing. Shaders compile and
// programs link, names are handed out, strings name OpenGL ES 2.0; every other call answers 0,
// false or null.
package com.telrovik.game;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

final class GlStandIn {
    private static int lastName = 0;

    private static final InvocationHandler handler = (proxy, method, args) -> {
        String name = method.getName();
        // Every glGetString name gets this same string here, where a real driver gives each name,
        // such as the vendor or the extensions, its own string.
        if (name.equals("glGetString")) {
            return "OpenGL ES 2.0";
        }
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int query = (Integer) args[1];
            IntBuffer result = (IntBuffer) args[2];
            result.put(result.position(), query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }
        if ((name.startsWith("glCreate") || name.startsWith("glGen")) && method.getReturnType() == int.class) {
            return ++lastName;
        }
        if (name.startsWith("glGen") && args.length == 2 && args[1] instanceof IntBuffer) {
            IntBuffer names = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                names.put(names.position() + i, ++lastName);
            }
            return null;
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE
                : type == float.class ? Float.valueOf(0) : null;
    };

    static final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, handler);
    static final GL20 gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, handler);

    private GlStandIn() {
    }
}
