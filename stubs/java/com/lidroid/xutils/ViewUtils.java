// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls, written from its callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets the @ViewInject fields and wires the @OnClick / @OnRadioGroupCheckedChange methods of a handler
 * (its class and its app superclasses). Ids not found under the root are skipped.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Only this overload and inject(Object, View) exist in this stub. xUtils 2 also has
     * inject(View) and inject(Object, Activity), among others.
     */
    public static void inject(Activity activity) {
        doInject(activity, activity);
    }

    public static void inject(Object handler, View root) {
        doInject(handler, root);
    }

    private static void doInject(final Object handler, Object root) {
        // Superclasses first, so that a subclass annotation wins for the same id.
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = find(root, inject.parentId(), inject.value());
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName()
                            + ": view " + Integer.toHexString(inject.value()) + " is a " + view.getClass().getName());
                }
                field.setAccessible(true);
                try {
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Only @OnClick and @OnRadioGroupCheckedChange are wired here. xUtils 2 also wires
            // other event annotations, such as @OnLongClick, which this stub never looks for.
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        View view = find(root, 0, id);
                        if (view != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    call(method, handler, v);
                                }
                            });
                        }
                    }
                }
                OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
                if (onChecked != null) {
                    method.setAccessible(true);
                    for (int id : onChecked.value()) {
                        View view = find(root, 0, id);
                        if (view instanceof RadioGroup) {
                            ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    call(method, handler, group, checkedId);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("com.android.");
    }

    private static View find(Object root, int parentId, int id) {
        if (parentId != 0) {
            root = find(root, 0, parentId);
            if (root == null) {
                return null;
            }
        }
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static void call(Method method, Object handler, Object... args) {
        try {
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
