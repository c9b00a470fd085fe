/*
 * A class with no fields or behaviour, only a package-private empty constructor.
 */
package com.garretra.videotimestamp;

class EmptyMarker
{
    EmptyMarker()
    {
    }
}
