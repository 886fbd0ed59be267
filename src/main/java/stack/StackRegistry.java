/*
 * Keeps every registered stack as a weak key, so a stack drops out once nothing else references
 * it. Lookup by id scans the stacks one by one.
 */
package stack;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The content stacks made so far, by stack id (held weakly, so a closed folio's stacks go with
 * it); each stack registers itself when it is made.
 */
public final class StackRegistry {

    private static final Map<StackContainer, Boolean> STACKS = new WeakHashMap<StackContainer, Boolean>();

    private StackRegistry() {
    }

    public static synchronized void register(StackContainer stack) {
        STACKS.put(stack, Boolean.TRUE);
    }

    /**
     * The registered stack with the given id, or null.
     */
    public static synchronized StackContainer find(String stackId) {
        // The scan runs under the class lock, like register, because a WeakHashMap has no locking
        // of its own. A null id never matches. When two stacks share an id, the map's iteration
        // order decides which one is returned.
        for (StackContainer stack : STACKS.keySet()) {
            if (stack != null && stackId != null && stackId.equals(stack.getStackId())) {
                return stack;
            }
        }
        return null;
    }
}
