/*
 * Declares an empty public class with no fields or methods.
 */
package org.fennotia.music.util;

public class Placeholder {

}
