package com.raltavia.corelogics.DBHandlers;

/*
 Table and column names of the workflows table
  */
public class WorkflowReaderContract {
    /**
     * Column and table names shared by WorkflowOperations' create, query and insert statements.
     */
    public static final String WORKFLOW_NAME = "name";
    public static final String WORKFLOW_MANDATORY_LIST = "mandatory_list";
    public static final String WORKFLOW_OPTIONAL_LIST = "optional_list";
    public static final String WORKFLOW_TABLE_NAME = "workflows";
}
