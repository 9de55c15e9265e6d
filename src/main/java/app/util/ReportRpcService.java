/*
 * One call that sends log text and returns the reply as text.
 */
package app.util;

/**
 * 日志上报RPC服务; the reply is JSON text with a boolean "success".
 */
public interface ReportRpcService
{
  public String report(String log);
}
