/*
 * Empty serializable value type; the cluster's page-detail map stores one instance per page id.
 */
package com.lb.data.page;

import java.io.Serializable;

public class PageDetail implements Serializable {
}
