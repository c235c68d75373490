// Stand-in for the in-house ACRA 4.x fork: the report settings declared on the Application class.
package org.acra.annotation;

import org.acra.ReportField;
import org.acra.ReportingInteractionMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportsCrashes {
    ReportingInteractionMode mode() default ReportingInteractionMode.SILENT;

    String formKey() default "";

    ReportField[] customReportContent() default {};
}
