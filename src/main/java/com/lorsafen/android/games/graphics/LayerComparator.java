/*
 * Sorts visual objects into ascending depth order, so lower depth values come first and equal
 * depths compare as 0; a non-VisualObject argument makes the cast throw.
 */
package com.lorsafen.android.games.graphics;

import java.util.Comparator;

/**
 * Orders visual objects by depth
 *
 */
final class LayerComparator implements Comparator {

    @Override
    public final int compare( Object left, Object right) {
        final VisualObject l = (VisualObject)left;
        final VisualObject r = (VisualObject)right;
        int lZ = l.getDepth();
        int rZ = r.getDepth();

        if( lZ > rZ ) {
            return 1;
        } else if ( lZ < rZ ) {
            return -1;
        }

        return 0;
    }
}
