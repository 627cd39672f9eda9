package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.AlphaProvider;

/**
 * Provides the alpha of a ContainerView, combined with the alpha of its effect, to the children of the container
 */
final class ContainerSizeAdapter implements AlphaProvider {

    final ContainerView container;


    /**
     * Constructs the adapter
     * @param container A reference to the ContainerView object
     */
    ContainerSizeAdapter(final ContainerView container) {
        this.container = container;
    }


    @Override
    public final float getAlpha() {
        // The product of both alphas; e.g. 0.5 and 0.8 give 0.4 to every child.
        return this.container.getOwnAlpha() * this.container.getEffect().getAlpha();
    }

    @Override
    public final void onChanged() {
        // Nothing to do
    }

}
