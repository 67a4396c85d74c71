/*
 * Declares a type-level annotation whose single required int value can be read by reflection at
 * runtime.
 */
package d.e.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于类、运行时可读取的注解，带一个int值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ScreenLayout {
  int value();
}
