/*
 * Holds a single named int constant in a nested static holder class.
 */
package androidx.lifecycle.viewmodel;

public final class ViewModelIds {
    public static final class ViewModelOwnerTags {
        public static final int view_tree_view_model_store_owner = 2131427578;
    }
}
