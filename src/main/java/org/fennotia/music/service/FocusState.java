package org.fennotia.music.service;

/**
 * Audio focus states, ordered from no focus at all to full focus.
 */
enum FocusState {
  NoFocusNoDuck /* No audio focus, cannot duck */,
  NoFocusCanDuck /* No audio focus, but can play at a low volume */,
  Focused /* Has audio focus */
}
