/*
 * Lets a converter state whether it can handle values of a given class.
 */
package app.util;

/**
 * 类型匹配: 转化器能否处理该类型
 */
public interface TypeMatcher {

    boolean supports(Class<?> type);
}
