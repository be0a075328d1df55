package collections.enums;

import k3.l;

public abstract class EnumEntriesKt {
    public static final <E extends Enum<E>> EnumEntries<E> enumEntries(E[] entries) {
        l.e(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
