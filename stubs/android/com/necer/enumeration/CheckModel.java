// Stand-in for NCalendar's com.necer.enumeration.CheckModel (not served): the mode the code sets.
package com.necer.enumeration;

public enum CheckModel {
    /** single selection; no date is checked until one is picked */
    SINGLE_DEFAULT_UNCHECKED
}
