/*
 * Wraps an array of enum constants in an EnumEntriesList after rejecting a null array.
 */
package collections.enums;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntriesKt {
    public static final <E extends Enum<E>> EnumEntries<E> enumEntries(E[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
