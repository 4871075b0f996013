// Stand-in for PermissionsDispatcher's permissions.dispatcher.RuntimePermissions annotation (the generated dispatcher classes are in the source tree).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class that has a generated *PermissionsDispatcher. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
