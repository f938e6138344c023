/*
 * Checks FluentSetModifier on a wrapped HashSet: chained adds and removals, a copy that changes on
 * its own, and clear.
 */
package net.ralsania.datatable.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FluentSetModifierTest {

	@Test
	void editsWrappedSetInChainAndCopyIsIndependent() {
		final var set = new HashSet<>(Set.of("a", "b"));

		FluentSetModifier.wrap(set)
				.add("c")
				.addAll("d", "e", "x")
				.addAll(List.of("f"))
				.remove("a")
				.removeAll("b")
				.removeAll(List.of("x"))
				.retainAll("c", "d", "e")
				.removeIf("e"::equals);
		// Trace: {a,b,c,d,e,x,f} after the adds, then removals give {c,d,e,f}, retainAll gives
		// {c,d,e}, and removeIf leaves {c,d}.
		assertEquals(Set.of("c", "d"), set);

		final var copy = FluentSetModifier.wrap(set).copy().add("q");
		assertEquals(Set.of("c", "d", "q"), copy.getSet());
		assertEquals(Set.of("c", "d"), set);

		FluentSetModifier.wrap(set).clear();
		assertTrue(set.isEmpty());
	}

}
