package com.midevan.bookeditor.Data.sdcardjson;

/**
 * Where a mask's photo sits inside its mask, in dp. The editor reads an x of 0 as "no inner
 * frame" and places the photo by the mask's backgroundFrame instead.
 */
public class innerFrame extends frame {
}
