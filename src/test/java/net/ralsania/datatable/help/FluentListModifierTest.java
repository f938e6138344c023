/*
 * Checks FluentListModifier on a wrapped list: chained index and value edits, a copy that is
 * independent of the original, and null arguments that are skipped.
 */
package net.ralsania.datatable.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class FluentListModifierTest {

	@Test
	void editsWrappedListInOneChain() {
		final var list = new ArrayList<>(List.of("a", "b", "c"));

		// Trace: [z,x,y,a,b,c,d,e,f] after the adds, remove(0) drops "z" by index, remove("x") and
		// removeAll("y") drop values, retainAll drops "f", removeIf drops "c", and removeFirst and
		// removeLast leave [b,d].
		final var result = FluentListModifier.wrap(list)
				.add("d")
				.addIfPresent("e")
				.add(0, "z")
				.addAll(1, "x", "y")
				.addAll(List.of("f"))
				.remove(0)
				.remove("x")
				.removeAll("y")
				.retainAll(List.of("a", "b", "c", "d", "e"))
				.removeIf("c"::equals)
				.removeFirst()
				.removeLast()
				.getList();

		assertSame(list, result);
		assertEquals(List.of("b", "d"), list);

		// The copy gets its own list, so adding "q" leaves the original at [b,d].
		final var copy = FluentListModifier.wrap(list).copy().add("q");
		assertEquals(List.of("b", "d", "q"), copy.getList());
		assertEquals(List.of("b", "d"), list);

		FluentListModifier.wrap(list).clear();
		assertTrue(list.isEmpty());
	}

	@Test
	void nullsAreSkippedButRetainAllNullEmpties() {
		final var list = new ArrayList<>(List.of("a"));

		// Each null argument is a no-op. That holds even with index 5 on a one-element list, which
		// does not throw.
		FluentListModifier.wrap(list)
				.addIfPresent(null)
				.addIfPresent(5, null)
				.addAll((Collection<String>) null)
				.addAll(5, (Collection<String>) null)
				.removeAll((Collection<String>) null);
		assertEquals(List.of("a"), list);

		// Unlike removeAll, retainAll treats a null collection as empty and so keeps nothing.
		FluentListModifier.wrap(list).retainAll((Collection<String>) null);
		assertTrue(list.isEmpty());
	}

}
