/*
 * SignInHandler treats a failed First load differently from an Other one.
 */
package com.VELDALIA.listen;

enum SignInLoadState {
    First,
    Other
}
