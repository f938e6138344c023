/*
 * Checks that StackedComparator orders by its comparators in turn and refuses an empty comparator
 * list.
 */
package net.ralsania.datatable.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class StackedComparatorTest {

  @Test
  void sortsByFirstNonZeroComparator() {
    final var words = new ArrayList<>(List.of("bb", "c", "aa", "a", "ccc"));
    final List<Comparator<String>> keys = List.of(Comparator.comparingInt(String::length), Comparator.naturalOrder());

    // Length sorts first: [c,a], [bb,aa], [ccc]. Natural order breaks each tie, giving a,c and
    // aa,bb.
    words.sort(new StackedComparator<>(keys));

    assertEquals(List.of("a", "c", "aa", "bb", "ccc"), words);
  }

  @Test
  void rejectsEmptyComparatorList() {
    assertThrows(IllegalArgumentException.class, () -> new StackedComparator<String>(List.of()));
  }
}
