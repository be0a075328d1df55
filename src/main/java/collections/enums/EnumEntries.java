/*
 * Declares a List of one enum type's constants, adding no members.
 */
package collections.enums;

import java.util.List;

public interface EnumEntries<E extends Enum<E>> extends List<E> {
}
