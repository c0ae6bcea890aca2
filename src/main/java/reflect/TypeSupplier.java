/*
 * Defers resolving a KotlinType until invoke is called, and calls TypeResolver.resolve again on
 * every invoke.
 */
package reflect;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public class TypeSupplier implements Function0<Object> {
    public final KotlinType type;

    public TypeSupplier(KotlinType type) {
        this.type = type;
    }

    @Override
    public Object invoke() {
        return TypeResolver.resolve(type);
    }
}
