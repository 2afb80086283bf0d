// Stands in for the IntelliJ Platform: com.intellij.util.messages.MessageBus.
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A project's bus: a publisher calls every listener registered on its topic, in turn.
 */
public final class MessageBus {

    private final Map<Class<?>, List<Object>> listeners = new HashMap<>();

    /**
     * The host registers each plugin.xml listener on its topic's listener interface.
     */
    public void subscribe(Class<?> listenerClass, Object listener) {
        listeners.computeIfAbsent(listenerClass, k -> new ArrayList<>()).add(listener);
    }

    public <L> L syncPublisher(Topic<L> topic) {
        Class<L> type = topic.getListenerClass();
        List<Object> targets = listeners.getOrDefault(type, List.of());
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            for (Object target : targets) {
                try {
                    method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return null;
        }));
    }
}
