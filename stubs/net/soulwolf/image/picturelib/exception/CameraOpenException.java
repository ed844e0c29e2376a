// Stand-in for picturelib's CameraOpenException (library not served by the registries).
package net.soulwolf.image.picturelib.exception;

public class CameraOpenException extends Exception {
    public CameraOpenException(String message) {
        super(message);
    }
}
