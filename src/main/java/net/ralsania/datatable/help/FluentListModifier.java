package net.ralsania.datatable.help;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.NonNull;

import org.jspecify.annotations.Nullable;

/**
 * FLUENT API: java.util.List wrapper.
 *
 * @param <T>
 *            The type of content inside the list.
 */
@Getter
public class FluentListModifier<T> {

	/*
	 * FIELDS
	 */

	/** The held list. */
	private final List<T> list;

	/*
	 * HELP METHODS
	 */

	/**
	 * Fluent API: Allows {@link #list} to be fluently modified, even if directly
	 * referenced in return statements etc..
	 *
	 * @param <T>
	 *            Type inside the list
	 *
	 * @param aList
	 *            List to wrap to use fluent API.
	 *
	 * @return FluentListModifier object containing the instance.
	 */
	public static <T> FluentListModifier<T> wrap(final List<T> aList) {
		// The list is wrapped by reference; use copy() to get a wrapper that is independent of the
		// caller's list.
		return new FluentListModifier<>(aList);
	}

	/*
	 * CONSTRUCTOR
	 */

	/**
	 * Creates a new instance. {@link #list} must not be <code>null</code>.
	 *
	 * @param aList
	 *            The list to use, not <code>null</code>!
	 *
	 * @throws NullPointerException
	 *             If the held list is <code>null</code>.
	 */
	public FluentListModifier(@NonNull final List<T> aList) {
		// Assign the instance vars
		this.list = aList;
	}

	/*
	 * INTERFACE
	 */

	/**
	 * Returns a sequential {@link Stream} with the collection as its source.
	 *
	 * @return a sequential {@link Stream} over the elements in the list
	 */
	public Stream<T> stream() {
		// The stream reads the live list, so changing the list before the stream is consumed
		// affects what it yields.
		return list.stream();
	}

	/**
	 * Returns a copy of this object and its data.
	 *
	 * @return A reference to this object for usage in the fluent API. DON'T CAST
	 *         TO <code>FluentListModifier&lt;T, L&gt;</code>!
	 */
	public FluentListModifier<T> copy() {
		// Create a copy of the list
		final var newList = new ArrayList<>(this.list);

		// Return a copy of this object
		return new FluentListModifier<>(newList);
	}

	/*
	 * WITHERS
	 */

	/**
	 * Appends the specified element to the end of this list.
	 *
	 * @param aElement
	 *            element to be appended to this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> add(final T aElement) {
		// Add the element to the list
		list.add(aElement);
		// Returning the same instance means chained calls all act on one shared list.
		return this;
	}

	/**
	 * Appends the specified element to the end of this list.
	 *
	 * @param aElement
	 *            element to be appended to this list, if not <code>null</code>.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> addIfPresent(@Nullable final T aElement) {
		// A null element is skipped silently instead of being added, so the list never gains a
		// null through this method.
		if (aElement != null) {
			return add(aElement);
		}
		// The list is unchanged when the element was null.
		return this;
	}

	/**
	 * Appends the specified element to the end of this list.
	 *
	 * @param aIndex
	 *            The index at which to add the element.
	 * @param aElement
	 *            element to be appended to this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> add(final int aIndex, final T aElement) {
		// Add the element to the list
		list.add(aIndex, aElement);
		// The index must lie in 0..size(); an index equal to size() appends at the end.
		return this;
	}

	/**
	 * Appends the specified element to the end of this list.
	 *
	 * @param aIndex
	 *            The index at which to add the element.
	 * @param aElement
	 *            element to be appended to this list, if present
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> addIfPresent(final int aIndex, @Nullable final T aElement) {
		// The index is not checked when the element is null, so an out-of-range index only fails
		// if there is an element to insert.
		if (aElement != null) {
			return this.add(aIndex, aElement);
		}
		return this;
	}

	/**
	 * Appends all of the elements in the specified collection to this list.
	 *
	 * @param aElements
	 *            collection containing elements to be added to this list, if not
	 *            <code>null</code>.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> addAll(@Nullable final Collection<? extends T> aElements) {
		// A null collection counts as nothing to add instead of throwing.
		if (aElements != null) {
			list.addAll(aElements);
		}
		return this;
	}

	/**
	 * Appends all of the elements in the specified collection to this list.
	 *
	 * @param aIndex
	 *            The index at which the first element in the collection should be
	 *            added.
	 * @param aElements
	 *            collection containing elements to be added to this list, if not
	 *            <code>null</code>.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> addAll(final int aIndex, final @Nullable Collection<? extends T> aElements) {
		// A null collection skips the index check, so an invalid index goes unnoticed in that
		// case.
		if (aElements != null) {
			list.addAll(aIndex, aElements);
		}
		return this;
	}

	/**
	 * Appends all of the elements in the specified array to this list.
	 *
	 * @param aElements
	 *            elements to be added to this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> addAll(final T @Nullable... aElements) {
		// A null varargs array only arrives from an explicit null argument cast to an array; it is
		// treated as empty.
		if (aElements != null) {
			return this.addAll(Arrays.asList(aElements));
		}
		return this;
	}

	/**
	 * Appends all of the elements in the specified array to this list.
	 *
	 * @param aIndex
	 *            The index at which the first element in the collection should be
	 *            added.
	 * @param aElements
	 *            elements to be added to this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> addAll(final int aIndex, final T @Nullable... aElements) {
		// This delegates to the collection overload, which checks the index against the current
		// size.
		if (aElements != null) {
			return this.addAll(aIndex, Arrays.asList(aElements));
		}
		return this;
	}

	/**
	 * Removes the element at the specified index from this list.
	 *
	 * @param aIndex
	 *            the index of the element to be removed
	 *
	 * @return this list, allows fluent usage.
	 */
	public FluentListModifier<T> remove(final int aIndex) {
		// Overload resolution picks this index-based form for an int argument; to remove an
		// Integer value, box it first so remove(T) is chosen.
		list.remove(aIndex);
		return this;
	}

