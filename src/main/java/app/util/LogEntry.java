/*
 * Formats a log record as one comma-separated line: a timestamp in yyyyMMddHHmmssSSS taken when
 * toString runs, then the tag, then the six fields in order.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogEntry
{
  private String field1;
  private String field2;
  private String field3;
  private String field4;
  private String field5;
  private String field6;
  private String tag;
  
  public LogEntry(String tag, String field1, String field2, String field3, String field4, String field5, String field6)
  {
    this.tag = tag;
    this.field1 = field1;
    this.field2 = field2;
    this.field3 = field3;
    this.field4 = field4;
    this.field5 = field5;
    this.field6 = field6;
  }
  
  @Override
  public final String toString()
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    // The time is read on each call, so calling toString twice on the same entry can give
    // different lines.
    StringBuffer buffer = new StringBuffer(format.format(Calendar.getInstance().getTime()));
    buffer.append("," + this.tag);
    buffer.append("," + this.field1);
    buffer.append("," + this.field2);
    buffer.append("," + this.field3);
    // The last three fields are cut to their first 20 characters, and shorter or empty ones are
    // appended as they are; a 25-character field4 keeps characters 0 to 19.
    if ((StringUtil.isEmpty(this.field4)) || (this.field4.length() < 20)) {
      buffer.append("," + this.field4);
    } else {
      buffer.append("," + this.field4.substring(0, 20));
    }
    if ((StringUtil.isEmpty(this.field5)) || (this.field5.length() < 20)) {
      buffer.append("," + this.field5);
    } else {
      buffer.append("," + this.field5.substring(0, 20));
    }
    if ((StringUtil.isEmpty(this.field6)) || (this.field6.length() < 20)) {
      buffer.append("," + this.field6);
    } else {
      buffer.append("," + this.field6.substring(0, 20));
    }
    return buffer.toString();
  }
}
