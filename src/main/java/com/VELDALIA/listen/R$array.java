/*
 * Holds the ID of one array resource. The elements are read through Resources with the getter that
 * matches their type, never from this number.
 */
package com.VELDALIA.listen;

public final class R$array {
    public static final int delaytime = 2131361792;
}
