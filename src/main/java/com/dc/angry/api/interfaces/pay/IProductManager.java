/*
 * An empty type under which a pay plugin's product manager is passed.
 */
package com.dc.angry.api.interfaces.pay;

public interface IProductManager {
}
