/*
 * Two named int constants, grouped in a nested holder class and fixed at compile time.
 */
package androidx.customview.poolingcontainer;

public final class PoolingContainerIds {
    public static final class PoolingContainerTags {
        public static final int is_pooling_container_tag = 2131427556;

        public static final int pooling_container_listener_holder_tag = 2131427560;
    }
}
