// Stands in for the IntelliJ Platform: the project the console host opens.
package standin;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A project folder: each service is made on its first getService (a persistent one loaded from
 * .idea), and the plugins' project listeners are registered on its bus.
 */
public final class HostProject implements Project {

    private final Path basePath;
    private final List<Plugin> plugins;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final MessageBus messageBus = new MessageBus();

    HostProject(Path basePath, List<Plugin> plugins) throws ReflectiveOperationException {
        this.basePath = basePath;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            for (Map.Entry<String, String> listener : plugin.projectListeners.entrySet()) {
                messageBus.subscribe(plugin.loader.loadClass(listener.getValue()),
                        plugin.loader.loadClass(listener.getKey()).getDeclaredConstructor().newInstance());
            }
        }
    }

    @Override
    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null && (serviceClass.isAnnotationPresent(Service.class)
                || plugins.stream().anyMatch(plugin -> plugin.projectServices.contains(serviceClass.getName())))) {
            service = create(serviceClass);
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    @Override
    public MessageBus getMessageBus() {
        return messageBus;
    }

    @Override
    public String getBasePath() {
        return basePath == null ? null : basePath.toString();
    }

    void dispose() {
        for (Object service : services.values()) {
            if (service instanceof Disposable disposable) {
                disposable.dispose();
            }
        }
    }

    private Object create(Class<?> serviceClass) {
        try {
            Object service = serviceClass.getDeclaredConstructor().newInstance();
            if (service instanceof PersistentStateComponent<?> component && basePath != null) {
                loadState(component);
            }
            return service;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the service " + serviceClass.getName(), e);
        }
    }

    /**
     * Reads the component's element from .idea/(its @Storage file), as IntelliJ writes it
     * ({@code <component name="..."><option name="field" value="..."/>...}), into a new state
     * bean's public fields and hands that bean to loadState; without the file or the element the
     * component keeps its defaults.
     */
    @SuppressWarnings("unchecked")
    private <S> void loadState(PersistentStateComponent<S> component) throws Exception {
        State state = component.getClass().getAnnotation(State.class);
        Path file = basePath.resolve(".idea").resolve(state.storages()[0].value());
        // A missing file or component leaves loadState uncalled; unlike IntelliJ, noStateLoaded is
        // never called either.
        if (!Files.exists(file)) {
            return;
        }
        Element root;
        try (InputStream in = Files.newInputStream(file)) {
            root = Host.parseXml(in);
        }
        for (Element element : Host.elements(root, "component")) {
            if (element.getAttribute("name").equals(state.name())) {
                Class<?> beanClass = component.getClass().getMethod("getState").getReturnType();
                Object bean = beanClass.getDeclaredConstructor().newInstance();
                for (Element option : Host.elements(element, "option")) {
                    // Only flat option/value pairs are read, and an unknown option name throws;
                    // IntelliJ's serializer skips unknown options and reads nested elements.
                    Field field = beanClass.getField(option.getAttribute("name"));
                    field.set(bean, value(field.getType(), option.getAttribute("value")));
                }
                component.loadState((S) bean);
            }
        }
    }

    /**
     * An option's value as the field's type: boolean, int or String.
     */
    private static Object value(Class<?> type, String value) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        }
        return value;
    }
}
