package collections.enums;

import java.io.Serializable;

import k3.l;

import w2.c_2;
import w2.i_2;

final class EnumEntriesList<E extends Enum<E>> extends c_2<E> implements EnumEntries<E>, Serializable {
    private final E[] entries;

    public EnumEntriesList(E[] entries) {
        l.e(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        return containsElement((Enum) obj);
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    @Override
    public E get(int i) {
        c_2.Companion.b(i, this.entries.length);
        return this.entries[i];
    }

    public boolean containsElement(E element) {
        l.e(element, "element");
        return ((Enum) i_2.u(this.entries, element.ordinal())) == element;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfElement((Enum) obj);
    }

    public int indexOfElement(E element) {
        l.e(element, "element");
        int ordinal = element.ordinal();
        if (((Enum) i_2.u(this.entries, ordinal)) != element) {
            return -1;
        }
        return ordinal;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return lastIndexOfElement((Enum) obj);
    }

    public int lastIndexOfElement(E element) {
        l.e(element, "element");
        return indexOf(element);
    }
}
