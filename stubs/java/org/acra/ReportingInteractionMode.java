// Stand-in for the in-house ACRA 4.x fork: how a report is sent (SILENT: without asking the user).
package org.acra;

public enum ReportingInteractionMode {
    SILENT
}
