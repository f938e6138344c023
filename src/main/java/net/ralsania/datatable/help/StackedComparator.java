package net.ralsania.datatable.help;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;

/**
 * A comparator, which stacks comparators on top of each other. This helps for rating objects differently according to
 * their state. For example, the same list for different groups might be sorted differently.
 *
 * @param <T>
 *          The type to compare.
 */
public class StackedComparator<T> implements Comparator<T> {
  /*
   * FIELDS
   */

  /** The comparators, not <code>null</code> or empty. */
  private final Comparator<T>[] comparators;

  /*
   * CONSTRUCTOR
   */

  /**
   * Creates a new instance.
   *
   * @param aComparators
   *          The comparators to stack on next another. At least one comparator must be given.
   *
   * @throws NullPointerException
   *           If <code>aComparators</code> is <code>null</code>.
   * @throws IllegalArgumentException
   *           If <code>aComparators</code> is empty.
   */
  public StackedComparator(@NonNull final List<Comparator<T>> aComparators) {
    // Any comparator?
    if (aComparators.isEmpty()) {
      // An empty stack would make every pair compare as equal, so it is rejected.
      throw new IllegalArgumentException("At least one comparator must be given!");
    }

    // Assign instance vars
    this.comparators = aComparators.toArray(Comparator[]::new);
  }

  /*
   * HELP METHODS
   */

  /**
   * Returns the count of comparators.
   *
   * @return The count of comparators, greater than <code>0</code>.
   */
  public int getComparatorCount() {
    // The array is copied from the list, so later changes to the list are not seen.
    return this.comparators.length;
  }

  /**
   * Returns the comparators stored at a specific index.
   *
   * @param aIndex
   *          The index of the comparator to return.
   *
   * @return The comparator for the index.
   *
   * @throws IndexOutOfBoundsException
   *           If <code>aIndex</code> is out of range (<code>aIndex &lt; 0 || aIndex &gt;= getComparatorCount()</code>).
   */
  public Comparator<T> getComparator(final int aIndex) {
    // Out-of-range indexes throw ArrayIndexOutOfBoundsException.
    return this.comparators[aIndex];
  }

  /**
   * Returns a stream for the comparators.
   *
   * @return A stream for the comparators.
   */
  public Stream<Comparator<T>> getComparators() {
    // The stream reads the internal array in order without exposing it.
    return Arrays.stream(this.comparators);
  }

  /**
   * Rates objects according the configured comparators, from first entry to last and stops as soon as non-<code>0</code>
   * was returned.
   *
   * @see Comparator#compare(Object, Object)
   */
  @Override
  public int compare(final T aO1, final T aO2) {
    // Loop the comparators
    for (int i = 0; i < this.comparators.length; i++) {
      // Compare the objects
      final int res = this.comparators[i].compare(aO1, aO2);
      // Anything found?
      if (res != 0) {
        // Return it
        return res;
      }
    }

    // Nothing found, just return equality
    return 0;
  }

}
