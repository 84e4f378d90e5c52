/*
 * Holds the table name and the column names for stored workflows: a name, a mandatory list and an
 * optional list.
 */
package com.raltavia.oasis.losdata.DBHandlers;

public class WorkflowReaderContract
{
    public static final String WORKFLOW_TABLE_NAME = "workflows";
    public static final String WORKFLOW_NAME = "name";
    public static final String WORKFLOW_MANDATORY_LIST = "mandatory_list";
    public static final String WORKFLOW_OPTIONAL_LIST = "optional_list";
}
