package com.midevan.bookeditor.Data.sdcardjson;

/**
 * The box of a mask in the collage, in dp: left x, top y, width w and height h.
 */
public class backgroundFrame extends frame {
}