	/**
	 * Removes the specified element from this list, if present.
	 *
	 * @param aElement
	 *            element to be removed from this list, if present
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> remove(final T aElement) {
		// Only the first equal element is removed, and elements are compared with equals.
		list.remove(aElement);
		return this;
	}

	/**
	 * Removes all elements of the given list from this list, if the collection is
	 * not <code>null</code>.
	 *
	 * @param aElements
	 *            collection containing all elements to be removed from this list,
	 *            if not <code>null</code>.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> removeAll(final Collection<? extends T> aElements) {
		// A null collection removes nothing.
		if (aElements != null) {
			list.removeAll(aElements);
		}
		return this;
	}

	/**
	 * Removes all elements of the given list from this list.
	 *
	 * @param aElements
	 *            elements all elements to be removed from this list, if not
	 *            <code>null</code>.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	@SafeVarargs
	public final FluentListModifier<T> removeAll(final T... aElements) {
		// The null check only matters for an explicit null array; an empty varargs call removes
		// nothing.
		if (aElements != null) {
			list.removeAll(Arrays.asList(aElements));
		}
		return this;
	}

	/**
	 * Retains all elements of the given list from this list, if the collection is
	 * not <code>null</code>. If <code>aElements</code> is <code>null</code>,
	 * <i>all</i> elements are removed!
	 *
	 * @param aElements
	 *            collection containing all elements to be retained in this list, if
	 *            not <code>null</code>
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> retainAll(final Collection<? extends T> aElements) {
		// Null and empty collections give the same result: the list ends up empty. This is unlike
		// removeAll, where null means no change.
		if (aElements != null) {
			list.retainAll(aElements);
		} else {
			// Clearing here makes null behave like an empty collection for retainAll.
			list.clear();
		}
		return this;
	}

	/**
	 * Retains all elements of the given list from this list, if the collection is
	 * not <code>null</code>. If <code>aElements</code> is <code>null</code>,
	 * <i>all</i> elements are removed!
	 *
	 * @param aElements
	 *            elements all elements to be retained in this list, if not
	 *            <code>null</code>.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	@SafeVarargs
	public final FluentListModifier<T> retainAll(final T... aElements) {
		// The varargs form follows the same rule: null empties the list.
		if (aElements != null) {
			list.retainAll(Arrays.asList(aElements));
		} else {
			list.clear();
		}
		return this;
	}

	/**
	 * Removes all elements for which the given filter applies.
	 *
	 * @param aFilter
	 *            Filter to use, not <code>null</code>!
	 *
	 * @return A reference to this object for fluent invocation.
	 *
	 * @throws NullPointerException
	 *             If <code>aFilter</code> is <code>null</code>.
	 */
	public FluentListModifier<T> removeIf(@NonNull final Predicate<? super T> aFilter) {
		// Lombok's @NonNull rejects a null filter before this line runs.
		list.removeIf(aFilter);
		return this;
	}

	/**
	 * Removes the first element of this list.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> removeFirst() {
		// On an empty list this throws NoSuchElementException. List.removeFirst needs Java 21 or
		// later.
		list.removeFirst();
		return this;
	}

	/**
	 * Removes the last element of this list.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> removeLast() {
		// Throws NoSuchElementException when the list is empty.
		list.removeLast();
		return this;
	}

	/**
	 * Removes all entries from this list.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentListModifier<T> clear() {
		// The wrapper stays usable and keeps pointing at the same, now empty, list.
		list.clear();
		return this;
	}

}
