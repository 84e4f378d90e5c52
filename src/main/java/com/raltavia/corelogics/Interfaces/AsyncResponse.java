/*
 * Callback that reports a finished background task as a single boolean.
 */
package com.raltavia.corelogics.Interfaces;

public interface AsyncResponse
{
    public void processFinish(boolean output);
}
