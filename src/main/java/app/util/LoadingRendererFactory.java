/*
 * Maps integer ids to loading-animation renderer classes in a fixed static table and builds one on
 * request by reflection. createRenderer looks up the class for an id and calls its constructor
 * that takes only a Context.
 */
package app.util;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Constructor;

/**
 * <pre>
 *     desc   : 具体加载动画工厂类
 * </pre>
 */
public final class LoadingRendererFactory {
    /**
     * The class holds only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private LoadingRendererFactory() {
        // Do nothing.
    }

    /**
     * The keys are the ids callers pass to createRenderer, so changing an existing key makes
     * stored or hard-coded ids produce a different animation.
     */
    private static final SparseArray<Class<? extends LoadingRenderer>> RENDERERS = new SparseArray<Class<? extends LoadingRenderer>>();

    static {
        //Try not change the index , you can add to the tail
        RENDERERS.put(0, LoadingRenderer0.class);
        RENDERERS.put(1, LoadingRenderer1.class);
        RENDERERS.put(2, LoadingRenderer22.class);
        RENDERERS.put(3, LoadingRenderer3.class);
        RENDERERS.put(4, LoadingRenderer4.class);
        RENDERERS.put(5, LoadingRenderer5.class);
        RENDERERS.put(6, DanceLoadingRenderer.class);
        RENDERERS.put(7, LoadingRenderer7.class);
        RENDERERS.put(8, LoadingRenderer8.class);
        RENDERERS.put(9, LoadingRenderer9.class);
        RENDERERS.put(10, LoadingRenderer10.class);
        RENDERERS.put(11, LoadingRenderer11.class);
        RENDERERS.put(12, LoadingRenderer12.class);
        RENDERERS.put(13, LoadingRenderer13.class);
        RENDERERS.put(14, LoadingRenderer14.class);
        RENDERERS.put(15, LoadingRenderer15.class);
    }

    /**
     * 创建对应的动画Renderer
     *
     * @param context           context
     * @param loadingRendererId id
     * @return 对应的动画
     * @throws Exception 抛出异常，让用户处理
     */
    public static LoadingRenderer createRenderer(Context context, int loadingRendererId) throws Exception {
        // SparseArray.get returns null for an id with no entry, for example 16 or -1, so the next
        // line then throws NullPointerException rather than InstantiationException.
        Class<?> loadingRendererClazz = RENDERERS.get(loadingRendererId);
        // getDeclaredConstructors also returns non-public constructors, which is why setAccessible
        // is called before invoking the one that is found.
        Constructor<?>[] constructors = loadingRendererClazz.getDeclaredConstructors();
        for (Constructor<?> constructor : constructors) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            // Only a constructor with exactly one parameter of type Context qualifies; a
            // constructor taking (Context, AttributeSet), or one taking a Context subclass, is
            // skipped.
            if (parameterTypes != null && parameterTypes.length == 1 && parameterTypes[0].equals(Context.class)) {
                constructor.setAccessible(true);
                // Reflective failures inside the constructor surface as checked exceptions, which
                // the throws Exception clause passes on to the caller.
                return (LoadingRenderer) constructor.newInstance(context);
            }
        }
        // This is reached only when the class declares no single-Context constructor; the
        // exception carries no message.
        throw new InstantiationException();
    }
}
