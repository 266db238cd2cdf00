// Stand-in for the native OpenGL watermark renderer (a renderer can't be had here): it does not
// render; native_start writes a copy of the video, native_restore leaves the bitmap as it is.
package com.bhb.watermark.render;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Render {
    public void native_start(String videoPath, String outputPath, Bitmap markBitmap) throws IOException {
        Files.copy(new File(videoPath).toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void native_restore(String videoPath, Bitmap bitmap) {
    }
}
