/*
 * TaskHandler clears data on a failed First load but keeps it on Other.
 */
package com.VELDALIA.listen;

enum TaskLoadState {
    First,
    Other
}
