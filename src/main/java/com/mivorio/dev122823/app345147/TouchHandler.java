/*
 * An abstract touch handler: subclasses report through canHandle whether they apply and handle
 * events in handleTouch. A TouchListener can be held in the handler field.
 */
package com.mivorio.dev122823.app345147;

import android.view.MotionEvent;

public abstract class TouchHandler {
	
	TouchListener handler;
    public TouchHandler() {
    }

    public abstract boolean canHandle();

    public abstract boolean handleTouch(MotionEvent motionevent);
}
