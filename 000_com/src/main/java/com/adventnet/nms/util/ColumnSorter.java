/*
 * Fixed boxed codes 0 to 4, one for each way a list column can be sorted.
 */
package com.adventnet.nms.util;

/** The types a list column sorts as (ListViewModel.getColumnType). */
public class ColumnSorter
{
    public static final Integer STRING_TYPE = Integer.valueOf(0);

    public static final Integer NUMERIC_TYPE = Integer.valueOf(1);

    public static final Integer IPADDR_TYPE = Integer.valueOf(2);

    public static final Integer DATE_TYPE = Integer.valueOf(3);

    public static final Integer SEVERITY_TYPE = Integer.valueOf(4);
}
