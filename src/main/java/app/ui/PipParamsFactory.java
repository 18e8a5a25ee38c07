/*
 * Supplies a new, unconfigured PictureInPictureParams builder for callers to configure and build.
 */
package app.ui;

import android.app.PictureInPictureParams;

/**
 * PictureInPictureParams.Builder를 반환하는 팩토리.
 */
public abstract class PipParamsFactory {

    public static PictureInPictureParams.Builder createBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
