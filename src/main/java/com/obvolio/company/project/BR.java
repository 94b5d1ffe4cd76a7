/*
 * Holds a single integer constant, _all, whose value is zero.
 */
package com.obvolio.company.project;

public class BR {
  public static final int _all = 0;
}
