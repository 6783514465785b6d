/*
 * Empty serializable value type; the cluster's sequence-override map stores one instance per page
 * id.
 */
package com.lb.data.page;

import java.io.Serializable;

public class SequenceOverride implements Serializable {
}
