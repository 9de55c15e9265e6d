/*
 * Holds one global debug switch, fixed to false.
 */
package app.util;

public final class Flags
{
  public static final boolean DEBUG = false;
}
