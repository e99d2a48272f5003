// Stand-in for the host game's IEventBus (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A small event bus (a class here, not an interface). A listener added with a type gets events of
 * that type; one added without a type gets every event its consumer accepts: the cast a lambda or
 * method reference makes to its parameter type fails at once for other events, and that failure
 * (thrown right at the call from post, not from inside the listener) is taken as "not for me".
 */
public class IEventBus {
    private record Listener(Class<?> type, Consumer<Object> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Object>) listener));
    }

    @SuppressWarnings("unchecked")
    public <T> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, (Consumer<Object>) listener));
    }

    public void post(Object event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type() != null) {
                if (listener.type().isInstance(event)) {
                    listener.consumer().accept(event);
                }
                continue;
            }
            try {
                listener.consumer().accept(event);
            } catch (ClassCastException e) {
                if (!thrownByPost(e)) {
                    throw e;
                }
            }
        }
    }

    /** Whether the exception came from the listener's own parameter cast (hidden lambda frames skipped). */
    private static boolean thrownByPost(ClassCastException e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().contains("$$Lambda")) {
                continue;
            }
            return frame.getClassName().equals(IEventBus.class.getName()) && frame.getMethodName().equals("post");
        }
        return false;
    }
}
