// Stand-in for picturelib's PictureFrom (library not served by the registries): where a picture comes from.
package net.soulwolf.image.picturelib;

public enum PictureFrom {
    GALLERY
}
