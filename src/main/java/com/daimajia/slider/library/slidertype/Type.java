/*
 * Image source kinds that bindImageView switches on; None loads nothing.
 */
package com.daimajia.slider.library.slidertype;

public enum Type{
    Web, Drawable, File, ContentProvider, Assets, None,Thesun,Top,Index,
}
