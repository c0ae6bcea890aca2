package components;

import com.google.firebase.components.ComponentRegistrar;

import d4.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of every named component so that its creation is traced under the component's name
 */
public class TracingComponentRegistrar implements i {

    @Override
    public List<d4.c_2<?>> a(ComponentRegistrar componentContainer) {
        List<d4.c_2<?>> wrapped = new ArrayList<>();

        for (d4.c_2<?> component : componentContainer.getComponents()) {
            String name = component.i();

            // Components with a null name pass through unwrapped.
            if (name != null) {
                // The loop variable is reassigned below, so the lambda needs this final copy to
                // reach the original factory.
                final d4.c_2<?> originalComponent = component;
                component = component.r((container) -> {
                    // pop runs in finally, so the trace stack stays balanced when the factory
                    // throws.
                    try {
                        Tracing.push(name);
                        return originalComponent.h().a(container);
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
