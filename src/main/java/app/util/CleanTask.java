/*
 * Runnable that calls LogCleaner.cleanOldLogs once on the thread that runs it, and passes any
 * Exception to Logger.logError.
 */
package app.util;

final class CleanTask
  implements Runnable
{

  CleanTask(LogCleaner cleaner)
  {
    this.cleaner = cleaner;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.cleaner.cleanOldLogs();
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }
  }
  
  final LogCleaner cleaner;
}
