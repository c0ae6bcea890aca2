package reflect;

import kotlin.reflect.jvm.internal.impl.types.c2_2;

public class TypeSupplier implements ma.a_2 {
    public final c2_2 type;

    public TypeSupplier(c2_2 type) {
        this.type = type;
    }

    /**
     * Resolves the type on every call; nothing is cached here.
     */
    @Override
    public Object invoke() {
        return TypeResolver.resolve(type);
    }
}
