// Stand-in for the Paper server API: hands events to the @EventHandler methods of listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) { }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) handlers.add(new Handler(listener, method, info));
        }
    }

    public void callEvent(Event event) {
        handlers.stream()
                .filter(handler -> handler.method.getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(handler -> handler.info.priority()))
                .forEach(handler -> {
                    if (handler.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) return;
                    try {
                        handler.method.invoke(handler.listener, event);
                    } catch (ReflectiveOperationException e) {
                        // Stops dispatch and throws, whereas Bukkit logs a handler's exception and
                        // goes on to the remaining handlers.
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                    }
                });
    }
}
