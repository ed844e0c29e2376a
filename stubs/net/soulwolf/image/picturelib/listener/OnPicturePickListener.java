// Stand-in for picturelib's OnPicturePickListener (library not served by the registries): the
// picked files, or the failure.
package net.soulwolf.image.picturelib.listener;

import java.util.List;

public interface OnPicturePickListener {
    void onSuccess(List<String> paths);

    void onError(Exception e);
}
