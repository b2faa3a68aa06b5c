/*
 * Holds one camera for torch use. openTorch opens the default camera if none is held, sets torch
 * flash mode and starts the preview. releaseCamera sets flash off, stops the preview, releases the
 * camera and clears the field. The camera stays held between the two calls, so each open needs a
 * matching release.
 */
package app.helpers;

import android.hardware.Camera;

/**
 * @Description 手电
 */
public class TorchController {

    private static TorchController instance;
    private Camera.Parameters cameraParameters;
    private Camera camera;

    private TorchController(){}

    public static TorchController getInstance(){
        if(instance == null){
            synchronized (TorchController.class){
                if(instance == null){
                    instance = new TorchController();
                }
            }
        }
        return instance;
    }

    public void releaseCamera() {
        // Does nothing unless a camera and its parameters are both held. After release the camera
        // field is cleared, so the next openTorch opens a camera again.
        if (camera != null && cameraParameters != null) {
            cameraParameters.setFlashMode("off");
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns null when opening throws or yields null, and the field stays unset in that case. A
     * camera kept from an earlier call is reused without reopening, and its parameters are fetched
     * fresh.
     */
    public Camera openTorch() {
        try {
            if (camera == null) {
                camera = Camera.open();
                if (camera == null) {
                    return null;
                }
            }
        } catch (Exception e) {
            // 相机不可用
            return null;
        }
        cameraParameters = camera.getParameters();
        cameraParameters.setFlashMode("torch");
        camera.setParameters(cameraParameters);
        camera.startPreview();
        return camera;
    }

}
