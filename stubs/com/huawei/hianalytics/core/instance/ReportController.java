// Replacement for the analytics core's report switch: once stopped, InstanceRegistry reports nothing.
package com.huawei.hianalytics.core.instance;

public class ReportController {

    private static final ReportController INSTANCE = new ReportController();

    private boolean stopped = false;

    public static ReportController getInstance() {
        return INSTANCE;
    }

    public void stopReport() {
        stopped = true;
    }

    public boolean isReportStopped() {
        return stopped;
    }
}
