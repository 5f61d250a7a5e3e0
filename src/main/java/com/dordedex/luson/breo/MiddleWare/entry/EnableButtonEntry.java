/*
 * Holds no data, so an instance carries meaning only through its class.
 */
package com.dordedex.luson.breo.MiddleWare.entry;

public class EnableButtonEntry {
}
