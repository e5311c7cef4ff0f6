/*
 * Keys the dispatcher's provider cache, so DCS and DEFAULT each get their own provider.
 */
package com.welvaren.utils.report.core;

//上报类型
public enum ReportType {
    DEFAULT,
    DCS,
}
