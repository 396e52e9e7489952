/*
 * Wraps one boolean drag state.
 */
package com.crm.eventbus;

import java.io.Serializable;

public class DragTopEvent implements Serializable {
    /**
     * The true initializer is always replaced by the constructor argument, because this is the
     * only constructor.
     */
    private boolean dragState = true;

    public DragTopEvent(boolean dragState) {
        this.dragState = dragState;
    }

    public boolean isDragState() {
        return dragState;
    }

    public void setDragState(boolean dragState) {
        this.dragState = dragState;
    }
}
