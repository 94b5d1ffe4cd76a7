/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvolio.company.project;

public class DataBindingInfo {
}
