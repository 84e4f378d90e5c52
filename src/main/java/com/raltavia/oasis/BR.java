package com.raltavia.oasis;

/**
 * DataBinder mapper class, generated at compile time. This is used to bind data from UI to the corresponding variables in models
 * <b>ATTENTION ONLY REBUILD PROJECT, DO NOT MODIFY THIS CLASS</b>
 */
@SuppressWarnings("ALL")
public class BR {
  /**
   * Id 0 stands for all bindable properties.
   */
  public static final int _all = 0;
}
