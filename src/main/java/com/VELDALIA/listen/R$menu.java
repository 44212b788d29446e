/*
 * Holds the ID of the single menu resource, which MenuInflater.inflate takes to build a menu.
 */
package com.VELDALIA.listen;

public final class R$menu {
    public static final int main = 2131558400;
}
