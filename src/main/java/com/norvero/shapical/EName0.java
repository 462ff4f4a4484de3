/*
 * Keys for the X0 effects, one for each kind of effect the handler keeps.
 */
package com.norvero.shapical;

/**
 * Names of the effects GraphicalHandler0 creates and looks up.
 */
public enum EName0 {
    NO_EFFECT, OVERLAY_EFFECT, BLUR_EFFECT, SHAPE_STROKE_EFFECT, SHAPE_EFFECT, ERASER_EFFECT, ERASER_CONTOUR
}
