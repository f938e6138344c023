/*
 * Checks SimpleThreadFactory's thread naming, daemon flag and priority through both constructors
 * and the builder, and that priorities outside 1 to 10 are rejected.
 */
package net.ralsania.datatable.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SimpleThreadFactoryTest {

  /**
   * Makes two threads per factory and expects names ending "(1)" then "(2)". Since each call gets
   * a fresh factory, the counter belongs to the factory instance.
   */
  private static void assertThreads(final SimpleThreadFactory aFactory, final String aName, final boolean aDaemon,
    final int aPriority) {
    for (int id = 1; id <= 2; id++) {
      final var thread = aFactory.newThread(() -> {});
      assertEquals("Thread-" + aName + "(" + id + ")", thread.getName());
      assertEquals(aDaemon, thread.isDaemon());
      assertEquals(aPriority, thread.getPriority());
    }
  }

  @Test
  void namesThreadsWithDaemonFlagAndPriority() {
    // The name-only constructor gives daemon threads at normal priority, which is 5.
    assertThreads(new SimpleThreadFactory("plain"), "plain", true, Thread.NORM_PRIORITY);
    assertThreads(new SimpleThreadFactory("worker", false, 7), "worker", false, 7);
    assertThreads(SimpleThreadFactory.builder().name("built").daemon(false).priority(3).build(), "built", false, 3);
  }

  @Test
  void rejectsPriorityOutsideRange() {
    assertThrows(IllegalArgumentException.class, () -> new SimpleThreadFactory("x", true, 0));
    // priority(11) itself does not throw; the builder checks the range only in build.
    final var builder = SimpleThreadFactory.builder().priority(11);
    assertThrows(IllegalArgumentException.class, builder::build);
  }
}
