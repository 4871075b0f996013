// Stand-in for PermissionsDispatcher's permissions.dispatcher.OnNeverAskAgain annotation (the generated dispatcher classes are in the source tree).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method to run when the user denied the permissions and chose not to be asked again. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value();
}
