/*
 * Rebuilds a registrar's component list so that each named component's factory runs between a
 * Tracing push and pop of its name. Components without a name pass through unchanged, and the list
 * keeps the input order.
 */
package components;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of every named component so that its creation is traced under the component's name
 */
public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentContainer) {
        List<Component<?>> wrapped = new ArrayList<>();

        for (Component<?> component : componentContainer.getComponents()) {
            String name = component.getName();

            if (name != null) {
                // The cast lets withFactory take an Object-typed factory. The original component
                // is kept so the wrapper can call its factory.
                final Component<Object> originalComponent = (Component<Object>) component;
                component = originalComponent.withFactory((container) -> {
                    try {
                        Tracing.push(name);
                        return originalComponent.getFactory().create(container);
                    } finally {
                        Tracing.pop();
                    }
                });
            }

            wrapped.add(component);
        }

        return wrapped;
    }
}
