// Stand-in for the QQ SDK's listener of a share or login result.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(Object error);

    void onCancel();
}
