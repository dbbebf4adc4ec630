/*
 * The record that CrashLogAdditive fills with its key lines plus the stack trace, and types as
 * java, before dumping it.
 */
package com.dc.angry.api.bean.log;

public class CrashLogInfo {
    public String stack_msg;
    public CrashType crash_type;

    public enum CrashType {
        /**
         * CrashLogAdditive only sets java.
         */
        java, engine
    }
}
