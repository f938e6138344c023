package net.ralsania.datatable.help;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.NonNull;

/**
 * FLUENT API: Wrapper for sets.
 *
 * @param <T>
 *            The type of content inside the set.
 */
@Getter
public class FluentSetModifier<T> {

	/*
	 * FIELDS
	 */

	/** The held data structure. */
	private final Set<T> set;

	/*
	 * HELP METHODS
	 */

	/**
	 * Fluent API: Allows {@link #set} to be fluently modified, even if directly
	 * referenced in return statements etc..
	 *
	 * @param <T>
	 *            Type inside the set
	 *
	 * @param aSet
	 *            Set to wrap to use fluent API.
	 *
	 * @return FluentSetModifier object containing the instance.
	 */
	public static <T> FluentSetModifier<T> wrap(final Set<T> aSet) {
		// The set is wrapped by reference; changes show up in the caller's set.
		return new FluentSetModifier<>(aSet);
	}

	/*
	 * CONSTRUCTOR
	 */

	/**
	 * Creates a new instance; {@link #set} must not be <code>null</code>!
	 *
	 * @param aSet
	 *            The {@link #set} to use, not <code>null</code>!
	 *
	 * @throws NullPointerException
	 *             If <code>aSet</code> is <code>null</code>.
	 */
	public FluentSetModifier(@NonNull final Set<T> aSet) {
		// Assign the instance vars
		this.set = aSet;
	}

	/*
	 * WITHERS
	 */

	/**
	 * Returns a copy of this object and its data.
	 *
	 * @return A reference to this object for usage in the fluent API. DON'T CAST
	 *         TO <code>FluentSetModifier&lt;Type&gt;</code>!
	 */
	public FluentSetModifier<T> copy() {
		// Create a new copy of the set
		final var newSet = new HashSet<T>(this.set);

		// Return a copy of this object
		return new FluentSetModifier<>(newSet);
	}

	/**
	 * Appends the specified element to the set.
	 *
	 * @param aElement
	 *            element to be appended to this set
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentSetModifier<T> add(final T aElement) {
		// Adding an element that is already present leaves the set unchanged.
		set.add(aElement);
		return this;
	}

	/**
	 * Appends all of the elements in the specified collection to this set.
	 *
	 * @param aElements
	 *            collection containing elements to be added to this set
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentSetModifier<T> addAll(final Collection<? extends T> aElements) {
		// A null collection is not checked and reaches the set's addAll directly.
		set.addAll(aElements);
		return this;
	}

	/**
	 * Appends all of the elements in the specified array to this set.
	 *
	 * @param aElements
	 *            elements to be added to this set
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	@SafeVarargs
	public final FluentSetModifier<T> addAll(final T... aElements) {
		// Duplicates inside the array collapse into one element.
		return this.addAll(Arrays.asList(aElements));
	}

	/**
	 * Removes the specified element from this set, if present.
	 *
	 * @param aElement
	 *            element to be removed from this set, if present
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentSetModifier<T> remove(final T aElement) {
		// Membership is tested with the set's own rules, such as equals and hashCode for a
		// HashSet.
		set.remove(aElement);
		return this;
	}

	/**
	 * Removes all elements of the given list from this set.
	 *
	 * @param aElements
	 *            collection containing all elements to be removed from this set
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentSetModifier<T> removeAll(final Collection<? extends T> aElements) {
		// A null collection is passed straight to the set, which rejects it.
		set.removeAll(aElements);
		return this;
	}

	/**
	 * Removes all elements of the given list from this set.
	 *
	 * @param aElements
	 *            elements all elements to be removed from this set
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	@SafeVarargs
	public final FluentSetModifier<T> removeAll(final T... aElements) {
		// Elements that are not in the set are ignored.
		set.removeAll(Arrays.asList(aElements));
		return this;
	}

	/**
	 * Retains all elements of the given list from this set.
	 *
	 * @param aElements
	 *            collection containing all elements to be retained in this set
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentSetModifier<T> retainAll(final Collection<? extends T> aElements) {
		// An empty collection leaves the set empty.
		set.retainAll(aElements);
		return this;
	}

	/**
	 * Retains all elements of the given list from this set.
	 *
	 * @param aElements
	 *            elements all elements to be retained in this set
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	@SafeVarargs
	public final FluentSetModifier<T> retainAll(final T... aElements) {
		// The set keeps only elements that appear in the array; an empty varargs call empties the
		// set.
		set.retainAll(Arrays.asList(aElements));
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
	public FluentSetModifier<T> removeIf(final Predicate<? super T> aFilter) {
		// The predicate is applied to every element once.
		set.removeIf(aFilter);
		return this;
	}

	/**
	 * Removes all entries from this set.
	 *
	 * @return A reference to this object for fluent invocation.
	 */
	public FluentSetModifier<T> clear() {
		// The same set instance stays wrapped after clearing.
		set.clear();
		return this;
	}

}
