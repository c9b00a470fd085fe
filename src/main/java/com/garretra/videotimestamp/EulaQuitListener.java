/*
 * EulaCloseListener under another name: a click finishes the EULA activity.
 */
package com.garretra.videotimestamp;

/** Same as EulaCloseListener. */
class EulaQuitListener extends EulaCloseListener {

    EulaQuitListener(EULAActivity activity) {
        super(activity);
    }
}
