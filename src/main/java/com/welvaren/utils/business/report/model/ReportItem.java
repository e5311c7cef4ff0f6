package com.welvaren.utils.business.report.model;

/**
 * Plain data object for a single report item.
 */
public class ReportItem {
    /**
     * All six fields are public and start null, with no validation.
     */
    public String code;
    public String name;
    public String type;
    public String data;
    public String extra;
    public String detail;
}
