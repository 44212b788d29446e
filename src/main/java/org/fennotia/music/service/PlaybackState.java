/*
 * Lists the phases a player moves through, from stopped to paused.
 */
package org.fennotia.music.service;

public enum PlaybackState {
  Stopped, Preparing, Playing, Paused
}
