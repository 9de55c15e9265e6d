/*
 * Plain holder for an enabled flag, default false, and a message, default empty.
 */
package app.util;

public class StatusInfo
{
  public boolean enabled = false;
  public String message = "";
}
