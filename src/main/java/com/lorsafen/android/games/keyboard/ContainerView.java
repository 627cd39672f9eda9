package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.VisualObject;

/**
 * A ContainerView hosts a number of child objects
 */
public abstract class ContainerView extends ToggleWidget {

    /**
     * One adapter per container, shared by every child, so all children follow the container's
     * combined alpha.
     */
    private final ContainerSizeAdapter sizeAdapter = new ContainerSizeAdapter(this);



    /**
     * Constructs the ContainerView object
     */
    protected ContainerView() {
        this(false);
    }


    /**
     * Constructs the ContainerView object
     * @param multiTouch Passed on to the base class
     */
    protected ContainerView(final boolean multiTouch) {
        super(multiTouch);
    }



    /**
     * Add a child to the ContainerView; null is ignored
     * @param child The child to add
     */
    protected final void addChild(final VisualObject child) {
        // Children are attached through the size adapter rather than added directly.
        if (null != child)
            super.attachEffect(child, this.sizeAdapter);
    }



}
