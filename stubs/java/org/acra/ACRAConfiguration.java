// Stand-in for the in-house ACRA 4.x fork: the report settings (from @ReportsCrashes) and the form URI
// reports are posted to.
package org.acra;

import org.acra.annotation.ReportsCrashes;

public class ACRAConfiguration {
    final ReportField[] reportContent;
    String formUri;

    ACRAConfiguration(ReportsCrashes annotation) {
        reportContent = annotation == null ? ReportField.values() : annotation.customReportContent();
    }

    public void setFormUri(String formUri) {
        this.formUri = formUri;
    }
}
