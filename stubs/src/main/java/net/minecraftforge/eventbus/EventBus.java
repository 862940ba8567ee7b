// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Host: the bus behind {@code MinecraftForge.EVENT_BUS} and each mod's event bus. */
public class EventBus implements IEventBus {
    /** Kept in priority order, registration order within a priority. */
    private final List<Entry> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // Takes declared methods of any visibility but no inherited ones, unlike Forge, which
        // reads public methods, inherited included.
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Entry(parameters[0], subscribe.priority(), subscribe.receiveCanceled(), event -> invoke(method, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Listener<T> listener) {
        add(new Entry(eventTypeOf(listener), EventPriority.NORMAL, false, event -> listener.accept((T) event)));
    }

    @Override
    public boolean post(Event event) {
        for (Entry entry : listeners) {
            if (entry.type.isInstance(event) && (!event.isCanceled() || entry.receiveCanceled)) {
                entry.handler.accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(Entry entry) {
        int index = 0;
        while (index < listeners.size() && listeners.get(index).priority.ordinal() <= entry.priority.ordinal()) {
            index++;
        }
        listeners.add(index, entry);
    }

    /** The parameter type of the lambda's functional method as the caller instantiated it. */
    private static Class<?> eventTypeOf(Listener<?> listener) {
        try {
            // Works only for serializable lambdas, which alone get writeReplace; Forge resolves
            // plain lambdas too.
            Method writeReplace = listener.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            String signature = ((SerializedLambda) writeReplace.invoke(listener)).getInstantiatedMethodType();
            String name = signature.substring(2, signature.indexOf(';')).replace('/', '.');
            return Class.forName(name, false, listener.getClass().getClassLoader());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot tell the event type of listener " + listener, e);
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        }
    }

    private record Entry(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {
    }
}
