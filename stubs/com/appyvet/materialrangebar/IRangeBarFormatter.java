// Stand-in for Material RangeBar's IRangeBarFormatter: turns a pin value into the text shown
// for it.
package com.appyvet.materialrangebar;

public interface IRangeBarFormatter {

    String format(String value);
}
