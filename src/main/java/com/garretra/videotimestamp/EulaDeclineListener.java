/*
 * EulaCloseListener under another name: a click finishes the EULA activity.
 */
package com.garretra.videotimestamp;

/** Same as EulaCloseListener. */
class EulaDeclineListener extends EulaCloseListener {

    EulaDeclineListener(EULAActivity activity) {
        super(activity);
    }
}
