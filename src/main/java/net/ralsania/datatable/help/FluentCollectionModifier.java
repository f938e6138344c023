package net.ralsania.datatable.help;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.NonNull;

/**
 * FLUENT API: Wrapper for collections.
 *
 * @param <T>
 *            The type of content inside the collection.
 */
@Getter
public class FluentCollectionModifier<T> {

	/*
	 * FIELDS
	 */

	/** The held data structure. */
	protected final Collection<T> collection;

	/*
	 * HELP METHODS
	 */

	/**
	 * Fluent API: Allows {@link #collection} to be fluently modified, even if
	 * directly referenced in return statements etc..
	 *
	 * @param <T>
	 *            Type inside the list
	 *
	 * @param aList
	 *            List to wrap to use fluent API.
	 *
	 * @return FluentCollectionModifier object containing the instance.
	 */
	public static <T> FluentCollectionModifier<T> wrap(final List<T> aList) {
		// The list is held by reference, not copied, so every change made through the wrapper is
		// visible to whoever else holds the same list.
		return new FluentCollectionModifier<>(aList);
	}

	/*
	 * CONSTRUCTOR
	 */

	/**
	 * Creates a new instance; {@link #collection} must not be <code>null</code>!
	 *
	 * @param aCollection
	 *            The {@link #collection} to use, not <code>null</code>!
	 *
	 * @throws NullPointerException
	 *             If <code>aCollection</code> is <code>null</code>.
	 */
	public FluentCollectionModifier(@NonNull final Collection<T> aCollection) {
		// Assign the instance vars
		collection = aCollection;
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
	public FluentCollectionModifier<T> add(final T aElement) {
		// The call's boolean result is dropped, so callers cannot tell whether the collection
		// changed; a fixed-size or unmodifiable collection throws here.
		collection.add(aElement);
		return this;
	}

	/**
	 * Appends all of the elements in the specified collection to this list.
	 *
	 * @param aElements
	 *            collection containing elements to be added to this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentCollectionModifier<T> addAll(final Collection<? extends T> aElements) {
		// A null argument is not checked here and reaches the held collection's addAll directly.
		collection.addAll(aElements);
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
	@SafeVarargs
	public final FluentCollectionModifier<T> addAll(final T... aElements) {
		// Arrays.asList only views the varargs array, and addAll copies its elements, so the array
		// can be reused after this returns.
		return this.addAll(Arrays.asList(aElements));
	}

	/**
	 * Removes the specified element from this list, if present.
	 *
	 * @param aElement
	 *            element to be removed from this list, if present
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentCollectionModifier<T> remove(final T aElement) {
		// Only the first equal element is removed when the held collection allows duplicates.
		collection.remove(aElement);
		return this;
	}

	/**
	 * Removes all elements of the given list from this list.
	 *
	 * @param aElements
	 *            collection containing all elements to be removed from this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentCollectionModifier<T> removeAll(final Collection<? extends T> aElements) {
		// Every occurrence of each given element is removed, not just the first one.
		collection.removeAll(aElements);
		return this;
	}

	/**
	 * Removes all elements of the given list from this list.
	 *
	 * @param aElements
	 *            elements all elements to be removed from this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	@SafeVarargs
	public final FluentCollectionModifier<T> removeAll(final T... aElements) {
		collection.removeAll(Arrays.asList(aElements));
		return this;
	}

	/**
	 * Retains all elements of the given list from this list.
	 *
	 * @param aElements
	 *            collection containing all elements to be retained in this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentCollectionModifier<T> retainAll(final Collection<? extends T> aElements) {
		// An empty argument leaves the held collection empty.
		collection.retainAll(aElements);
		return this;
	}

	/**
	 * Retains all elements of the given list from this list.
	 *
	 * @param aElements
	 *            elements all elements to be retained in this list
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	@SafeVarargs
	public final FluentCollectionModifier<T> retainAll(final T... aElements) {
		collection.retainAll(Arrays.asList(aElements));
		return this;
	}

	/**
	 * Removes all elements for which the given filter applies.
	 *
	 * @param aFilter
	 *            Filter to use.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentCollectionModifier<T> removeIf(final Predicate<? super T> aFilter) {
		// The predicate sees each element once; elements for which it returns true are dropped.
		collection.removeIf(aFilter);
		return this;
	}

	/**
	 * Removes all entries from this collection.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentCollectionModifier<T> clear() {
		// Returning this allows the emptied collection to be refilled in the same chain.
		collection.clear();
		return this;
	}

}
