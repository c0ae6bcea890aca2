package reflect;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/** Resolves a type that may stand wrapped (lazy or deferred) to the type it wraps. */
public final class TypeResolver {

    private TypeResolver() {}

    public static Object resolve(KotlinType type) {
        return type.unwrap();
    }
}
