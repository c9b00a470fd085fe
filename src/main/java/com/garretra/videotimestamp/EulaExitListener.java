/*
 * EulaCloseListener under another name: a click finishes the EULA activity.
 */
package com.garretra.videotimestamp;

/** Same as EulaCloseListener. */
class EulaExitListener extends EulaCloseListener {

    EulaExitListener(EULAActivity activity) {
        super(activity);
    }
}
