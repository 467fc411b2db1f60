/*
 * One named int constant inside a nested holder class, set at compile time.
 */
package androidx.lifecycle.runtime;

public final class LifecycleRuntimeIds {
    public static final class LifecycleOwnerTags {
        public static final int view_tree_lifecycle_owner = 2131427575;
    }
}
