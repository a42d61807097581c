// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util.context;

import java.util.Set;

/** The keys a context must and may carry. */
public final class ContextKeySet {
    private final Set<ContextKey<?>> required;
    private final Set<ContextKey<?>> allowed;

    public ContextKeySet(Set<ContextKey<?>> required, Set<ContextKey<?>> allowed) {
        this.required = Set.copyOf(required);
        this.allowed = Set.copyOf(allowed);
    }

    public Set<ContextKey<?>> required() {
        return required;
    }

    public Set<ContextKey<?>> allowed() {
        return allowed;
    }
}
