/*
 * Checks that EnumEntriesKt.enumEntries turns an enum's values array into an EnumEntries list that
 * keeps declaration order and index bounds. It also checks that values of another type, whether
 * another enum's constant or a String spelling a constant's name, are not found, and lookups for
 * them return false or -1 rather than throwing.
 */
package collections.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EnumEntriesTest {
    enum Suit { CLUBS, HEARTS, SPADES }

    @Test
    public void enumEntriesAnswersAsAListOfTheEntries() {
        EnumEntries<Suit> entries = EnumEntriesKt.enumEntries(Suit.values());
        assertEquals(3, entries.size());
        assertEquals(Suit.HEARTS, entries.get(1));
        assertEquals(2, entries.indexOf(Suit.SPADES));
        assertEquals(2, entries.lastIndexOf(Suit.SPADES));
        assertTrue(entries.contains(Suit.CLUBS));
        // Index 3 is one past the last of the three constants.
        assertThrows(IndexOutOfBoundsException.class, () -> entries.get(3));
    }

    @Test
    public void enumEntriesHoldsNoValueOfAnotherType() {
        EnumEntries<Suit> entries = EnumEntriesKt.enumEntries(Suit.values());
        assertFalse(entries.contains(TimeUnit.SECONDS));
        assertFalse(entries.contains("CLUBS"));
        assertEquals(-1, entries.indexOf(TimeUnit.NANOSECONDS));
        assertEquals(-1, entries.lastIndexOf("HEARTS"));
    }
}
