/*
 * Method annotation that is retained at runtime and carries one string value, which reflection can
 * read back from the annotated method.
 */
package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 报告名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public abstract @interface ReportName
{
  public abstract String value();
}
