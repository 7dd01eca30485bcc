/*
 * Stand-in for Icepick 3's @State (Icepick is not served): marks a field that Icepick saves into
 * the instance state Bundle and restores from it.
 */
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface State {
}
