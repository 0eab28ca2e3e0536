// Stand-in for Realm (io.realm): gives a model class its table name in the schema.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Table name of a model class; {@code name} wins over {@code value}, else the simple class name is used. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
    /**
     * Realm's annotation also has a fieldNamingPolicy element.
     */
    String value() default "";

    String name() default "";
}
