package com.garretra.videotimestamp;

import android.os.Handler;

/** A plain handler on the thread that creates it; EULAActivity only posts to it. */
final class EmptyHandler extends Handler {
}
