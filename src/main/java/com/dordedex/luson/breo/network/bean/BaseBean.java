/*
 * Empty Serializable base that every request bean here and three of the response beans extend.
 */
package com.dordedex.luson.breo.network.bean;

import java.io.Serializable;

public  abstract class BaseBean implements Serializable {
}
