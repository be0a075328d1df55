/*
 * Exposes a fixed array of enum constants as a read-only list whose lookups use each constant's
 * ordinal instead of scanning the array. The generic contains, indexOf and lastIndexOf turn away
 * non-enum arguments and pass the rest to typed helpers, which check that the array slot at the
 * constant's ordinal holds that exact constant.
 */
package collections.enums;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

final class EnumEntriesList<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E>, Serializable {
    /**
     * Stored as passed in and expected in ordinal order, so slot i holds the constant whose
     * ordinal is i; every lookup below relies on that.
     */
    private final E[] entries;

    public EnumEntriesList(E[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        return containsElement((E) obj);
    }

    @Override
    public int size() {
        return this.entries.length;
    }

    @Override
    public E get(int i) {
        Objects.checkIndex(i, this.entries.length);
        return this.entries[i];
    }

    public boolean containsElement(E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // getOrNull gives null for an ordinal past the end, so a constant of some other, larger
        // enum yields false instead of an index exception.
        return ArraysKt.getOrNull(this.entries, element.ordinal()) == element;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfElement((E) obj);
    }

    public int indexOfElement(E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        if (ArraysKt.getOrNull(this.entries, ordinal) != element) {
            return -1;
        }
        return ordinal;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return lastIndexOfElement((E) obj);
    }

    public int lastIndexOfElement(E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // indexOfElement only ever reports the slot at the ordinal, so the first and last index
        // are the same.
        return indexOf(element);
    }
}
