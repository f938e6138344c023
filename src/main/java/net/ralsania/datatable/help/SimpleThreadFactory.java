package net.ralsania.datatable.help;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

import org.jspecify.annotations.Nullable;

/**
 * A thread factory for daemon threads with normal priority and simple naming
 * for easier identification.
 */
public class SimpleThreadFactory implements ThreadFactory {

  /*
   * CONFIGURATION
   */

  /** Logger. */
  private static final System.Logger LOGGER = System.getLogger(SimpleThreadFactory.class.getName());

  /*
   * FIELDS
   */

  /** The thread name. */
  private final @Nullable String name;
  /** The thread count. */
  private final AtomicInteger threadId = new AtomicInteger(0);
  /** Whether to create daemon threads. */
  @Getter
  private boolean daemon = true;
  /** The priority to assign, from 1 to 10. */
  @Getter
  private int priority = Thread.NORM_PRIORITY;

  /*
   * HELP METHODS
   */

  /**
   * Creates a new instance of {@link SimpleThreadFactoryBuilder}.
   *
   * @return The {@link SimpleThreadFactoryBuilder} instance, not
   *         <code>null</code>.
   */
  public static SimpleThreadFactoryBuilder builder() {
    // The builder starts with daemon=true and normal priority, matching the one-argument
    // constructor.
    return new SimpleThreadFactoryBuilder();
  }

  /*
   * CONSTRUCTOR
   */

  /**
   * Creates a new instance with a name for the threads.
   *
   * @param aName
   *          The name for the threads.
   */
  public SimpleThreadFactory(@Nullable final String aName) {
    // This is the same as true + normal priority
    this(aName, true, Thread.NORM_PRIORITY);
  }

  /**
   * Creates a new instance with a name for the threads.
   *
   * @param aName
   *          The name for the threads.
   * @param aDaemon
   *          Whether to create a thread that never lets the application terminate or one, which terminates when the JVM
   *          is about to exit.
   */
  public SimpleThreadFactory(@Nullable final String aName, final boolean aDaemon) {
    // Normal priority
    this(aName, aDaemon, Thread.NORM_PRIORITY);
  }

  /**
   * Creates a new instance with a name for the threads.
   *
   * @param aName
   *          The name for the threads.
   * @param aDaemon
   *          Whether to create a thread that never lets the application terminate or one, which terminates when the JVM
   *          is about to exit.
   * @param aPriority
   *          The priority to assign, from 1 to 10.
   *
   * @throws IllegalArgumentException
   *           If priority is out of range [1-10].
   */
  public SimpleThreadFactory(@Nullable final String aName, final boolean aDaemon,
    final int aPriority) {
    // Check priority
    if ((aPriority < Thread.MIN_PRIORITY) || (aPriority > Thread.MAX_PRIORITY)) {
      // The range check protects Thread.setPriority in newThread, which would otherwise throw for
      // each thread it tries to create.
      throw new IllegalArgumentException(
        "Priority must be between 1 and 10, got: " + aPriority);
    }

    // Assign instance vars
    this.name = aName;
    // The getters reflect these values; they are fixed for every thread this factory creates.
    this.daemon = aDaemon;
    this.priority = aPriority;
  }

  /*
   * HELP CLASSES
   */

  /**
   * Builder.
   */
  public static class SimpleThreadFactoryBuilder {

    /** The thread name. */
    private @Nullable String name;
    /** Whether to create daemon threads. */
    @Getter
    private boolean daemon = true;
    /** The priority to assign, from 1 to 10. */
    @Getter
    private int priority = Thread.NORM_PRIORITY;

    /*
     * WITHERS
     */

    /**
     * Creates a new instance of {@link SimpleThreadFactory}.
     *
     * @return The {@link SimpleThreadFactory} instance, not <code>null</code>.
     */
    public SimpleThreadFactory build() {
      // Priority is validated only here, so an out-of-range builder value only fails at build
      // time.
      return new SimpleThreadFactory(this.name, this.daemon, this.priority);
    }

    /**
     * Sets the name for the threads.
     *
     * @param aName
     *          The name for the threads.
     *
     * @return A reference to this builder for fluent method calls, not
     *         <code>null</code>.
     */
    public SimpleThreadFactoryBuilder name(@Nullable final String aName) {
      // A null name is allowed; the thread names will then contain the text "null".
      this.name = aName;
      return this;
    }

    /**
     * Sets whether to create a thread that never lets the application terminate or one, which terminates when the JVM is
     * about to exit.
     *
     * @return A reference to this builder for fluent method calls, not
     *         <code>null</code>.
     */
    public SimpleThreadFactoryBuilder daemon(final boolean aDaemon) {
      // Daemon threads do not keep the JVM running once all non-daemon threads end.
      this.daemon = aDaemon;
      return this;
    }

    /**
     * Sets the priority to assign, from 1 to 10.
     *
     * @param aPriority
     *          The priority to assign, from 1 to 10.
     *
     * @return A reference to this builder for fluent method calls, not
     *         <code>null</code>.
     */
    public SimpleThreadFactoryBuilder priority(final int aPriority) {
      // The value is not checked until build().
      this.priority = aPriority;
      return this;
    }
  }

  /*
   * WITHERS
   */

  /**
   * Creates a name for new threads.
   *
   * @param aThreadId
   *          The ID of the thread to name.
   *
   * @return The name of the new thread, not <code>null</code>.
   */
  protected String createThreadName(final int aThreadId) {
    // We want "Thread-NAME(ID)"
    return "Thread-" + this.name + "(" + aThreadId + ")";
  }

  /*
   * INTERFACE
   */

  /** {@inheritDoc} */
  @Override
  public Thread newThread(final Runnable r) {
    // Create the name
    final var threadName = this.createThreadName(this.threadId.incrementAndGet());

    // Log
    LOGGER.log(System.Logger.Level.TRACE, "Will create thread \"{0}\" with daemon={1} and priority={2,number,#}", threadName,
      this.daemon, this.priority);

    // Create a new thread with the name
    final var t = new Thread(r, threadName);
    // Daemon?
    t.setDaemon(this.daemon);
    // Priority
    t.setPriority(this.priority);

    // We are done
    return t;
  }
}
