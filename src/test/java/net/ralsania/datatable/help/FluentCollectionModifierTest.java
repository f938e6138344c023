/*
 * Checks that FluentCollectionModifier edits the wrapped list in place through one chain of calls,
 * and that clear empties it.
 */
package net.ralsania.datatable.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FluentCollectionModifierTest {

	@Test
	void editsWrappedListInChain() {
		final var list = new ArrayList<>(List.of("a", "b"));

		final var modifier = FluentCollectionModifier.wrap(list)
				.add("c")
				.addAll("d", "e", "x")
				.addAll(List.of("f", "a"))
				.remove("a")
				.removeAll("x")
				.removeAll(List.of("f"))
				.retainAll("a", "b", "c", "d")
				.retainAll(List.of("a", "b", "c"))
				.removeIf("c"::equals);

		assertSame(list, modifier.getCollection());
		// remove("a") drops only the first "a", so the second one survives: [b,c,d,e,x,f,a] loses
		// x and f, retainAll keeps [b,c,a], and removeIf leaves [b,a].
		assertEquals(List.of("b", "a"), list);

		modifier.clear();
		assertTrue(list.isEmpty());
	}

}
