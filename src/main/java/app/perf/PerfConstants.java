package app.perf;

/**
 * Class to hold constants for Fireperf SDK. Add any static finals to this class.
 *
 */
public abstract class PerfConstants {

  /**
   * Boxed Boolean, so callers always get a non-null false.
   */
  public static final Boolean DEFAULT_FLAG = false;

  public static final String SDK_VERSION = "20.5.0";

  public static final String SDK_NAME = "FIREPERF";
}
